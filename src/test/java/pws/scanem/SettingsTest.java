/*
 * Tests the Settings paths: the list of saved cards, including opening and deleting rows, and
 * updating the user's own profile with a gallery picture that goes through a crop request. Helpers
 * lay out the contact list so its rows exist, answer the pick and crop requests by hand, write
 * JPEG files of a given size, and read the stored profile back from the server through mine().
 */
package pws.scanem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.net.*;

import pws.scanem.Model.PopupModel;
import pws.scanem.database.*;
import pws.scanem.fragment.*;

public class SettingsTest extends AppTestCase {

    @Test // job 7: both saved cards listed, each row opens its own card, deletes empty the list
    public void scannedListOpensAndDeletes() throws Exception {
        HomeActivity home = register("Ann", "Lee", "555");
        DBHelper db = new DBHelper(app());
        // n.length() + n.charAt(0) is int arithmetic, not string joining: Bob gives 3 + 66 = 69
        // and Cid gives 3 + 67 = 70, so the two saved cards get different first arguments.
        for (String n : new String[] {"Bob", "Cid"})
            db.saveContact(new EmoplyeeDetailModel(n.length() + n.charAt(0), "", n, "", "Ray", "1",
                    "", "", "", "", "", "", "", "", "", "", "", "", ""));
        click(home, R.id.tv_setting);
        click(home, R.id.btnScannedList);
        assertTrue(mainFragment(home) instanceof ContactListFragment);
        assertTrue(openRow(home, 0).contains("Bob"));
        assertTrue(openRow(home, 1).contains("Cid"));
        // The top row is deleted each time, so the count goes from 2 to 1 before the list is
        // empty.
        for (int left = 2; left > 0; left--) {
            assertEquals(left, list(home).getChildCount());
            list(home).getChildAt(0).findViewById(R.id.btnRowDelete).performClick();
        }
        assertTrue(db.getAllContacts().isEmpty());
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Contact Not Found", shadowOf(d).getMessage().toString());
        rotate();
    }

    @Test // job 8: load my details, edit, gallery -> crop picture, update, back home
    public void updateProfileWithPicture() throws Exception {
        HomeActivity home = register("Ann", "Lee", "555");
        openUpdate(home);
        fill(home, R.id.etUpdateLname, "Kim");
        fill(home, R.id.etUpdateCompanyNmae, "Acme");
        Uri pick = Uri.fromFile(jpeg(new File(app().getCacheDir(), "pick.jpg"), 64));
        Intent crop = pickAndCrop(home, pick);
        // The crop request names its output file as a file URI in the "output" extra.
        File out = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "profile.jpg"), out);
        jpeg(out, 40); // an earlier crop's output: a cancelled crop takes no picture
        // The cancelled result is delivered while profile.jpg exists, so a null imageBitmap shows
        // that the file is not read on cancel.
        shadowOf(home).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertNull(ReflectionHelpers.getField(mainFragment(home), "imageBitmap"));
        crop = pickAndCrop(home, pick);
        jpeg(out, 40); // the crop's output
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent());
        shadowOf(app()).clearNextStartedActivities(); // the gallery and crop requests
        click(home, R.id.btnUpdate);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        EmoplyeeDetailModel me = mine();
        assertEquals("Kim Acme", me.getLast_name() + " " + me.getCompany_name());
        // The image served back is 40 pixels wide, so it is the cropped file and not the 64-pixel
        // picked one.
        Bitmap served = BitmapFactory.decodeStream(new URL(me.getImage()).openStream());
        assertEquals(40, served.getWidth());
        assertTrue(new File(app().getFilesDir(), "myimage_user").length() > 0);
    }

    @Test // job 8 branch: an invalid email is refused and nothing is sent
    public void invalidEmailIsRefused() throws Exception {
        HomeActivity home = register("Ann", "Lee", "555");
        openUpdate(home);
        fill(home, R.id.etUpdateLname, "Kim");
        fill(home, R.id.etUpdateEmail, "bad@");
        click(home, R.id.btnUpdate);
        assertEquals("Invalid Email !", ((EditText) home.findViewById(R.id.etUpdateEmail)).getError().toString());
        // The sleep and the wait give a request time to happen, so the unchanged server record
        // shows that none was sent.
        Thread.sleep(500);
        waitFor(() -> true);
        // These are the values from registration: the email is unchanged, and the last name is
        // still Lee although Kim was typed.
        assertEquals("ann@example.com Lee", mine().getEmail() + " " + mine().getLast_name());
        assertNull(shadowOf(app()).peekNextStartedActivity());
        rotate();
    }

    static ListView list(Activity a) {
        View root = a.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 480 × 800 so the ListView creates its
        // row views; without layout, getChildCount returns 0. OR-ing EXACTLY with the size builds
        // the same spec as makeMeasureSpec.
        root.measure(View.MeasureSpec.EXACTLY | 480, View.MeasureSpec.EXACTLY | 800);
        root.layout(0, 0, 480, 800);
        return a.findViewById(R.id.list_contact);
    }

    /** Taps a row, returns the detail's name, goes back by the header's button. */
    static String openRow(HomeActivity home, int row) throws Exception {
        ListView l = list(home);
        // Passes the row view, its position and the adapter's id, as a real tap would.
        l.performItemClick(l.getChildAt(row), row, l.getAdapter().getItemId(row));
        assertTrue(mainFragment(home) instanceof ShowScannedDetailFragment);
        String name = ((TextView) home.findViewById(R.id.tvpopupName)).getText().toString();
        click(home, R.id.btnBack);
        assertTrue(mainFragment(home) instanceof ContactListFragment);
        return name;
    }

    /** Picks a picture through the photo dialog's gallery item; returns the crop the app then asks for. */
    static Intent pickAndCrop(HomeActivity home, Uri pick) {
        click(home, R.id.ivUpdatePicture);
        ShadowAlertDialog d = shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Add Photo!", d.getTitle().toString());
        assertEquals("Take Photo|Choose from Gallery", String.join("|", d.getItems()));
        d.clickOnItem(1);
        // The pick request is answered with the picture's URI as data, and the app passes that URI
        // on as the crop request's data.
        shadowOf(home).receiveResult(next(home, Intent.ACTION_PICK, 1), Activity.RESULT_OK, new Intent().setData(pick));
        Intent crop = next(home, "com.android.camera.action.CROP", 100);
        assertEquals(pick, crop.getData());
        return crop;
    }

    static void openUpdate(HomeActivity home) throws Exception {
        click(home, R.id.tv_setting);
        click(home, R.id.btnUpdateContact);
        assertTrue(mainFragment(home) instanceof UpdateContactFragment);
        waitFor(() -> ((EditText) home.findViewById(R.id.etUpdateFname)).getText().toString().equals("Ann"));
    }

    /** The app's last request for a result (the support library shifts its code). */
    static Intent next(Activity a, String action, int request) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // The mask keeps the low 16 bits, so 0x10064 becomes 100; the action and the code are
        // compared as one joined string.
        assertEquals(action + request, r.intent.getAction() + (r.requestCode & 0xffff));
        return r.intent;
    }

    static File jpeg(File f, int size) throws Exception {
        try (FileOutputStream o = new FileOutputStream(f)) {
            // Only the size matters: a blank size × size bitmap is written as a JPEG at quality
            // 90.
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return f;
    }

    EmoplyeeDetailModel mine() throws Exception {
        // Asks for user_id 1, the id a single registration receives, then parses the reply with
        // Gson as a PopupModel and unwraps it to the employee record.
        return new Gson().fromJson(post("functionName=getUserDetail&user_id=1"), PopupModel.class)
                .getResult().getEmployeeInfo();
    }
}
