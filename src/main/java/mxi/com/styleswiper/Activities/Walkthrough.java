/*
 * Plays a video bundled in the app's raw resources and, when playback completes, opens StyleSwiper
 * and finishes itself.
 */
package mxi.com.styleswiper.Activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;

import mxi.com.styleswiper.R;

public class Walkthrough extends AppCompatActivity {

    SimpleDraweeView myDraweeView;

    VideoView videoMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walkthrough);

        videoMain = (VideoView) findViewById(R.id.videoview);
        // Builds an android.resource URI from the package name and the raw resource id, so the
        // video is read from the app itself and no file or network access is needed.
        Uri uri = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.styleswiper_removedatapolicy);
        videoMain.setVideoURI(uri);
        videoMain.start();


        videoMain.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only completion moves on; the screen has no skip or back handling of its own.
                startActivity(new Intent(Walkthrough.this, StyleSwiper.class));
                finish();
            }
        });
    }
}
