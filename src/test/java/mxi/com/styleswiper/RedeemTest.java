/*
 * Follows a tap on a liked style. Within 1.5 km of the salon the app schedules an alarm, stores a
 * receipt row, starts the receipt screen and sends a redeem call; further away it only shows a
 * toast and still opens the receipt. A second tap on a redeemed row is refused. The last test
 * renders the receipt screen and checks the picture it saves.
 */
package mxi.com.styleswiper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.zip.CRC32;

import mxi.com.styleswiper.Activities.GenerateStyleImage;
import mxi.com.styleswiper.Activities.MyStyles;
import mxi.com.styleswiper.Models.MyStyleReceiptInfo;
import mxi.com.styleswiper.Network.Constants;

public class RedeemTest extends AppTest {

    /**
     * The alarm manager comes from the app context, whose shadow reports scheduled alarms.
     */
    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void aNearbyRowSchedulesTheReviewCreatesTheReceiptOpensItAndRedeems() throws Exception {
        MyStyles myStyles = myStyles();
        row(myStyles, 0).findViewById(R.id.ll_main_style).performClick();
        settle();

        // An alarm, receipt row 1, the receipt screen and a redeem call all follow from one tap.
        assertNotNull(shadowOf(alarms()).peekNextScheduledAlarm());
        assertNotNull(MyStyleReceiptInfo.findById(MyStyleReceiptInfo.class, 1L));
        Intent receipt = nextStarted(myStyles);
        assertEquals(GenerateStyleImage.class.getName(), receipt.getComponent().getClassName());
        assertEquals(1L, receipt.getLongExtra(Constants.GenerateReceiptImage.selectedStyleID, 0));
        assertEquals("45", receipt.getStringExtra(Constants.GenerateReceiptImage.selectedStylePrice));
        assertEquals("1", lastStored("redeem").getString("partner_id"));

        // The row's visited mark turns on only after the redeem answer is handled, so the test
        // waits before tapping again.
        idleUntil(() -> row(myStyles, 0).findViewById(R.id.iv_is_visited_my_style).getVisibility() == View.VISIBLE);
        row(myStyles, 0).findViewById(R.id.ll_main_style).performClick();
        settle();
        assertEquals("You already have redeemed this offer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSalonMustBeWithinOneAndAHalfKilometres() throws Exception {
        install();
        // Liking style 1 at partner 1 gives a list of one row.
        call("likedStyles", "style_id", "1", "partner_id", "1", "like", "Yes");
        // a degree of latitude is 111.19 km: stand 1.56 km, then 1.45 km north of Midtown Cuts
        standAt(40.7589 + 0.0140, -73.9851);
        // 0.0140 degrees north is about 0.0140 × 111.19 ≈ 1.557 km, past the limit, so the tap
        // only warns and opens the receipt.
        MyStyles far = openMyStyles();
        row(far, 0).findViewById(R.id.ll_main_style).performClick();
        settle();
        assertEquals("Please visit Midtown Cuts and use this receipt to redeem offer", ShadowToast.getTextOfLatestToast());
        assertEquals(GenerateStyleImage.class.getName(), nextStarted(far).getComponent().getClassName());
        // The far tap scheduled no alarm.
        assertNull(shadowOf(alarms()).peekNextScheduledAlarm());

        // 0.0130 × 111.19 ≈ 1.445 km is inside the limit, so the same tap now schedules the alarm
        // and sends redeem.
        standAt(40.7589 + 0.0130, -73.9851);
        MyStyles near = openMyStyles();
        row(near, 0).findViewById(R.id.ll_main_style).performClick();
        settle();
        assertNotNull(shadowOf(alarms()).peekNextScheduledAlarm());
        assertEquals(1, lastStored("redeem").getInt("style_id"));
    }

    /**
     * Native graphics mode lets BitmapFactory return the saved file's real pixels for the colour
     * check below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theReceiptShowsPictureAndPriceAndIsSavedAsAPicture() {
        // The receipt screen reads style id, store name, price and the full image URL from its
        // extras.
        Intent intent = new Intent(app, GenerateStyleImage.class)
                .putExtra(Constants.GenerateReceiptImage.selectedStyleID, 1L)
                .putExtra(Constants.GenerateReceiptImage.selectedStyleStore, "Midtown Cuts")
                .putExtra(Constants.GenerateReceiptImage.selectedStylePrice, "45")
                .putExtra(Constants.GenerateReceiptImage.selectedStyleImage, System.getProperty("styleswiper.server") + "images/style_1_full.png");
        GenerateStyleImage receipt = Robolectric.buildActivity(GenerateStyleImage.class, intent).setup().get();
        settle();
        // The receipt shows the price as $45, with no space, unlike $ 45 in the list.
        assertTrue(shows(receipt, "$45"));

        // The picture is saved in the background, so the test waits for the receipt row.
        idleUntil(() -> MyStyleReceiptInfo.findById(MyStyleReceiptInfo.class, 1L) != null);
        String path = MyStyleReceiptInfo.findById(MyStyleReceiptInfo.class, 1L).getStyleImage();
        // The file sits in a Styles Swiper folder, named by the store, a capitalised three-letter
        // word and five two-digit groups joined by underscores.
        assertTrue(path, path.matches(".*/Styles Swiper/Midtown Cuts_[A-Z][a-z]{2}_\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.png"));
        // the saved picture shows the style's picture, a square in a colour the server takes from its name
        CRC32 colour = new CRC32();
        colour.update("style_1_full.png".getBytes());
        // The expected colour is opaque alpha over the top 24 bits of the file name's CRC32, read
        // at pixel 10,10.
        assertEquals(0xFF000000 | (int) (colour.getValue() >>> 8), BitmapFactory.decodeFile(path).getPixel(10, 10));

        // once the picture has loaded, a tap on it opens the saved receipt
        idleUntil(() -> receipt.findViewById(R.id.fl_style_image).hasOnClickListeners());
        receipt.findViewById(R.id.fl_style_image).performClick();
        assertEquals("file://" + path, nextStarted(receipt).getDataString());
    }
}
