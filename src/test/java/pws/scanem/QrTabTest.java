/*
 * Exercises the QR code tab of HomeActivity: the city and temperature label, saving the code to a
 * file and as wallpaper, and the alerts shown without network or location. moveTo prepares the
 * shadowed geocoder and location manager before register is called. cityText polls the city label
 * because the weather arrives asynchronously. HostWallpaper records the bitmap passed to
 * WallpaperManager so a test can decode it.
 */
package pws.scanem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import pws.scanem.fragment.QrCodeFragment;

@Config(shadows = QrTabTest.HostWallpaper.class)
public class QrTabTest extends AppTestCase {
    /** The host's wallpaper (Robolectric's own shadow needs SDK 36 classes). */
    @Implements(WallpaperManager.class)
    public static class HostWallpaper {
        /**
         * Static so the test can read the bitmap without a WallpaperManager instance; it keeps the
         * last value set in this JVM.
         */
        static Bitmap bitmap;

        @Implementation
        protected void setBitmap(Bitmap wallpaper) {
            bitmap = wallpaper;
        }
    }

    private static void moveTo(String city, double lat, double lon) {
        // This is the name HostGeocoder answers with; null makes it find no city.
        HostGeocoder.city = city;
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched on here because, when the providers are off, the app asks for location
        // settings instead (see withLocationOffOffersLocationSettings).
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static String cityText(HomeActivity home, String expected) throws Exception {
        final TextView tvCity = (TextView) home.findViewById(R.id.tvCity);
        // Waits for the expected part rather than the whole text, then returns the full label so
        // callers can assert its exact form.
        waitFor(() -> tvCity.getText().toString().contains(expected));
        return tvCity.getText().toString();
    }

    @Test
    public void showsCityTemperatureAndSavesCardAndWallpaper() throws Exception {
        moveTo("Westminster", 51.5, -0.1);
        HomeActivity home = register("Ann", "Lee", "5551");
        // The geocoder's city, looked up off the main thread, is shown with the weather.
        assertEquals("WESTMINSTER\n53'f", cityText(home, "'f"));
        assertNotSame(Looper.getMainLooper().getThread(), HostGeocoder.thread);
        assertTrue(((TextView) home.findViewById(R.id.tvDate)).getText().length() > 0);
        moveTo(null, 40.7, -74.0); // the geocoder finds no city: the weather's own name
        // Tapping the QR tab again makes the fragment use the new location and fetch the weather
        // again.
        click(home, R.id.tv_qr);
        assertEquals("NEW YORK\n60'f", cityText(home, "NEW YORK"));
        // Kelvin to Fahrenheit keeps the whole degrees, cut toward zero.
        ((QrCodeFragment) mainFragment(home)).onTaskComplete("{\"main\":{\"temp\":250.0},\"name\":\"X\"}", 1);
        // 250.0 K is -23.15 °C, and -23.15 × 9/5 + 32 = -9.67, which is cut to -9.
        assertEquals("X\n-9'f", cityText(home, "-9"));

        click(home, R.id.ivSave);
        File saved = new File(Environment.getExternalStorageDirectory(), "QR.png");
        // The saved PNG decodes to "1", the user id the registration above received.
        assertEquals("1", decodeQr(BitmapFactory.decodeFile(saved.getPath())));
        // The first broadcast is the media scanner request for the saved file.
        Intent scan = shadowOf(app()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        click(home, R.id.btnWall);
        assertEquals("1", decodeQr(HostWallpaper.bitmap));
        rotate();
    }

    @Test
    public void withoutNetworkShowsAlertAndAsksNothing() throws Exception {
        moveTo("London", 51.5, -0.1);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity home = register("Ann", "Lee", "5551");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // With no active network, the home screen raises this alert instead of fetching the
        // weather.
        assertEquals("Internet not Connected", shadowOf(alert).getMessage().toString());
        // The pause gives any background lookup time to finish, so the empty city label shows that
        // no lookup was made.
        Thread.sleep(500);
        mainFragment(home);
        assertEquals("", ((TextView) home.findViewById(R.id.tvCity)).getText().toString());
    }

    @Test
    public void withLocationOffOffersLocationSettings() throws Exception {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        register("Ann", "Lee", "5551");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GPS is not enabled. Do you want to go to settings menu?", shadowOf(alert).getMessage().toString());
        // The positive button leads to the system location source settings, which are read from
        // the next started activity.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
    }
}
