/*
 * Tests the Scan tab by feeding the scanner a synthetic camera frame that holds a QR code. A known
 * id opens PopUpFragment with that user's card, whose buttons save it to the DBHelper database and
 * to the contacts provider. An unknown id raises an "Invalid User" alert and leaves ScanFragment
 * in place. The scan helper reaches the ZXingScannerView and its camera by reflection, then draws
 * the code into an NV21 preview buffer.
 */
package pws.scanem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.hardware.Camera;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.zxing.ZXingScannerView;
import pws.scanem.database.DBHelper;
import pws.scanem.database.EmoplyeeDetailModel;
import pws.scanem.fragment.PopUpFragment;
import pws.scanem.fragment.ScanFragment;

public class ScanTest extends AppTestCase {

    /** Scanning another user's code opens their card, which saves to the app and the phone book. */
    @Test
    public void scannedUserOpensCardAndSaves() throws Exception {
        HomeActivity home = register("Me", "Myself", "5559999");
        // The regex keeps only the digits after "user_id": in the reply, and (?s) lets .* span
        // line breaks; for example, a reply containing "user_id":7 yields "7".
        String id = post("functionName=addUser&title=Dr&first_name=Ada&last_name=Lovelace&mobile=5550001"
                + "&mobile2=5550002&mobile3=5550003&phone=5551000&email=ada%40example.org&company_name=Engines")
                .replaceAll("(?s).*\"user_id\":(\\d+).*", "$1");
        scan(home, id);
        // The card is filled in after the fragment appears, so the wait also requires a non-empty
        // first mobile.
        waitFor(() -> mainFragment(home) instanceof PopUpFragment && text(home, R.id.tvpopupMobile1).length() > 0);
        assertTrue(text(home, R.id.tvpopupName).matches("Dr Ada +Lovelace"));
        assertEquals("5550001", text(home, R.id.tvpopupMobile1));
        assertEquals("5550002", text(home, R.id.tvpopupMobile2));
        assertEquals("5550003", text(home, R.id.tvpopupMobile3));
        // The third mobile row is visible because a third mobile was sent; the Skype row, with no
        // value sent, is gone.
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear_mobile3).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.linear_skype).getVisibility());

        click(home, R.id.btnSaveInApp);
        assertEquals("Contact Saved in App", ShadowToast.getTextOfLatestToast());
        List<EmoplyeeDetailModel> saved = new DBHelper(app()).getAllContacts();
        assertEquals(1, saved.size());
        assertEquals(Integer.parseInt(id), saved.get(0).getId());
        assertEquals("Ada", saved.get(0).getFirst_name());
        assertEquals("5550003", saved.get(0).getMobile3());

        click(home, R.id.btnAddContact);
        assertEquals("Contact Saved in Phone Book", ShadowToast.getTextOfLatestToast());
        String ops = shadowOf(app().getContentResolver())
                .getContentProviderOperations(ContactsContract.AUTHORITY).toString();
        // The provider batch is checked through its string form, and the message argument prints
        // that string when a value is missing.
        assertTrue(ops, ops.contains("Ada") && ops.contains("Lovelace") && ops.contains("5550001"));

        click(home, R.id.btnSaveInApp);
        assertEquals("Contact Detail Updated in App", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new DBHelper(app()).getAllContacts().size());
        rotate();
    }

    /** A code holding an unknown id ends in the "Invalid User" alert. */
    @Test
    public void unknownUserShowsInvalidUser() throws Exception {
        HomeActivity home = register("Me", "Myself", "5559999");
        scan(home, "424242");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Invalid User", shadowOf(dialog).getMessage().toString());
        assertTrue(mainFragment(home) instanceof ScanFragment);
        rotate();
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Opens the Scan tab with a back camera and shows it a QR code of text in the framing rectangle. */
    private static void scan(HomeActivity home, String text) throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The scanner is meant to use a back camera, so one is registered as camera 0 before the
        // tab opens.
        ShadowCamera.addCameraInfo(0, info);
        click(home, R.id.tv_scan);
        ScanFragment fragment = (ScanFragment) mainFragment(home);
        ZXingScannerView view = ReflectionHelpers.getField(fragment, "mScannerView");
        waitFor(() -> ReflectionHelpers.getField(view, "mCameraWrapper") != null);
        Camera camera = ((CameraWrapper) ReflectionHelpers.getField(view, "mCameraWrapper")).mCamera;
        // Passing the fragment as the result handler makes the decoded text reach ScanFragment.
        view.resumeCameraPreview(fragment);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        waitFor(() -> view.getFramingRectInPreview(w, h) != null);
        Rect r = view.getFramingRectInPreview(w, h);
        // Half the shorter side of the framing rectangle keeps the code well inside it; for
        // example, 600 × 400 gives s = 200.
        int s = Math.min(r.width(), r.height()) / 2;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, s, s);
        // NV21 layout is w·h luma bytes followed by w·h/2 chroma bytes, so 640 × 480 needs 307200
        // + 153600 = 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, 0, w * h, (byte) 255);
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        // This top-left corner centres the code on the framing rectangle, in preview coordinates.
        int x0 = r.centerX() - qr.getWidth() / 2, y0 = r.centerY() - qr.getHeight() / 2;
        for (int y = 0; y < qr.getHeight(); y++)
            for (int x = 0; x < qr.getWidth(); x++)
                if (qr.get(x, y)) frame[(y0 + y) * w + x0 + x] = 0;
        // The frame is handed to the preview callback as if the camera had captured it.
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
