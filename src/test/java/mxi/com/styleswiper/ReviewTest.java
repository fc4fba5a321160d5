/*
 * Drives the review flow end to end under Robolectric. A tap on a saved style schedules an alarm,
 * and firing that alarm posts one notification whose content intent opens Ratings with the style's
 * ids and pictures. A Ratings screen fed a camera result then posts a rating, and its share dialog
 * starts a different intent from each of its three buttons. Both tests use AppTest helpers to run
 * queued work (settle, idleUntil) and to read back the JSON bodies the server received
 * (lastStored).
 */
package mxi.com.styleswiper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.RatingBar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import mxi.com.styleswiper.Activities.MyStyles;
import mxi.com.styleswiper.Activities.Ratings;

public class ReviewTest extends AppTest {

    @Test
    public void theAlarmPostsTheReviewNotificationThatOpensRatingsForTheStyle() throws Exception {
        MyStyles myStyles = myStyles();
        // The click on the first My Styles row is what schedules the alarm; settle lets the queued
        // work run before the alarm is read.
        row(myStyles, 0).findViewById(R.id.ll_main_style).performClick();
        settle();
        // Sends the pending intent of the next scheduled alarm directly rather than moving the
        // clock, so its receiver runs at once.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        settle();

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Style Swiper", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // A content intent can hold several saved intents; the last one is taken as the screen the
        // tap shows.
        Intent[] opened = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        Intent ratings = opened[opened.length - 1];
        assertEquals(Ratings.class.getName(), ratings.getComponent().getClassName());
        assertEquals("1", ratings.getStringExtra("style_id"));
        assertEquals("1", ratings.getStringExtra("partner_id"));
        // Only the ends are compared because the start is the server address from the
        // styleswiper.server property, as the second test builds it.
        assertTrue(ratings.getStringExtra("profile_pic").endsWith("images/salon_1.png"));
        assertTrue(ratings.getStringExtra("celeb_pic").endsWith("images/style_1.png"));
        lastStored("redeem"); // the tap also redeemed the style, from a background task
    }

    @Test
    public void aRatingWithCommentAndRotatedSelfieIsPosted_theShareDialogHandsItsSnapshotOn() throws Exception {
        install();
        String images = System.getProperty("styleswiper.server") + "images/";
        // Ratings is built directly with the same extras the notification carries, so this test
        // does not go through the alarm.
        Ratings ratings = Robolectric.buildActivity(Ratings.class, new Intent(app, Ratings.class)
                .putExtra("style_id", "1").putExtra("partner_id", "1")
                .putExtra("profile_pic", images + "salon_1.png").putExtra("celeb_pic", images + "style_1.png")).setup().get();

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers a resolvable camera activity so the capture intent has a target and a started
        // request exists to answer below.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ratings.findViewById(R.id.imgSelfi).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(ratings).getNextStartedActivityForResult();
        // Answers the capture with a 160x120 bitmap in the "data" extra, the thumbnail form of a
        // camera result.
        shadowOf(ratings).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
        // The selfie button is turned off once a picture has been received.
        assertFalse(ratings.findViewById(R.id.imgSelfi).isEnabled());
        settle();
        // A single right rotation, which the posted review reports as rotations "1".
        ratings.findViewById(R.id.iv_object_rotate_right).performClick();

        ((RatingBar) ratings.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) ratings.findViewById(R.id.etFeedback)).setText("Great cut");
        ratings.findViewById(R.id.img_btn_request_rating).performClick();
        JSONObject review = lastStored("review");
        assertEquals("1", review.getString("style_id"));
        // setRating(4) reaches the server as the float's string form "4.0".
        assertEquals("4.0", review.getString("star_rating"));
        assertEquals("Great cut", review.getString("comment"));
        assertEquals("1", review.getString("rotations"));
        // the picture itself goes up, as the file the media store keeps it in
        JSONObject picture = review.getJSONObject("userfile");
        assertEquals("image/jpeg", picture.getString("type"));
        assertTrue(picture.getInt("bytes") > 0);

        // The share dialog appears only after the posted review is answered, so the test idles
        // until a dialog is showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        settle();
        Dialog share = ShadowDialog.getLatestDialog();
        // The dialog repeats the comment and the rating, the snapshot it passes on.
        assertTrue(shows(share.getWindow().getDecorView(), "Great cut"));
        assertEquals(4f, ((RatingBar) share.findViewById(R.id.ratingBar)).getRating(), 0f);

        share.findViewById(R.id.fb_share_button).performClick();
        Intent facebook = nextStarted(ratings);
        assertEquals("com.facebook.katana", facebook.getPackage());
        // The first share button passes the picture as a content URI under the app's own provider
        // authority.
        assertEquals("mxi.com.styleswiper.my.package.name.provider", ((Uri) facebook.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        share.findViewById(R.id.twitter_share_button).performClick();
        Intent twitter = nextStarted(ratings);
        assertEquals("com.twitter.android", twitter.getPackage());
        // The second button passes a URI to a file named shareImage.png.
        assertTrue(((Uri) twitter.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("shareImage.png"));
        share.findViewById(R.id.instagram_share_button).performClick();
        // The third button starts a market details link for its app instead of a share.
        assertEquals("market://details?id=com.instagram.android", nextStarted(ratings).getDataString());
    }
}
