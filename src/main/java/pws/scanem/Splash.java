/*
 * Shows the splash layout, then a background thread waits briefly and opens either the home screen
 * or the contact detail screen. The choice depends on a launch flag stored in the app_status_pref
 * preferences.
 */
package pws.scanem;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class Splash extends Activity {
	/**
	 * Elapsed splash time, raised in steps of 1000 until it reaches splashTime.
	 */
	private long ms = 0;
	private long splashTime = 1000;
	private boolean splashActive = true;
	private boolean paused = false;
	SharedPreferences sharedPreferences;
	String status_app;

   

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// A missing app_launch_sts reads as an empty string, which routes to Contact_Detail like
		// any value other than "yes".
		sharedPreferences = getSharedPreferences("app_status_pref", MODE_PRIVATE);
		status_app = sharedPreferences.getString("app_launch_sts", "");
		Thread myThread = new Thread() {
			public void run() {
				// Navigation sits in finally, so it still happens if the sleep is interrupted.
				try {
					// ms starts at 0 and splashTime is 1000, so the first pass adds 1000 and
					// sleeps 2000 ms, and then the loop ends; the splash lasts about two seconds.
					while (splashActive && ms < splashTime) {
						if (!paused)
							ms = ms + 1000;
						sleep(2000);
					}
				} catch (Exception e) {
				} finally {
					// Returning users go straight to the home screen, first launch goes to contact details
					if (status_app.equals("yes")) {
						Intent intent = new Intent(Splash.this,
								HomeActivity.class);
						// HomeActivity receives the extra "show" set to false.
						intent.putExtra("show", false);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(Splash.this,
								Contact_Detail.class);
						startActivity(intent);
						finish();

					}
				}
			}
		};
		myThread.start();


	}
}
