/*
 * Checks which screen the launch intent opens. With no launch status stored, it is the
 * Contact_Detail form. Once app_launch_sts is "yes", it is HomeActivity, showing the QR code
 * fragment under a "QR Code" header.
 */
package pws.scanem;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;

import pws.scanem.fragment.QrCodeFragment;

public class LaunchTest extends AppTestCase {

    @Test
    public void firstLaunchOpensContactDetail() throws Exception {
        start(launch(), Contact_Detail.class);
    }

    @Test
    public void laterLaunchOpensHomeWithQrTab() throws Exception {
        app().getSharedPreferences("app_status_pref", Context.MODE_PRIVATE).edit()
                .putString("app_launch_sts", "yes").commit();
        HomeActivity home = start(launch(), HomeActivity.class);
        assertTrue(mainFragment(home) instanceof QrCodeFragment);
        assertTrue(((TextView) home.findViewById(R.id.tvHeader)).getText().toString().equals("QR Code"));
    }
}
