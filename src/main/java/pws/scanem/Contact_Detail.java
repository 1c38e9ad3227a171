/*
 * A click on the register button validates the form, then posts every field to the server as an
 * addUser call through RequestCall. When the reply's status is 1, the server's user id is stored
 * through PreferenceSetting and drawn as a QR code into a private file. A launch flag is then set,
 * HomeActivity starts and this screen finishes. Any other status only shows a toast and leaves the
 * form open for another try.
 */
package pws.scanem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;
import android.view.View;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pws.rest.PreferenceSetting;
import com.pws.rest.RequestCall;
import com.pws.rest.listener.AsyncTaskCompleteListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import pws.scanem.Model.PopupModel;
import pws.scanem.custom.CommonUtil;
import pws.scanem.custom.ValidUrl;

/**
 * First launch: the user enters their details, the server registers them and answers with their
 * id, which is kept and written as the user's QR code before the home screen opens.
 */
public class Contact_Detail extends Activity implements View.OnClickListener, AsyncTaskCompleteListener<String> {
    public static String TAG = Contact_Detail.class.getName();

    /** The form fields and the server's names for them, in the same order. */
    static final int[] FIELD_IDS = {R.id.etUpdateFname, R.id.etUpdateMname, R.id.etUpdateLname,
            R.id.etUpdateMobile1, R.id.etUpdateMobile2, R.id.etUpdateMobile3, R.id.etUpdatePhone,
            R.id.etUpdateEmail, R.id.etUpdateDesignation, R.id.etUpdateCompanyNmae,
            R.id.etUpdateWebAddress, R.id.etUpdateAddress, R.id.etUpdateFacebook,
            R.id.etUpdateTwitter, R.id.etUpdateInstagram, R.id.etUpdateSkype};
    /**
     * Each FIELD_NAMES entry is the param name for the FIELD_IDS entry at the same index, and both
     * arrays hold 16 entries. A new field must go into both at the same position, or the loop in
     * onClick pairs the wrong names or runs past the end.
     */
    static final String[] FIELD_NAMES = {"first_name", "middle_name", "last_name", "mobile", "mobile2",
            "mobile3", "phone", "email", "designation", "company_name", "web_address", "address",
            "facebook_url", "twitter_url", "instagram_url", "skype_id"};

    /**
     * Position 0 is a prompt, not a title, and checkValidation rejects it.
     */
    String[] arraySpinner = new String[]{"Title", "Mr.", "Mrs.", "Miss"};
    Spinner update_spinner;
    EditText etUpdateFname, etUpdateLname, etUpdateMobile1, etUpdateEmail, etUpdateWebAddress;
    PreferenceSetting preference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_contact);
        preference = new PreferenceSetting(this);
        update_spinner = (Spinner) findViewById(R.id.update_spinner);
        update_spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.my_custom_spinner, arraySpinner));
        etUpdateFname = (EditText) findViewById(R.id.etUpdateFname);
        etUpdateLname = (EditText) findViewById(R.id.etUpdateLname);
        etUpdateMobile1 = (EditText) findViewById(R.id.etUpdateMobile1);
        etUpdateEmail = (EditText) findViewById(R.id.etUpdateEmail);
        etUpdateWebAddress = (EditText) findViewById(R.id.etUpdateWebAddress);
        Button btnUpdate = (Button) findViewById(R.id.btnUpdate);
        btnUpdate.setText("Register");
        btnUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (checkValidation()) {
            HashMap<String, String> param = new HashMap<>();
            param.put("functionName", "addUser");
            // The spinner's visible text is sent as it is, e.g. "Mr." for position 1.
            param.put("title", update_spinner.getSelectedItem().toString());
            for (int i = 0; i < FIELD_IDS.length; i++) {
                param.put(FIELD_NAMES[i], ((EditText) findViewById(FIELD_IDS[i])).getText().toString());
            }
            // This form always sends the image param empty.
            param.put("image", "");
            // The call code 1 comes back as fromCalling in onTaskComplete, which does not read it.
            new RequestCall(this, param, TAG, this, 1);
        }
    }

    /**
     * The same checks as the update screen, stopping at the first failing field.
     */
    private boolean checkValidation() {
        // ArrayAdapter uses the position as the item id, so 0 means the "Title" prompt is still
        // selected. The checks run in order and only the first failure is shown. Email and web
        // address may be left empty and are checked only when filled.
        if (update_spinner.getSelectedItemId() == 0) {
            Toast.makeText(this, "Please select Title", Toast.LENGTH_SHORT).show();
        } else if (etUpdateFname.getText().toString().equals("")) {
            etUpdateFname.setError("Enter First Name");
        } else if (etUpdateLname.getText().toString().equals("")) {
            etUpdateLname.setError("Enter Last Name");
        } else if (etUpdateMobile1.getText().toString().equals("")) {
            etUpdateMobile1.setError("Enter Mobile Number");
        } else if (etUpdateEmail.getText().toString().length() != 0 && !CommonUtil.isValidEmail(etUpdateEmail.getText().toString())) {
            etUpdateEmail.setError("Invalid Email !");
        } else if (etUpdateWebAddress.getText().toString().length() != 0 && !ValidUrl.isValidUrl(etUpdateWebAddress.getText().toString())) {
            etUpdateWebAddress.setError("Invalid Url !");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onTaskComplete(String result, int fromCalling) {
        Log.d("Response_register", result);
        // Gson fills a PopupModel from the JSON body; the user id sits two levels down, under
        // result and then employeeInfo.
        PopupModel profile = new Gson().fromJson(result, PopupModel.class);
        if (profile.getStatus() != 1) {
            Toast.makeText(this, "Registration failed", Toast.LENGTH_SHORT).show();
            return;
        }
        // user_id is an int in the model, so e.g. 42 is stored and encoded as the text "42".
        String userId = String.valueOf(profile.getResult().getEmployeeInfo().getUser_id());
        preference.setUserID(userId);
        // A failure to draw or write the QR picture is only printed; registration still completes
        // and the home screen opens.
        try {
            saveQrCode(userId, "myimage");
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSharedPreferences("app_status_pref", MODE_PRIVATE).edit().putString("app_launch_sts", "yes").commit();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Writes text as a QR code picture to the app's private file name.
     */
    private void saveQrCode(String text, String name) throws WriterException, IOException {
        // The matrix is at least 400 by 400, and true marks a dark cell.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        int width = matrix.getWidth(), height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row. With width 400, the cell at x 3, y 2 lands at
                // index 2 * 400 + 3 = 803, which is the layout Bitmap.createBitmap expects.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // MODE_PRIVATE replaces any earlier file of the same name, so a new registration
        // overwrites the previous picture.
        FileOutputStream out = openFileOutput(name, Context.MODE_PRIVATE);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
