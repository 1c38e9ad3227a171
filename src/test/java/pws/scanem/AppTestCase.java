/*
 * Base for Robolectric tests that drive the app end to end over real HTTP. Before each test it
 * starts a local app server on a free port and points Constant.BASE_URL at it. It also routes
 * plain HTTP through a local weather server by the JVM proxy properties, and after each test it
 * undoes this and stops both servers. Helpers launch Splash, follow the intents it starts,
 * register a user through the form, run the main looper until replies arrive, and read QR codes
 * back from bitmaps. A shadow Geocoder answers every reverse lookup with one chosen city.
 */
package pws.scanem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pws.rest.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import standin.AppServer;
import standin.WeatherServer;

/** Starts the app as the host would, against the stand-ins, and waits on its replies. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppTestCase.HostGeocoder.class)
public abstract class AppTestCase {
    /** The host's geocoder: names the city the test has put the phone in (Robolectric's finds none). */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Tests may change the city. It is static, so a value set in one test lasts into the next
         * unless reset.
         */
        static String city = "London";
        /**
         * Holds the thread that ran the latest lookup, for tests to inspect.
         */
        static Thread thread;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            thread = Thread.currentThread();
            Address address = new Address(Locale.getDefault());
            address.setLocality(city);
            return Collections.singletonList(address);
        }
    }

    private static ActivityController<?> shown;
    protected AppServer server;
    protected WeatherServer weather;

    @Before
    public void startServers() throws Exception {
        // Port 0 lets the server pick any free port, which is read back through url().
        server = AppServer.start(0);
        // BASE_URL is a non-final static, so reassigning it sends every later RequestCall form
        // post to this server.
        Constant.BASE_URL = server.url();
        weather = WeatherServer.start(0);
        // These are the standard Java proxy properties: plain HTTP requests made through the JVM's
        // URL handling go to the weather server.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(weather.port()));
    }

    @After
    public void stopServers() {
        // Without a proxy host the JVM uses no HTTP proxy, so the leftover port property has no
        // effect.
        System.clearProperty("http.proxyHost");
        server.stop();
        weather.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until done() holds, for at most 10 s. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs every task queued on the main thread, which is where Volley delivers
            // replies and where fragment commits run.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            // Fails the test after 10 s; otherwise it polls again every 20 ms.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Launches Splash and returns the intent it starts once its timer has passed. */
    protected static Intent launch() throws Exception {
        Robolectric.buildActivity(Splash.class).setup();
        final Intent[] next = new Intent[1];
        // The lambda stores the intent as it checks it, since it cannot assign a local variable.
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T start(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shown = controller;
        return controller.get();
    }

    /** Turns the phone: the host saves the home screen last started, builds it anew and restores its fragments. */
    protected static void rotate() throws Exception {
        shown.recreate();
        assertTrue(mainFragment((HomeActivity) shown.get()).isAdded());
    }

    protected static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** First launch from Splash: registers the user and returns the home screen it opens. */
    protected HomeActivity register(String first, String last, String mobile) throws Exception {
        final Contact_Detail form = start(launch(), Contact_Detail.class);
        ((Spinner) form.findViewById(R.id.update_spinner)).setSelection(1);
        fill(form, R.id.etUpdateFname, first);
        fill(form, R.id.etUpdateLname, last);
        fill(form, R.id.etUpdateMobile1, mobile);
        fill(form, R.id.etUpdateEmail, first.toLowerCase() + "@example.com");
        form.findViewById(R.id.btnUpdate).performClick();
        // finish is called only after a reply with status 1, so this waits out the whole
        // registration.
        waitFor(form::isFinishing);
        return start(shadowOf(app()).getNextStartedActivity(), HomeActivity.class);
    }

    protected static Fragment mainFragment(HomeActivity home) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Advances the main looper's clock by 100 ms, running tasks posted with delays within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The text of the QR code in a picture. */
    protected static String decodeQr(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Throws if no QR code is found in the picture.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** Posts a form to the server stand-in and returns its reply. */
    protected String post(String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
        // Setting output makes HttpURLConnection send a POST with the form as its body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }
}
