/*
 * Exercises the liked-styles list: what each row shows, the intents its call, text, directions and
 * appointment icons start, the filter spinner, and that likes are kept per device. Helpers from
 * the base class open the list and read its rows, and start launches a screen from a captured
 * intent.
 */
package mxi.com.styleswiper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import mxi.com.styleswiper.Activities.MyStyles;
import mxi.com.styleswiper.Activities.RequestAppointment;
import mxi.com.styleswiper.Activities.ShowDirectionsActivity;

public class MyStylesTest extends AppTest {

    @Test
    public void likedStylesShowSalonPriceAndPhone_callTextAndDirectionsOpenTheirApps() throws Exception {
        MyStyles myStyles = myStyles();
        View midtown = row(myStyles, 0);
        assertTrue(shows(midtown, "Midtown Cuts") && shows(midtown, "$ 45") && shows(midtown, "212-555-0101"));
        // The visited mark stays hidden on this row.
        assertEquals(View.INVISIBLE, midtown.findViewById(R.id.iv_is_visited_my_style).getVisibility());
        assertTrue(shows(row(myStyles, 1), "121-255-50102"));
        // Row 2 has no number and shows a placeholder instead.
        assertTrue(shows(row(myStyles, 2), "Number is not available"));

        midtown.findViewById(R.id.iv_call_icon).performClick();
        Intent dial = nextStarted(myStyles);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled number drops the dashes shown in the row: 212-555-0101 becomes 2125550101.
        assertEquals("tel:2125550101", dial.getDataString());
        midtown.findViewById(R.id.iv_text_icon).performClick();
        Intent text = nextStarted(myStyles);
        // Texting uses an intent typed by the SMS MIME type, with the number in the address extra.
        assertEquals("vnd.android-dir/mms-sms", text.getType());
        assertEquals("2125550101", text.getStringExtra("address"));
        row(myStyles, 2).findViewById(R.id.iv_call_icon).performClick();
        // Calling from the row without a number shows an Invalid number toast.
        assertEquals("Invalid number", ShadowToast.getTextOfLatestToast());

        // With no maps app installed, directions open in the app's own web view with both saddr
        // and daddr.
        midtown.findViewById(R.id.iv_location_my_style).performClick();
        ShowDirectionsActivity directions = start(ShowDirectionsActivity.class, nextStarted(myStyles));
        String url = "http://maps.google.com/maps?saddr=40.758,-73.9855&daddr=40.7589,-73.9851";
        assertEquals(url, directions.getIntent().getStringExtra("MAP_URL"));
        // The map web view is the first child of the content frame.
        WebView map = (WebView) ((ViewGroup) directions.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(map).getLastLoadedUrl());
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        // Once the maps package is installed, the same tap targets that app directly and sends
        // only the destination.
        shadowOf(app.getPackageManager()).installPackage(maps);
        midtown.findViewById(R.id.iv_location_my_style).performClick();
        Intent mapsApp = nextStarted(myStyles);
        assertEquals("com.google.android.maps.MapsActivity", mapsApp.getComponent().getClassName());
        assertEquals("http://maps.google.com/maps?daddr=40.7589,-73.9851", mapsApp.getDataString());

        midtown.findViewById(R.id.iv_apt_icon).performClick();
        Intent appointment = nextStarted(myStyles);
        assertEquals(RequestAppointment.class.getName(), appointment.getComponent().getClassName());
        assertEquals("1", appointment.getStringExtra("partner_id"));
        // partner_id travels as a String but style_id as a long, so readers must use the matching
        // getter.
        assertEquals(1L, appointment.getLongExtra("style_id", 0));
    }

    @Test
    public void aFilterChoiceIsPostedAndTheListReloadsInItsOrder() throws Exception {
        MyStyles myStyles = myStyles();
        assertTrue(shows(row(myStyles, 0), "Midtown Cuts"));
        ((Spinner) myStyles.findViewById(R.id.filter_spinner)).setSelection(1, false); // price
        settle();
        // The list reloads in the background after the choice is posted, so rows are read only
        // once loading ends.
        idleUntilLoaded();
        assertTrue(shows(row(myStyles, 0), "Hudson Hair"));
        assertTrue(shows(row(myStyles, 2), "Queens Style"));
    }

    @Test
    public void eachDeviceSeesItsOwnLikesOnly() throws Exception {
        MyStyles first = myStyles();
        assertTrue(shows(row(first, 2), "Queens Style"));

        // a second phone installs the app
        app.getSharedPreferences("StyleSwiper", Context.MODE_PRIVATE).edit().clear().commit();
        // Together with the cleared preferences, the denied permissions and a new ANDROID_ID make
        // the next install register as a different device.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        deviceId = "second-" + deviceId;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        install();
        // This device likes only style 2 at partner 2.
        call("likedStyles", "style_id", "2", "partner_id", "2", "like", "Yes");
        MyStyles second = openMyStyles();
        // Only this device's one like is listed, not the first device's three rows.
        assertEquals(1, ((ListView) second.findViewById(R.id.lst_my_styles)).getAdapter().getCount());
        assertTrue(shows(row(second, 0), "Hudson Hair"));
    }
}
