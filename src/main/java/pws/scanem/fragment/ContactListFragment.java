/*
 * Reads all contacts from DBHelper each time the view is created, logs each one and binds the list
 * to a ListView through Contact_listAdapter, which also gets a reference back to this fragment.
 * When the list is empty, a dialog that cannot be cancelled is shown, and its only button sends
 * the activity back. Tapping a row asks the ActivityInterface to swap in a
 * ShowScannedDetailFragment. The RevMob listener only logs session and ad events, and showBanner
 * uses it to start a session and put a banner into the layout's banner container.
 */
package pws.scanem.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.link.RevMobLink;

import java.util.List;

import pws.scanem.Contact_listAdapter;
import pws.scanem.R;
import pws.scanem.database.DBHelper;
import pws.scanem.database.EmoplyeeDetailModel;
import pws.scanem.listener.ActivityInterface;
import pws.scanem.listener.OnHeaderTextChanged;

/**
 * Lists every stored contact and opens the detail screen for a tapped row. Collaborators come
 * through the three-argument constructor; after the no-argument one, onCreateView takes them from
 * the host activity.
 */
public class ContactListFragment extends Fragment {
    Context context;
    ActivityInterface activityInterface;
    OnHeaderTextChanged headerText;
    DBHelper db;
    ListView list_contact;
    /**
     * Overwritten for each contact in initialize, so after loading it holds the id of the last
     * contact in the list, or keeps its earlier value (0 on first load) when there are no
     * contacts.
     */
    int scan_id;
    View root;

    RevMobBanner banner;
    Contact_listAdapter contact_listAdapter;
    /**
     * Kept as a field so the row click listener can map a clicked position back to a contact;
     * positions line up because this same list is handed to the adapter.
     */
    List<EmoplyeeDetailModel> contacts;

    private RevMobLink link;
    private RevMob revmob;
    private boolean linkIsLoaded= false;

    /**
     * Shared by session start and banner creation in showBanner; every callback only writes an
     * info log, so a failed session or missing ad changes nothing on screen.
     */
    RevMobAdsListener revmobListener = new RevMobAdsListener(){
        @Override
        public void onRevMobSessionIsStarted() {
            Log.i("[RevMob]", "RevMob session is started");
        }
        @Override
        public void onRevMobSessionNotStarted(String message) {
            Log.i("[RevMob]", "RevMob session failed to start");
        }
        @Override
        public void onRevMobAdReceived() {
            Log.i("[RevMob]", "RevMob ad received.");
        }
        @Override
        public void onRevMobAdNotReceived(String message) {
            Log.i("[RevMob]", "RevMob ad not received.");
        }
        @Override
        public void onRevMobAdDismissed() {
            Log.i("[RevMob]", "Ad dismissed.");
        }
        @Override
        public void onRevMobAdClicked() {
            Log.i("[RevMob]", "Ad clicked.");
        }
        @Override
        public void onRevMobAdDisplayed() {
            Log.i("[RevMob]", "Ad displayed.");
        }
    };



    public ContactListFragment(){

    }

    /**
     * Android recreates fragments through the empty constructor, so values passed here are lost
     * after such a recreation and onCreateView takes them from the activity; the lint check is
     * suppressed for that reason.
     */
    @SuppressLint("ValidFragment")
    public ContactListFragment(Context context, OnHeaderTextChanged headerText, ActivityInterface activityInterface) {
        this.context = context;
        this.headerText = headerText;
        this.activityInterface = activityInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            // Recreated by the system through the empty constructor: the host activity is all three.
            context = getActivity();
            headerText = (OnHeaderTextChanged) getActivity();
            activityInterface = (ActivityInterface) getActivity();
        }
        // Inflates with the stored context rather than the supplied inflater, which is why context
        // must be filled in first; attachToRoot is false because the fragment manager adds the
        // returned view itself.
        root = LayoutInflater.from(context).inflate(R.layout.activity_contact_list, container, false);
        headerText.setHeaderText("Scanned Contacts",true,"");
        initialize();
        return root;
    }


    private void initialize() {

        // A new DBHelper bound to the host activity is created on every view creation.
        db =new DBHelper(getActivity());
        list_contact= (ListView)root. findViewById(R.id.list_contact);
        //Reading all contacts
        contacts = db.getAllContacts();

        // The loop only logs and records scan_id; the list is passed to the adapter unchanged.
        for (EmoplyeeDetailModel cn : contacts) {
            String log = " ,FName: " + cn.getFirst_name()+ " ,MName: " + cn.getMiddle_name()+ " ,LName: " + cn.getLast_name()
                    + " ,mobile: " + cn.getMobile() + " ,email: " + cn.getEmail();
            Log.d("Number: ", log);

            Log.d("myid: ", cn.getId()+"");
            scan_id = cn.getId();

        }
        contact_listAdapter = new Contact_listAdapter(getActivity(),contacts);

        // The adapter keeps this back-reference to the fragment.
        contact_listAdapter.setListFragment(this);
        list_contact.setAdapter(contact_listAdapter);
        contact_listAdapter.notifyDataSetChanged();
        // On an empty result the adapter is still attached first, then the dialog replaces any
        // interaction with the empty list.
        if (contacts.size()==0)
        {
            showDialog();
        }

        // The listener reads context, headerText and activityInterface when a row is clicked, so
        // it relies on onCreateView having filled them.
        list_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail fragment gets the same three collaborators and is registered under
                // the tag ShowScannedDetailFragment.
                activityInterface.changeMainFragmentWithMenuWithShared(new ShowScannedDetailFragment(context, headerText, activityInterface),"ShowScannedDetailFragment");
                new ShowScannedDetailFragment(contacts.get(position).getId());
            }
        });
    }

    /**
     * Needs the fragment to be attached, since both the builder and the button handler call
     * getActivity.
     */
    public void showDialog()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setMessage("Contact Not Found");
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                getActivity().onBackPressed();
            }
        });
        // With cancelling off, the back key and outside touches do not close it, so Ok, which
        // triggers the activity's back navigation, is the only way out.
        alert.setCancelable(false);
        alert.show();
    }


    /**
     * Does nothing when detached. It starts the RevMob session that creates the banner. Adding the
     * view is posted to the UI thread because the caller may be on another thread.
     */
    void showBanner(){
        if(getActivity() != null) {
            revmob = RevMob.startWithListener(getActivity(), revmobListener);
            banner = revmob.createBanner(getActivity(), revmobListener);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The lookup runs inside the runnable, so root must still be the inflated view
                    // with a banner container when it runs.
                    ViewGroup view = (ViewGroup) root.findViewById(R.id.banner);
                    view.addView(banner);
                }
            });
        }
    }


}
