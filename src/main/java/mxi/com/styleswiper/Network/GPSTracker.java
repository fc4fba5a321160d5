package mxi.com.styleswiper.Network;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, read once when created: GPS first, then the network provider.
 * Without a permission or an enabled provider the position stays 0,0 and canGetLocation() is false.
 */
public class GPSTracker {

    private double latitude;
    private double longitude;
    private boolean canGetLocation = false;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    canGetLocation = true;
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        return;
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }
}
