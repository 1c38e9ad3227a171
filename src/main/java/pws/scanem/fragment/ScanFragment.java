/*
 * Scans barcodes with a camera view and treats the decoded text as a user id to look up.
 * handleResult sends a getUserDetail request with request code 1. onTaskComplete parses the reply:
 * on status 1 it replaces the main fragment with a PopUpFragment for the returned user id, and
 * otherwise it shows an "Invalid User" alert. The camera is started in onResume and stopped in
 * onPause, and a banner ad is shown unless the show flag is set.
 */
package pws.scanem.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.zxing.Result;
import com.pws.rest.AppController;
import com.pws.rest.PreferenceSetting;
import com.pws.rest.RequestCall;
import com.pws.rest.listener.AsyncTaskCompleteListener;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.banner.RevMobBanner;

import java.util.HashMap;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import pws.scanem.HomeActivity;
import pws.scanem.Model.PopupModel;
import pws.scanem.R;
import pws.scanem.listener.ActivityInterface;
import pws.scanem.listener.OnHeaderTextChanged;

public class ScanFragment extends Fragment implements ZXingScannerView.ResultHandler,AsyncTaskCompleteListener<String>{
    Context context;
    View root;
    OnHeaderTextChanged headerText;
    private ZXingScannerView mScannerView;


    RevMobBanner banner;
    private RevMob revmob;
    ActivityInterface activityInterface;

    /**
     * When true, initialize starts no ad session; it is read in onCreateView, so setShow must be
     * called before the view is built.
     */
    boolean show;
    PreferenceSetting setting;
    ImageLoader loader;

    RevMobAdsListener revmobListener = new RevMobAdsListener() {
        @Override
        public void onRevMobSessionIsStarted() {
            showBanner();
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

    /**
     * Lint is suppressed for the argument constructor. A fragment recreated through the empty
     * constructor takes its context and callbacks from the host activity in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public ScanFragment(Context context, OnHeaderTextChanged headerText,ActivityInterface activityListener) {
        this.context = context;
        this.headerText = headerText;
        this.activityInterface = activityListener;

    }

    public ScanFragment() {
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            // Recreated by the system through the empty constructor: the host activity is all three.
            context = getActivity();
            headerText = (OnHeaderTextChanged) getActivity();
            activityInterface = (ActivityInterface) getActivity();
        }
        // The layout root must be a ViewGroup, because the scanner view is added to it by code
        // below.
        root = LayoutInflater.from(context).inflate(R.layout.fragment_scan, container, false);
        headerText.setHeaderText("Scan", false, "");
        mScannerView = new ZXingScannerView(getActivity());
        ((ViewGroup) root).addView(mScannerView);
        // The scanner is in place either way, but without a network initialize is skipped: no ads
        // start, and setting and loader stay null.
        if (!HomeActivity.haveNetworkConnection(getActivity())) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("Internet Connection Error!");
            alert.setIcon(android.R.drawable.ic_dialog_alert);
            alert.setMessage("Internet not Connected");
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    dialog.dismiss();
                }
            });
            alert.setCancelable(false);
            alert.show();
        } else {
            initialize();
        }
        return root;
    }

    private void initialize() {

        setting = new PreferenceSetting(getActivity());
        loader = AppController.getInstance().getImageLoader();
        if(!show) {
            revmob = RevMob.startWithListener(getActivity(), revmobListener);
            showBanner();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if(mScannerView != null) {
            // The handler is set before the camera starts, so the first decoded code has a
            // receiver.
            mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
            mScannerView.startCamera();          // Start camera on resume
        }

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mScannerView != null) {
            mScannerView.stopCamera();           // Stop camera on pause
        }
    }

    @Override
    public void handleResult(Result result) {
        Log.d("Text",result.getText());
        Log.d("ScanFormat",result.getBarcodeFormat().toString());
        HashMap<String,String> params = new HashMap<>();
        params.put("functionName","getUserDetail");
        params.put("user_id",result.getText());
        // The scanned text is sent unchanged as user_id; request code 1 is the value
        // onTaskComplete checks to parse the reply as a PopupModel.
        new RequestCall(context,params,null,this,1);
    }

    /**
     * Replaces the banner container's contents with a new banner on the UI thread, and does
     * nothing once the fragment is detached.
     */
    void showBanner() {

        if(getActivity()!=null) {
            banner = revmob.createBanner(getActivity(), revmobListener);
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    ViewGroup view = (ViewGroup) root.findViewById(R.id.banner);
                    // Moves the container above the scanner view, which was added last and would
                    // otherwise cover it.
                    view.bringToFront();
                    view.removeAllViews();
                    view.addView(banner);

                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mScannerView.onFinishTemporaryDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only hides the banner if a session was started, which initialize skips when show is set
        // or there is no network.
        if(revmob!=null){
            revmob.hideBanner(getActivity());}
    }
    /**
     * The id comes from the server reply and not from the scanned text, and it is set on the new
     * fragment before the activity shows it.
     */
    private void startPopUp(int id)
    {
        PopUpFragment popUpFragment = new PopUpFragment(context,headerText,activityInterface);
        popUpFragment.setID(id);
        // PopUpFragment takes the same injected dependencies, and the activity's on recreation.
        activityInterface.changeMainFragmentWithMenuWithShared(popUpFragment, "PopUpFragment");
    }
    @Override
    public void onTaskComplete(String result, int fromCalling) {
        Log.d("Response",result);
        if (fromCalling==1) {
            Gson gson = new Gson();
            // The status and the id are read through getResult and getEmployeeInfo of the parsed
            // reply.
            PopupModel profile = gson.fromJson(result, PopupModel.class);
            // A status of 1 means the user was found. Any other status shows a modal alert that
            // starts a new HomeActivity, unless the user has already left this screen.
            if (profile.getStatus()==1) {
                int id = profile.getResult().getEmployeeInfo().getUser_id();
                startPopUp(id);
                Log.d("id",""+id);

            } else if (getActivity() != null)
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setMessage("Invalid User");
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Pressing Ok starts a new HomeActivity on top of the current one instead
                        // of returning to the scanner.
                        Intent intent = new Intent(getActivity(),HomeActivity.class);
                        startActivity(intent);
                    }
                });
                alert.setCancelable(false);
                alert.show();
            }
        }
    }

}
