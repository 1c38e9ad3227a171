/*
 * Runs the app once from start to finish, without assertions. It starts local servers, builds
 * Splash, waits for the activity Splash starts next, builds that activity from the same intent and
 * prints the texts of its visible views. The servers are stopped in a finally block, and print
 * walks the view tree depth first.
 */
package pws.scanem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pws.rest.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.URL;

import standin.AppServer;
import standin.WeatherServer;

/**
 * The start command (see README): plays the host's part. It serves the stand-ins at the app's
 * own settings, starts Splash as the launcher activity, lets its timer pass, starts the screen
 * Splash asked for and prints that screen with its visible texts. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppTestCase.HostGeocoder.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // The port comes from the app's own base URL, so the app's requests reach this server
        // without any change.
        AppServer server = AppServer.start(new URL(Constant.BASE_URL).getPort());
        WeatherServer weather = WeatherServer.start(0);
        // These JVM proxy properties send every plain HTTP request that honours them to the
        // weather server's port.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(weather.port()));
        try {
            Robolectric.buildActivity(Splash.class).setup();
            final Intent[] next = new Intent[1];
            // The intent is stored in a one-element array because a lambda may only capture
            // effectively final locals.
            AppTestCase.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, next[0]).setup().get();
            AppTestCase.waitFor(() -> true);
            System.out.println("Screen: " + type.getSimpleName());
            print(screen.getWindow().getDecorView());
        } finally {
            server.stop();
            weather.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView because an EditText is a TextView; this way an empty
        // field still prints its hint, as "  [hint] text".
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
