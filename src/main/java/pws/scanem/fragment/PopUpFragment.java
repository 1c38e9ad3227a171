/*
 * Shows one user's contact details, fetched from a server by id, and lets the viewer copy them
 * into the phone's contacts or into the app's own database. onCreateView runs init to bind the
 * views and buttons, then getData sends the request. The reply comes back through onTaskComplete,
 * which parses it with Gson, fills the string fields, calls setValues to show them and starts
 * DownloadImageTask to fetch the photo into mBitmap. Both save buttons read those shared fields,
 * so they only hold real data once the reply has been handled. setID has to run before the view is
 * created, because getData sends whatever id holds at that point.
 */
package pws.scanem.fragment;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.pws.rest.AppController;
import com.pws.rest.PreferenceSetting;
import com.pws.rest.RequestCall;
import com.pws.rest.listener.AsyncTaskCompleteListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import pws.scanem.Model.PopupModel;
import pws.scanem.R;
import pws.scanem.custom.CircularImageView;
import pws.scanem.database.DBHelper;
import pws.scanem.database.EmoplyeeDetailModel;
import pws.scanem.listener.ActivityInterface;
import pws.scanem.listener.OnHeaderTextChanged;

public class PopUpFragment extends Fragment implements AsyncTaskCompleteListener<String> {
    /**
     * User id sent to the server in getData. onTaskComplete overwrites it with the user_id from
     * the reply, and the in-app save uses that value as its key.
     */
    public int id;
    View root;
    CircularImageView ivPopupImage;
    TextView tvpopupName, tvpopupMobile1, tvpopupMobile2, tvpopupMobile3,
            tvpopupDesignation, tvpopupPhone, tvpopupEmail,
            tvpopupCompanyNmae, tvpopupWebAdd, tvpopupAddress,
            tvpopupFacebook, tvpopupTwitter, tvpopupInstagram, tvpopupSkype;
    LinearLayout linear_email, linear_phone, linear_mobile2, linear_mobile3,
            linear_company_name, linear_webadress, linear_address,
            linear_designation, linear_facebook, linear_twitter,
            linear_instagram, linear_skype, linear_buttons;

    /**
     * Each field stays null until a successful reply fills it. setValues calls equals("") on all
     * of them except imageUrl, mobile and the name parts, so those fields are expected to be
     * non-null; an empty string hides the matching row.
     */
    String imageUrl, fname, mname, lname, mobile, phone, email, title, company_name, address,
            web_address, mobile2, mobile3, designation, facebook_url, twitter_url, instagram_url, skype_id;

    public static String TAG = PopUpFragment.class.getName();

    PreferenceSetting preference;
    Context context;
    ImageLoader loader;
    /**
     * Photo for the phone-book entry, written by DownloadImageTask on a background thread. It
     * stays null until the download finishes and also if the download fails, and in that case
     * saveInContact adds no photo row.
     */
    Bitmap mBitmap;
    OnHeaderTextChanged headerText;

    DBHelper db;
    ActivityInterface activityInterface;

    /**
     * Context, header callback and activity callback are passed in here rather than through
     * arguments; the no-argument constructor leaves them null, and onCreateView then takes all
     * three from the host activity.
     */
    @SuppressLint("ValidFragment")

    public PopUpFragment(Context context, OnHeaderTextChanged headerText, ActivityInterface activityInterface) {
        this.context = context;
        this.headerText = headerText;
        this.activityInterface = activityInterface;
    }

    /**
     * Sets the id that getData will request. It only takes effect if it runs before onCreateView,
     * since the request goes out from there.
     */
    public void setID(int id) {
        this.id = id;
        Log.d("main", "" + id);
    }

    /**
     * Constructor used when the system recreates the fragment. It leaves context null, which makes
     * onCreateView cast the host activity to both listener interfaces, so the host must implement
     * them.
     */
    public PopUpFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            // Recreated by the system through the empty constructor: the host activity is all three.
            context = getActivity();
            headerText = (OnHeaderTextChanged) getActivity();
            activityInterface = (ActivityInterface) getActivity();
        }
        root = LayoutInflater.from(context).inflate(R.layout.popup_contact_detail, container, false);
        // The true and "" arguments go to the header callback as given.
        headerText.setHeaderText("Scanned Detail", true, "");
        preference = new PreferenceSetting(context);
        // init must come before getData so that every view field is bound before a reply can reach
        // setValues.
        init();
        getData();

        return root;
    }

    public void init() {

        loader = AppController.getInstance().getImageLoader();

        ivPopupImage = (CircularImageView) root.findViewById(R.id.ivPopupImage);
        tvpopupName = (TextView) root.findViewById(R.id.tvpopupName);
        tvpopupMobile1 = (TextView) root.findViewById(R.id.tvpopupMobile1);
        tvpopupMobile2 = (TextView) root.findViewById(R.id.tvpopupMobile2);
        tvpopupMobile3 = (TextView) root.findViewById(R.id.tvpopupMobile3);
        tvpopupDesignation = (TextView) root.findViewById(R.id.tvpopupDesignation);
        tvpopupPhone = (TextView) root.findViewById(R.id.tvpopupPhone);
        tvpopupEmail = (TextView) root.findViewById(R.id.tvpopupEmail);
        tvpopupCompanyNmae = (TextView) root.findViewById(R.id.tvpopupCompanyNmae);
        tvpopupWebAdd = (TextView) root.findViewById(R.id.tvpopupWebAdd);
        tvpopupAddress = (TextView) root.findViewById(R.id.tvpopupAddress);
        tvpopupFacebook = (TextView) root.findViewById(R.id.tvpopupFacebook);
        tvpopupTwitter = (TextView) root.findViewById(R.id.tvpopupTwitter);
        tvpopupInstagram = (TextView) root.findViewById(R.id.tvpopupInstagram);
        tvpopupSkype = (TextView) root.findViewById(R.id.tvpopupSkype);

        linear_phone = (LinearLayout) root.findViewById(R.id.linear_phone);
        linear_email = (LinearLayout) root.findViewById(R.id.linear_email);
        linear_company_name = (LinearLayout) root.findViewById(R.id.linear_company_name);
        linear_webadress = (LinearLayout) root.findViewById(R.id.linear_webadress);
        linear_address = (LinearLayout) root.findViewById(R.id.linear_address);
        linear_designation = (LinearLayout) root.findViewById(R.id.linear_designation);
        linear_facebook = (LinearLayout) root.findViewById(R.id.linear_facebook);
        linear_twitter = (LinearLayout) root.findViewById(R.id.linear_twitter);
        linear_instagram = (LinearLayout) root.findViewById(R.id.linear_instagram);
        linear_skype = (LinearLayout) root.findViewById(R.id.linear_skype);
        linear_mobile2 = (LinearLayout) root.findViewById(R.id.linear_mobile2);
        linear_mobile3 = (LinearLayout) root.findViewById(R.id.linear_mobile3);
        Button btnAddContact = (Button) root.findViewById(R.id.btnAddContact);
        Button btnSaveInApp = (Button) root.findViewById(R.id.btnSaveInApp);
        linear_buttons = (LinearLayout) root.findViewById(R.id.linear_buttons);
        // The save buttons are always made visible here, whether or not the layout shows them by
        // default.
        linear_buttons.setVisibility(View.VISIBLE);
        btnAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInContact();
            }
        });

        btnSaveInApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // search_id's return value is not used. saveContact gets a model that carries id,
                // and update_byID then writes the same field values keyed by id, so the stored row
                // ends up with this reply's data either way.
                db = new DBHelper(getActivity());
                db.search_id(id);
                db.saveContact(new EmoplyeeDetailModel(id, title, fname, mname, lname, mobile, phone, email, company_name, web_address, address, imageUrl, mobile2, mobile3, designation, facebook_url, twitter_url, instagram_url, skype_id));
                db.update_byID(id, new EmoplyeeDetailModel(title, fname, mname, lname, mobile, phone, email, company_name, web_address, address, imageUrl, mobile2, mobile3, designation, facebook_url, twitter_url, instagram_url, skype_id));
            }
        });
    }

    /**
     * Copies the fields into the views. The primary mobile number is always shown. Every other
     * optional field shows its row when it is non-empty and sets the row to GONE when it is empty,
     * so a view that is reused never keeps a stale row.
     */
    private void setValues() {
        ivPopupImage.setImageUrl(imageUrl, loader);
        // The parts are joined with single spaces and no trimming. For example, title "Mr", first
        // "Ann", middle "" and last "Lee" gives "Mr Ann  Lee", with two spaces in the middle.
        tvpopupName.setText(title + " " + fname + " " + mname + " " + lname);
        tvpopupMobile1.setText(mobile);
        if (!phone.equals("")) {
            linear_phone.setVisibility(View.VISIBLE);
            tvpopupPhone.setText(phone);
        } else {
            linear_phone.setVisibility(View.GONE);
        }
        if (!email.equals("")) {
            linear_email.setVisibility(View.VISIBLE);
            tvpopupEmail.setText(email);
        } else {
            linear_email.setVisibility(View.GONE);
        }
        if (!company_name.equals("")) {
            linear_company_name.setVisibility(View.VISIBLE);
            tvpopupCompanyNmae.setText(company_name);
        } else {
            linear_company_name.setVisibility(View.GONE);
        }
        if (!web_address.equals("")) {
            linear_webadress.setVisibility(View.VISIBLE);
            tvpopupWebAdd.setText(web_address);
        } else {
            linear_webadress.setVisibility(View.GONE);
        }
        if (!address.equals("")) {
            linear_address.setVisibility(View.VISIBLE);
            tvpopupAddress.setText(address);
        } else {
            linear_address.setVisibility(View.GONE);
        }
        if (!designation.equals("")) {
            linear_designation.setVisibility(View.VISIBLE);
            tvpopupDesignation.setText(designation);
        } else {
            linear_designation.setVisibility(View.GONE);
        }
        if (!facebook_url.equals("")) {
            linear_facebook.setVisibility(View.VISIBLE);
            tvpopupFacebook.setText(facebook_url);
        } else {
            linear_facebook.setVisibility(View.GONE);
        }
        if (!twitter_url.equals("")) {
            linear_twitter.setVisibility(View.VISIBLE);
            tvpopupTwitter.setText(twitter_url);
        } else {
            linear_twitter.setVisibility(View.GONE);
        }
        if (!instagram_url.equals("")) {
            linear_instagram.setVisibility(View.VISIBLE);
            tvpopupInstagram.setText(instagram_url);
        } else {
            linear_instagram.setVisibility(View.GONE);
        }
        if (!skype_id.equals("")) {
            linear_skype.setVisibility(View.VISIBLE);
            tvpopupSkype.setText(skype_id);
        } else {
            linear_skype.setVisibility(View.GONE);
        }
        if (!mobile2.equals("")) {
            linear_mobile2.setVisibility(View.VISIBLE);
            tvpopupMobile2.setText(mobile2);
        } else {
            linear_mobile2.setVisibility(View.GONE);
        }
        if (!mobile3.equals("")) {
            linear_mobile3.setVisibility(View.VISIBLE);
            tvpopupMobile3.setText(mobile3);
        } else {
            linear_mobile3.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one batch of contact-provider inserts: a raw contact, its display name, a mobile
     * number, a home number, an optional photo and a work email. Each data row points back to the
     * raw contact through its index in the batch. The mobile, home and email rows are added even
     * when their values are empty. The display name leaves out the title, unlike the name shown on
     * screen.
     */
    private void saveInContact() {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // ops is still empty here, so this is 0, the index of the raw-contact insert added next.
        // Every back reference below resolves to the id that this first operation produces, so
        // that insert has to stay first in the list.
        int rawContactID = ops.size();

        // Adding insert operation to operations list
        // to insert a new raw contact in the table ContactsContract.RawContacts
        ops.add(ContentProviderOperation.newInsert(
                ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        // Adding insert operation to operations list
        // to insert display name in the table ContactsContract.Data
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.Data.RAW_CONTACT_ID,
                        rawContactID)
                .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(
                        ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        fname + " " + mname + " " + lname)
                .build());

        // Adding insert operation to operations list
        // to insert Mobile Number in the table ContactsContract.Data
        ops.add(ContentProviderOperation.
                newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                        rawContactID)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile)
                .withValue(
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());

        // Adding insert operation to operations list
        // to insert Home Phone Number in the table ContactsContract.Data
        ops.add(ContentProviderOperation.
                newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                        rawContactID)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                .withValue(
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
                .build());

        // The photo row is added only if the background download has already set mBitmap. Pressing
        // the button before the download finishes saves the contact without a photo.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (mBitmap != null) {
            // PNG is lossless, so Android ignores the quality value 75 for this format.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 75, stream);
            ops.add(ContentProviderOperation.
                    newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                            rawContactID)
                    .withValue(ContactsContract.Data.IS_SUPER_PRIMARY, 1)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, stream.toByteArray())
                    .build());
            try {
                stream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The email goes in as a work address whatever its content, including an empty string.
        ops.add(ContentProviderOperation.
                newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
                        rawContactID)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
                .withValue(
                        ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                .build());

        // The toast appears only if applyBatch returns normally. A remote or operation failure is
        // only logged, so the user gets no message. Writing contacts needs the WRITE_CONTACTS
        // permission.
        try {
            getActivity().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            Toast.makeText(getActivity(), "Contact Saved in Phone Book", Toast.LENGTH_SHORT).show();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for one user's details. The request code 1 passed to RequestCall is the
     * value that onTaskComplete checks before it parses the reply.
     */
    public void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("functionName", "getUserDetail");
        params.put("user_id", String.valueOf(id));
        new RequestCall(context, params, TAG, this, 1);
    }

    @Override
    public void onTaskComplete(String result, int fromCalling) {
        // Log.d is given the raw reply as its message.
        Log.d("Response_user_id", result);
        if (fromCalling == 1) {
            PopupModel profile = new Gson().fromJson(result, PopupModel.class);
            if (profile.getStatus() == 1) {
                PopupModel pr = profile.getResult();
                // The id from the server replaces the requested one, so both save paths use the
                // server's user_id.
                id = pr.getEmployeeInfo().getUser_id();
                imageUrl = pr.getEmployeeInfo().getImage();
                fname = pr.getEmployeeInfo().getFirst_name();
                mname = pr.getEmployeeInfo().getMiddle_name();
                lname = pr.getEmployeeInfo().getLast_name();
                mobile = pr.getEmployeeInfo().getMobile();
                phone = pr.getEmployeeInfo().getPhone();
                email = pr.getEmployeeInfo().getEmail();
                title = pr.getEmployeeInfo().getTitle();
                company_name = pr.getEmployeeInfo().getCompany_name();
                address = pr.getEmployeeInfo().getAddress();
                web_address = pr.getEmployeeInfo().getWeb_address();
                mobile2 = pr.getEmployeeInfo().getMobile2();
                mobile3 = pr.getEmployeeInfo().getMobile3();
                designation = pr.getEmployeeInfo().getDesignation();
                facebook_url = pr.getEmployeeInfo().getFacebook_url();
                twitter_url = pr.getEmployeeInfo().getTwitter_url();
                instagram_url = pr.getEmployeeInfo().getInstagram_url();
                skype_id = pr.getEmployeeInfo().getSkype_id();
                // The views are filled before the photo download starts. The circular image view
                // loads imageUrl on its own through the Volley ImageLoader, so the download only
                // feeds mBitmap for the phone-book photo.
                setValues();
                new DownloadImageTask().execute();
            }
        }
    }

    /**
     * Downloads and decodes the image at src, and has to run off the main thread because it does
     * blocking network I/O. BitmapFactory.decodeStream returns null when the bytes are not a
     * decodable image. A null or malformed URL throws MalformedURLException, which is a subclass
     * of IOException and is caught and logged, leaving mBitmap unchanged.
     */
    public void getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            mBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * Converts a bitmap to PNG bytes at full quality. It returns null when the bitmap is null or
     * has been recycled, so callers must handle a null array.
     */
    public static byte[] toByteArray(Bitmap bitmap) {
        byte[] byteArray = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byteArray = stream.toByteArray();
        }
        return byteArray;
    }

    /**
     * Runs getBitmapFromURL for the current imageUrl on a worker thread. onPostExecute adds
     * nothing beyond the superclass, so the result is only visible through mBitmap when
     * saveInContact later reads it.
     */
    class DownloadImageTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {
            getBitmapFromURL(imageUrl);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

}
