/*
 * Wraps the context it is built with. Every instance opens the same private preferences file, so a
 * value saved through one instance is read through any other. The other helpers show messages or
 * query the system through that same context.
 */
package mxi.com.styleswiper.Network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

/**
 * Helpers every screen shares: one preferences file, snackbars, toasts and two device checks.
 */
public class CommanClass {

    private final Context context;
    private final SharedPreferences preferences;

    public CommanClass(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("StyleSwiper", Context.MODE_PRIVATE);
    }

    public void savePrefBoolean(String key, boolean value) {
        // apply() writes to disk in the background and returns at once; a load made right after
        // already sees the new value, since SharedPreferences updates its in-memory copy first.
        preferences.edit().putBoolean(key, value).apply();
    }

    /** False when the key was never saved. */
    public boolean loadPrefBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void savePrefString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** Null when the key was never saved. */
    public String loadPrefString(String key) {
        return preferences.getString(key, null);
    }

    public void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a missing ConnectivityManager and no active network count as offline.
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Uses the context it is passed, not the stored one; a package that is not installed raises
     * NameNotFoundException, which becomes false.
     */
    public boolean appInstalledOrNot(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
