/*
 * Checks what Splash does at launch. On a first install the app registers, keeps a token and the
 * device id, saves the colour, style and length tags, and opens SelectGender. A later launch, once
 * registered, goes straight to StyleSwiper and finishes Splash.
 */
package mxi.com.styleswiper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.robolectric.Robolectric;

import mxi.com.styleswiper.Activities.SelectGender;
import mxi.com.styleswiper.Activities.Splash;
import mxi.com.styleswiper.Activities.StyleSwiper;
import mxi.com.styleswiper.Models.TagColors;
import mxi.com.styleswiper.Models.TagLengths;
import mxi.com.styleswiper.Models.TagStyles;
import mxi.com.styleswiper.Network.Constants;

public class StartTest extends AppTest {

    @Test
    public void firstInstallRegistersStoresTagsAndOpensSelectGender_laterStartOpensTheDeck() {
        install();

        assertNotNull(cc.loadPrefString("stsw-token"));
        assertEquals(deviceId, cc.loadPrefString(Constants.SplashScreen.deviceID));
        // The colour tag with id 1 is Black with slider value 1; there are three style tags and
        // length 3 is Long.
        assertEquals("Black", TagColors.findById(TagColors.class, 1).getColorTag());
        assertEquals(1, TagColors.findById(TagColors.class, 1).getTagSliderValue());
        assertEquals(3, TagStyles.count(TagStyles.class));
        assertEquals("Long", TagLengths.findById(TagLengths.class, 3).getLenghtsTag());

        Splash later = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(StyleSwiper.class.getName(), nextStarted(later).getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void aFirstInstallWithThePermissionsGrantedOpensOnlySelectGender() throws Exception {
        // With both permissions granted before launch, Splash has nothing to ask and starts
        // SelectGender at once.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(SelectGender.class.getName(), nextStarted(splash).getComponent().getClassName());
        finishRequests();
        settle();
        // After every request has finished, no further screen is started, so SelectGender is the
        // only one.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
