/*
 * Covers registration through the Contact_Detail form and the home screen's tabs. Each new user
 * gets the next server id, both as the stored user id and as the QR image in private storage. An
 * empty first name stops the form before anything is sent. The bottom tabs swap the main fragment
 * and the header, and back from the update screen returns to Settings.
 */
package pws.scanem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pws.rest.PreferenceSetting;

import org.junit.Test;

import pws.scanem.fragment.QrCodeFragment;
import pws.scanem.fragment.ScanFragment;
import pws.scanem.fragment.SettingFragment;
import pws.scanem.fragment.UpdateContactFragment;

public class RegisterTest extends AppTestCase {

    @Test
    public void eachNewUserGetsOwnIdAsQrCodeAndLandsHome() throws Exception {
        for (String id : new String[]{"1", "2"}) {
            // Clearing app_status_pref drops the launch flag, so the second round goes through the
            // form again as a first launch.
            app().getSharedPreferences("app_status_pref", Context.MODE_PRIVATE).edit().clear().commit();
            HomeActivity home = register("Ann" + id, "Lee", "555" + id);
            // Ids follow registration order: the first round gets "1" and the second gets "2".
            assertEquals(id, new PreferenceSetting(app()).getUserID());
            // "myimage" is the app's private file holding the QR bitmap, which decodes to the same
            // id.
            assertEquals(id, decodeQr(BitmapFactory.decodeStream(app().openFileInput("myimage"))));
            assertTrue(mainFragment(home) instanceof QrCodeFragment);
        }
        // With the flag left by the last round, the launch intent now points at HomeActivity.
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void emptyFirstNameIsRefusedAndNothingSent() throws Exception {
        Contact_Detail form = start(launch(), Contact_Detail.class);
        ((Spinner) form.findViewById(R.id.update_spinner)).setSelection(1);
        fill(form, R.id.etUpdateLname, "Lee");
        fill(form, R.id.etUpdateMobile1, "5551");
        click(form, R.id.btnUpdate);
        // The short sleep plus idling the main looper runs any pending or posted work, so a late
        // request would show up before the checks.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Enter First Name", ((EditText) form.findViewById(R.id.etUpdateFname)).getError().toString());
        assertTrue(!form.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void tabsShowTheirOwnScreensAndBackReturns() throws Exception {
        HomeActivity home = register("Ann", "Lee", "5551");
        TextView header = (TextView) home.findViewById(R.id.tvHeader);
        click(home, R.id.tv_scan);
        assertTrue(mainFragment(home) instanceof ScanFragment);
        assertEquals("Scan", header.getText().toString());
        click(home, R.id.tv_setting);
        assertTrue(mainFragment(home) instanceof SettingFragment);
        assertEquals("Settings", header.getText().toString());
        click(home, R.id.btnUpdateContact);
        assertTrue(mainFragment(home) instanceof UpdateContactFragment);
        click(home, R.id.btnBack);
        assertTrue(mainFragment(home) instanceof SettingFragment);
        click(home, R.id.tv_qr);
        assertTrue(mainFragment(home) instanceof QrCodeFragment);
        assertEquals("QR Code", header.getText().toString());
    }
}
