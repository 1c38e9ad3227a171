/*
 * Reads a last known position once, at construction, and never refreshes it. Providers are tried
 * GPS first, then network. canGetLocation becomes true if either is enabled, and the location
 * comes from the first enabled provider that has a last fix. Latitude and longitude read 0 when no
 * provider had one.
 */
package pws.scanem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the last known position from the GPS or network provider.
 */
public class GPSTracker {
    Context context;
    Location location;
    boolean canGetLocation;

    public GPSTracker(Context context) {
        this.context = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // If GPS is enabled but has no fix, the network provider is still asked and its fix fills
        // in. If both hold fixes, the GPS one is kept.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                canGetLocation = true;
                if (location == null) {
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // A 0 here can mean either no fix or a real zero coordinate.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * Asks the user to turn location on, with a button to the location settings.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("GPS Settings");
        alert.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alert.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alert.show();
    }
}
