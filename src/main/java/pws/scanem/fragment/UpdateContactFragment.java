/*
 * Lets the user view and edit a contact profile held on a server, keyed by the user id from
 * PreferenceSetting. onCreateView inflates the form, initialize binds the views and the title
 * spinner, and getData requests the details, which onTaskComplete puts into the form when the
 * reply coded 1 arrives. Tapping the picture runs selectImage, whose camera or gallery result goes
 * through cropIntent and comes back under request code 100 as imageBitmap. Tapping Update runs
 * checkValidation_update and then updateData, whose reply coded 2 saves the picture locally and
 * opens HomeActivity. selectedImageUri and imageBitmap carry the picture across these steps, so
 * Update sends a picture only once a crop has set imageBitmap.
 */
package pws.scanem.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.pws.rest.AppController;
import com.pws.rest.PreferenceSetting;
import com.pws.rest.RequestCall;
import com.pws.rest.listener.AsyncTaskCompleteListener;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.link.RevMobLink;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import pws.scanem.HomeActivity;
import pws.scanem.Model.PopupModel;
import pws.scanem.R;
import pws.scanem.custom.CircularImageView;
import pws.scanem.custom.CommonUtil;
import pws.scanem.custom.ImageLoadingUtils;
import pws.scanem.custom.ValidUrl;
import pws.scanem.listener.ActivityInterface;
import pws.scanem.listener.OnHeaderTextChanged;

/**
 * Listens for clicks on the picture and the Update button, and for completion of both server
 * requests, which onTaskComplete tells apart by their code.
 */
public class UpdateContactFragment extends Fragment implements View.OnClickListener,AsyncTaskCompleteListener<String> {
    /**
     * Passed as the request tag in getData; updateData passes null in its place.
     */
    public static String TAG = UpdateContactFragment.class.getName();

    CircularImageView ivUpdatePicture;
    EditText etUpdateFname;
    EditText etUpdateMname;
    EditText etUpdateLname;
    EditText etUpdateMobile1;
    EditText etUpdateMobile2;
    EditText etUpdateMobile3;
    EditText etUpdateDesignation;
    EditText etUpdatePhone;

    EditText etUpdateEmail;

    EditText etUpdateWebAddress;

    EditText etUpdateAddress;

    EditText etUpdateCompanyNmae;

    Button btnUpdate;
    EditText etUpdateFacebook;
    EditText etUpdateInstagram;
    EditText etUpdateTwitter;
    EditText etUpdateSkype;

    /**
     * Stays null until a crop finishes with RESULT_OK; while it is null, updateData sends an empty
     * image and saveImage writes nothing.
     */
    Bitmap imageBitmap;

    ImageLoader loader;

    /**
     * Request codes for the gallery pick and the camera; with the literal 100 used for the crop,
     * they keep the three results apart in onActivityResult.
     */
    final int RESULT_LOAD_IMAGE = 1;
    final int CAMERA_REQUEST = 2;

    /**
     * Carries the picture between steps: first the camera's MediaStore entry or the gallery pick,
     * then, after cropIntent, the profile.jpg file that the crop writes and that the
     * request-code-100 branch reads.
     */
    Uri selectedImageUri;

    PreferenceSetting preference;

    Spinner update_spinner;
    View root;

    private boolean linkIsLoaded=false;

    /**
     * Position 0 is a placeholder: checkValidation_update rejects it, and onTaskComplete falls
     * back to it when the server's title is not listed.
     */
    String[] arraySpinner = new String[] { "Title","Mr.","Mrs.","Miss"
    };
     ArrayAdapter<String> adapter ;

    private RevMob revmob;

    private RevMobLink link;

    RevMobBanner banner;

    /**
     * Adds a RevMob banner into the banner container inside root, so onCreateView must have run
     * first; the view change is posted through runOnUiThread, and nothing is done once the
     * fragment has no activity.
     */
    void showBanner(){
        if(getActivity() != null) {
            banner = revmob.createBanner(getActivity(), revmobListener);
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    ViewGroup v = (ViewGroup) root.findViewById(R.id.banner);
                    v.addView(banner);
                }
            });
        }

    }

    /**
     * Every callback only logs the RevMob event under the "[RevMob]" tag; no state of the fragment
     * changes.
     */
    RevMobAdsListener revmobListener = new RevMobAdsListener() {

        @Override
        public void onRevMobSessionIsStarted() {
            Log.i("[RevMob]", "RevMob session is started");
        }

        @Override
        public void onRevMobSessionNotStarted(String message) {
            Log.i("[RevMob]","RevMob session failed to start");
        }

        @Override
        public void onRevMobAdReceived() {
            Log.i("[RevMob]","RevMob ad received.");

        }

        @Override
        public void onRevMobAdNotReceived(String message) {
            Log.i("[RevMob]","RevMob ad not received.");
        }

        @Override
        public void onRevMobAdDismissed() {
            Log.i("[RevMob]","Ad dismissed.");
        }

        @Override
        public void onRevMobAdClicked() {
            Log.i("[RevMob]","Ad clicked.");
        }

        @Override
        public void onRevMobAdDisplayed() {
            Log.i("[RevMob]","Ad displayed.");
        }
    };

    /**
     * Set either by the three-argument constructor or, when the fragment is recreated, from the
     * host activity in onCreateView.
     */
    OnHeaderTextChanged headerText ;
    ActivityInterface activityInterface;

    Context context;
    public UpdateContactFragment() {
        // Required empty public constructor
    }

    /**
     * This constructor holds the context and the two callbacks that onCreateView and the network
     * calls rely on; after the empty constructor, onCreateView takes them from the host activity.
     */
    @SuppressLint("ValidFragment")
    public UpdateContactFragment(Context context,OnHeaderTextChanged headerText,ActivityInterface activityInterface){
        this.context = context;
        this.headerText = headerText;
        this.activityInterface = activityInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (context == null) {
            // Recreated by the system through the empty constructor: the host activity is all three.
            context = getActivity();
            headerText = (OnHeaderTextChanged) getActivity();
            activityInterface = (ActivityInterface) getActivity();
        }
        // Inflate the layout for this fragment
        root = LayoutInflater.from(context).inflate(R.layout.update_contact, container, false);
        headerText.setHeaderText("Update Contact",true,"");
        // The spinner is found before initialize because initialize attaches the adapter to it;
        // getData comes last since its reply fills the views that initialize binds.
        update_spinner = (Spinner)root.findViewById(R.id.update_spinner);
        initialize();
        getData();
        return root;
    }

    /**
     * Initializing
     */
    private void initialize() {
        preference = new PreferenceSetting(context);

        loader = AppController.getInstance().getImageLoader();

        ivUpdatePicture = (CircularImageView) root.findViewById(R.id.ivUpdatePicture);
        etUpdateFname = (EditText) root.findViewById(R.id.etUpdateFname);
        etUpdateMname = (EditText) root.findViewById(R.id.etUpdateMname);
        etUpdateLname = (EditText) root.findViewById(R.id.etUpdateLname);
        etUpdateMobile1 = (EditText) root.findViewById(R.id.etUpdateMobile1);
        etUpdateMobile2 = (EditText) root.findViewById(R.id.etUpdateMobile2);
        etUpdateMobile3 = (EditText) root.findViewById(R.id.etUpdateMobile3);
        etUpdateDesignation = (EditText) root.findViewById(R.id.etUpdateDesignation);
        etUpdatePhone = (EditText) root.findViewById(R.id.etUpdatePhone);
        etUpdateEmail = (EditText) root.findViewById(R.id.etUpdateEmail);
        etUpdateWebAddress = (EditText) root.findViewById(R.id.etUpdateWebAddress);
        etUpdateAddress = (EditText) root.findViewById(R.id.etUpdateAddress);
        etUpdateCompanyNmae = (EditText) root.findViewById(R.id.etUpdateCompanyNmae);
        btnUpdate = (Button) root.findViewById(R.id.btnUpdate);
        etUpdateFacebook = (EditText) root.findViewById(R.id.etUpdateFacebook);
        etUpdateInstagram = (EditText) root.findViewById(R.id.etUpdateInstagram);
        etUpdateTwitter = (EditText) root.findViewById(R.id.etUpdateTwitter);
        etUpdateSkype = (EditText) root.findViewById(R.id.etUpdateSkype);

        btnUpdate.setOnClickListener(this);
        ivUpdatePicture.setOnClickListener(this);
        // Kept in a field because onTaskComplete calls getPosition on it to select the server's
        // title.
        adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.my_custom_spinner, arraySpinner);

        update_spinner.setAdapter(adapter);

        // Both callbacks are empty; the chosen title is read straight from the spinner by
        // updateData and checkValidation_update.
        update_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

    }

    @Override
    public void onClick(View v) {
        // Only the picture and the Update button get this listener in initialize; Update sends
        // nothing unless every check passes.
        switch (v.getId()) {
            case R.id.ivUpdatePicture:
                selectImage();
                break;
            case R.id.btnUpdate:
                if (checkValidation_update()) {
                    updateData();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Selecting image
     */
    private void selectImage() {
        // Item 0 starts the camera and item 1 the gallery picker; both return through
        // onActivityResult.
        final CharSequence[] options = {"Take Photo", "Choose from Gallery"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.cancel();
                ContentValues values;
                switch (item) {
                    case 0:
                        String fileName = "temp.jpg";
                        values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, fileName);
                        // An empty MediaStore entry is made first so the camera has a target to
                        // write the full picture into; its Uri stays in selectedImageUri for
                        // cropIntent.
                        selectedImageUri = getActivity().getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
                        startActivityForResult(cameraIntent, CAMERA_REQUEST);
                        values.clear();
                        break;
                    case 1:
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, RESULT_LOAD_IMAGE);

                        break;
                }
            }
        });
        Dialog dial = builder.create();
        dial.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Data", requestCode + "  " + resultCode);
        switch (requestCode) {
            case RESULT_LOAD_IMAGE:

                // On cancel, nothing changes and the crop step is skipped.
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery Uri replaces the camera one, so cropIntent crops the chosen
                    // picture.
                    selectedImageUri = data.getData();

                    cropIntent();

                }

                break;
            case CAMERA_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote into the Uri made in selectImage, which is still held in
                    // selectedImageUri.
                    cropIntent();


                }
                break;

            // Request code 100 is the crop result; if the crop was cancelled, profile.jpg holds no
            // new picture, so nothing changes.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    ImageLoadingUtils utils = new ImageLoadingUtils(context);
                    // selectedImageUri now points at profile.jpg, set in cropIntent, so the
                    // cropped picture is the one loaded, passing 500 by 500 to ImageLoadingUtils.
                    imageBitmap = utils.compress(selectedImageUri, 500, 500);
                    ivUpdatePicture.setImageBitmap(imageBitmap);
                    // Clears the view's background, as onTaskComplete does when the server returns
                    // a picture URL.
                    ivUpdatePicture.setBackgroundResource(android.R.color.transparent);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Performing Crop Intent
     */
    private void cropIntent() {

        // The source Uri is copied before selectedImageUri is overwritten; without the copy the
        // crop would be pointed at its own output file.
        Uri crpImage = selectedImageUri;
        // Every crop writes to the same profile.jpg on external storage, replacing the previous
        // one.
        File file = new File(Environment.getExternalStorageDirectory() + "/profile.jpg");
        selectedImageUri = Uri.fromFile(file);

        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setType("image*//*");

        cropIntent.setData(crpImage);

        // aspectX and aspectY of 1 ask for a square crop; with return-data false the result is
        // expected in the output file rather than in the returned Intent.
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);

        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("circleCrop", "");
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("output", selectedImageUri);
        // The literal 100 has to match the crop branch in onActivityResult.
        startActivityForResult(cropIntent, 100);

    }

    /**
     * Converting bitmap to base64
     *
     * @param bm Bitmap
     * @return String
     */
    public String ConvertBitmapToBase64Format(Bitmap bm) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // With a null argument the picture view's current drawable, cast to BitmapDrawable, is
        // used; updateData only calls this with a non-null bitmap.
        if (bm == null) {
            bm = ((BitmapDrawable) ivUpdatePicture.getDrawable())
                    .getBitmap();
        }
        // The upload uses JPEG quality 70, while saveImage stores quality 100; NO_WRAP keeps line
        // breaks out of the string so it fits in a single form value.
        bm.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
        byte[] byteArrayImage = byteArrayOutputStream.toByteArray();

        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.NO_WRAP);

        return encodedImage;
    }

    /**
     * Requesting the user's details
     */
    public void getData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("functionName", "getUserDetail");
        param.put("user_id", preference.getUserID());

        // The trailing 1 matches the fromCalling == 1 branch in onTaskComplete, which fills the
        // form from this reply.
        new RequestCall(context, param, TAG, this, 1);

    }

    /**
     * Sending the edited profile, with the picture as base64 if one was picked
     */
    public void updateData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("functionName", "updateUserProfile");
        param.put("user_id", preference.getUserID());


        // The title is the spinner's text, which checkValidation_update has already kept from
        // being the placeholder.
        param.put("title", update_spinner.getSelectedItem().toString());
        param.put("first_name", etUpdateFname.getText().toString());
        param.put("last_name", etUpdateLname.getText().toString());
        param.put("mobile", etUpdateMobile1.getText().toString());
        if(etUpdateMname == null){
            param.put("middle_name", "");
        }else{
            param.put("middle_name", etUpdateMname.getText().toString());
        }

        if(etUpdateEmail == null){
            param.put("email", "");
        }else {
            param.put("email", etUpdateEmail.getText().toString());
        }
        if(etUpdatePhone == null){
            param.put("phone", "");
        }else {
            param.put("phone", etUpdatePhone.getText().toString());
        }
        if(etUpdateCompanyNmae == null){
            param.put("company_name", "");
        }else {
            param.put("company_name", etUpdateCompanyNmae.getText().toString());
        }
        if(etUpdateWebAddress == null){
            param.put("web_address", "");
        }else {
            param.put("web_address", etUpdateWebAddress.getText().toString());
        }
        if(etUpdateAddress == null){
            param.put("address", "");
        }else {
            param.put("address", etUpdateAddress.getText().toString());
        }

        if(etUpdateMobile2 == null){
            param.put("mobile2", "");
        }else {
            param.put("mobile2", etUpdateMobile2.getText().toString());
        }
        if(etUpdateMobile3 == null){
            param.put("mobile3", "");
        }else {
            param.put("mobile3", etUpdateMobile3.getText().toString());
        }
        if(etUpdateDesignation == null){
            param.put("designation", "");
        }else {
            param.put("designation", etUpdateDesignation.getText().toString());
        }


        if(etUpdateFacebook == null){
            param.put("facebook_url", "");
        }else {
            param.put("facebook_url", etUpdateFacebook.getText().toString());
        }

        if(etUpdateInstagram == null){
            param.put("instagram_url", "");
        }else {
            param.put("instagram_url", etUpdateInstagram.getText().toString());
        }

        if(etUpdateTwitter == null){
            param.put("twitter_url", "");
        }else {
            param.put("twitter_url", etUpdateTwitter.getText().toString());
        }

        if(etUpdateSkype == null){
            param.put("skype_id", "");
        }else {
            param.put("skype_id", etUpdateSkype.getText().toString());
        }



        // Only a picture cropped in this fragment is sent; otherwise the image field goes out as
        // an empty string.
        if (imageBitmap == null) {
            param.put("image", "");
        } else {
            String image = ConvertBitmapToBase64Format(imageBitmap);
            param.put("image", image);
        }

        // Sent as POST with a null tag and code 2, the code handled by the fromCalling == 2 branch
        // of onTaskComplete.
        new RequestCall(Request.Method.POST, context, param, null, this, 2);

    }

    /**
     * @param result      String
     * @param fromCalling int
     */
    @Override
    public void onTaskComplete(String result, int fromCalling) {
        Log.d("Response_update", result);
        if (fromCalling == 1) {
            Gson gson = new Gson();
            // The reply is parsed into PopupModel, and only status 1 fills the form; its result
            // holds a nested PopupModel carrying the employee info.
            PopupModel profile = gson.fromJson(result, PopupModel.class);
            if (profile.getStatus() == 1) {
                profile = profile.getResult();

                // The picture is loaded by URL through the shared ImageLoader; the background is
                // cleared only for a non-empty URL, so an empty or null one leaves the view's own
                // background in place.
                ivUpdatePicture.setImageUrl(profile.getEmployeeInfo().getImage(), loader);
                if (profile.getEmployeeInfo().getImage() == null
                        || profile.getEmployeeInfo().getImage().length() == 0) {
                } else {
                    ivUpdatePicture.setBackgroundResource(android.R.color.transparent);
                }

                // If the server title is not one of the spinner entries, getPosition returns -1, and
                // the "Title" placeholder stays selected.
                int selectionPosition= adapter.getPosition(profile.getEmployeeInfo().getTitle());
                update_spinner.setSelection(Math.max(selectionPosition, 0));

                etUpdateFname.setText(profile.getEmployeeInfo().getFirst_name());
                etUpdateMname.setText(profile.getEmployeeInfo().getMiddle_name());
                etUpdateLname.setText(profile.getEmployeeInfo().getLast_name());
                etUpdateMobile1.setText(profile.getEmployeeInfo().getMobile());
                etUpdatePhone.setText(profile.getEmployeeInfo().getPhone());
                etUpdateEmail.setText(profile.getEmployeeInfo().getEmail());
                etUpdateWebAddress.setText(profile.getEmployeeInfo().getWeb_address());
                etUpdateAddress.setText(profile.getEmployeeInfo().getAddress());
                etUpdateCompanyNmae.setText(profile.getEmployeeInfo().getCompany_name());
                etUpdateMobile2.setText(profile.getEmployeeInfo().getMobile2());
                etUpdateDesignation.setText(profile.getEmployeeInfo().getDesignation());
                etUpdateMobile3.setText(profile.getEmployeeInfo().getMobile3());


                etUpdateFacebook.setText(profile.getEmployeeInfo().getFacebook_url());
                etUpdateInstagram.setText(profile.getEmployeeInfo().getInstagram_url());
                etUpdateTwitter.setText(profile.getEmployeeInfo().getTwitter_url());
                etUpdateSkype.setText(profile.getEmployeeInfo().getSkype_id());
                Log.d("fname",profile.getEmployeeInfo().getFirst_name());

            }

        } else if (fromCalling == 2) {
            Log.d("updated", ""+result);
            // The new picture is stored locally before HomeActivity starts; the reply text is only
            // logged.
            saveImage("myimage");

            Intent i = new Intent(getActivity(), HomeActivity.class);
            startActivity(i);

        }
    }

    /**
     * @param name String
     */
    public void saveImage(String name) {
        try {
            // With name "myimage" the file is "myimage_user" among the app's private files;
            // MODE_PRIVATE replaces any older file of that name.
            String filename = name + "_" + "user";
            // Nothing is written when no picture was cropped since the fragment's view was
            // created.
            if (imageBitmap != null) {
                FileOutputStream outputStream;
                outputStream = context.openFileOutput(filename,
                        Context.MODE_PRIVATE);
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                        outputStream);
                outputStream.close();
            }
        } catch (Exception e) {
            // Failures are only printed, so onTaskComplete still goes on to open HomeActivity.
            e.printStackTrace();
        }

    }
    /**
     * Checks run in order and stop at the first failure, so only one message shows at a time.
     * ArrayAdapter gives each item its position as id, so id 0 is the "Title" placeholder. Email
     * and web address are optional: each is checked only when non-empty, so an empty email passes
     * while a non-empty one must satisfy CommonUtil.isValidEmail.
     */
    private boolean checkValidation_update() {
        boolean ret = true;

        if (update_spinner.getSelectedItemId() == 0) {
            ret = false;
            Toast.makeText(getActivity(), "Please select Title", Toast.LENGTH_SHORT).show();
        } else if (etUpdateFname.getText().toString().equals("")) {
            ret = false;
            etUpdateFname.setError("Enter First Name");
        } else if (etUpdateLname.getText().toString().equals("")) {
            ret = false;
            etUpdateLname.setError("Enter Last Name");
        } else if (etUpdateMobile1.getText().toString().equals("")) {
            ret = false;
            etUpdateMobile1.setError("Enter Mobile Number");
        }
        else if (etUpdateEmail.getText().toString().length() != 0 && !CommonUtil.isValidEmail(etUpdateEmail.getText().toString())) {
            ret = false;
            etUpdateEmail.setError("Invalid Email !");
        }
        else if (etUpdateWebAddress.getText().toString().length() != 0 && !ValidUrl.isValidUrl(etUpdateWebAddress.getText().toString())) {
            ret = false;
            etUpdateWebAddress.setError("Invalid Url !");
        }

        else {
            ret = true;
        }

        return ret;


    }
}
