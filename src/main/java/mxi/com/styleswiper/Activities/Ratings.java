/*
 * Lets the user photograph a selfie, rate a style with stars and a comment, post that review to
 * the server, and then share a snapshot of a summary dialog. onCreate reads partner, style and
 * picture locations from the launching intent and wires the clicks. Tapping the selfie view opens
 * the camera, and onActivityResult stores the shot in the media store, reads its EXIF orientation,
 * and rotates and crops it square into myBitmap. The rotate button turns the shown image by 90
 * degrees and counts the turns in rotations, which PostReview sends along with the file found at
 * imagePath. A successful response builds the dialog whose window captureScreen snapshots for the
 * share buttons, so sharing can only happen after a post has succeeded.
 */
package mxi.com.styleswiper.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import mxi.com.styleswiper.Network.AppController;
import mxi.com.styleswiper.Network.CommanClass;
import mxi.com.styleswiper.Network.Constants;
import mxi.com.styleswiper.Network.WebserviceURL;
import mxi.com.styleswiper.R;

public class Ratings extends Activity implements View.OnClickListener {

    /**
     * imgSelfi shows the square selfie and also acts as the camera button until a picture is set,
     * after which it is disabled.
     */
    ImageView imgSelfi, imgClbPic,ivObjectRotateRight;
    TextView submit;
    CommanClass cc;
    RatingBar rating;
    /**
     * Read from the intent extras in onCreate; image and profileimage are picture locations loaded
     * with Picasso, and partnerid and styleid are sent as post fields.
     */
    String partnerid, image, styleid, profileimage;
    EditText feedback;
    /**
     * Created anew on each successful response in PostReview; captureScreen reads its window, so
     * it stays null until a post has succeeded.
     */
    Dialog dialog;
    final int CAMERA_IMAGE_REQUEST = 100;
    /**
     * imagePath stays empty until a capture resolves to a media store file path, and getBody then
     * leaves the picture part out; mCurrentPhotoPath holds the last path found by
     * getRealPathFromURI.
     */
    String imagePath = "", mCurrentPhotoPath;
    /**
     * Separates the multipart parts; it must match the boundary named in getBodyContentType and
     * must not occur inside any field value or image bytes.
     */
    private static final String BOUNDARY = "StyleSwiperReviewPartBoundary";
    /**
     * Number of 90-degree turns made with the rotate button, sent as the "rotations" field; a new
     * capture does not reset it, so three taps send "3".
     */
    int rotations = 0;
    /**
     * The latest square selfie, shown in imgSelfi and reused on the share dialog.
     */
    Bitmap myBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        cc = new CommanClass(this);

        imgSelfi = (ImageView) findViewById(R.id.imgSelfi);
        submit = (TextView) findViewById(R.id.img_btn_request_rating);
        rating = (RatingBar) findViewById(R.id.ratingBar);
        feedback = (EditText) findViewById(R.id.etFeedback);
        imgClbPic = (ImageView) findViewById(R.id.imgClbPic);

        ivObjectRotateRight = (ImageView) findViewById(R.id.iv_object_rotate_right);

        // Every extra read here may be null, and a null bundle would throw on the first read.
        Bundle b = getIntent().getExtras();
        partnerid = b.getString("partner_id");
        styleid = b.getString("style_id");
        profileimage = b.getString("profile_pic");
        image = b.getString("celeb_pic");

        Picasso.with(this).load(image).into(imgClbPic);

        // Resets two static fields shared through Constants each time this screen is created.
        Constants.pro_pic = "";
        Constants.images = "";

        setViewClickListners();
    }


    /**
     * Starts a camera app only when some activity can handle the capture intent; otherwise the tap
     * does nothing. The result returns to onActivityResult under CAMERA_IMAGE_REQUEST.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, CAMERA_IMAGE_REQUEST);
        }
    }


    /**
     * With no output location set on the capture intent, the camera hands back a small thumbnail
     * bitmap in the "data" extra, which is what this method processes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled capture returns RESULT_CANCELED, so it is skipped before data is read. Any
        // other non-OK code is dropped by the inner check.
        if (requestCode == CAMERA_IMAGE_REQUEST && resultCode != Activity.RESULT_CANCELED) {
            Log.e("tag", "data=" + data.getExtras());
            if (resultCode == Activity.RESULT_OK) {
                if (data.getExtras() != null) {
                    Bundle extras = data.getExtras();
                    Log.e("extras", "extras=" + extras.keySet().toString());
                    Bitmap bp = (Bitmap) extras.get("data");
                    try {
                        // Saves the thumbnail to the media store and resolves its file path so
                        // that EXIF can be read and getBody can upload the file; any failure
                        // leaves imagePath as it was.
                        imagePath = getRealPathFromURI(getImageUri(getApplicationContext(), bp));
                        Log.e("image Path", "image path =" + imagePath);
                    } catch (Exception e) {

                    }


                    // rot stays 0 when reading EXIF fails, for example when imagePath is empty.
                    int rot = 0;
                    try {
                        File imageFile = new File(imagePath);
                        ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rot = 270;
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rot = 180;
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rot = 90;
                                break;

                            // ORIENTATION_NORMAL falls through to the default, so both give no
                            // rotation.
                            case ExifInterface.ORIENTATION_NORMAL:

                            default:
                                rot = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                    Matrix matrix = new Matrix();
                    matrix.postRotate(rot);

                    Bitmap rotatedBitmap = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), matrix, true);

                    // Crops the top-left square whose side is the shorter edge; a 160x120 rotated
                    // bitmap gives a 120x120 square.
                    int itemHeight;

                    if (rotatedBitmap.getHeight() <= rotatedBitmap.getWidth())
                        itemHeight = rotatedBitmap.getHeight();
                    else
                        itemHeight = rotatedBitmap.getWidth();

                    myBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, itemHeight, itemHeight);
                    imgSelfi.setImageBitmap(myBitmap);
                    // Disabling the view stops further taps from taking another picture.
                    imgSelfi.setEnabled(false);



                }
            }
        }
    }


    /**
     * Builds a multipart POST and queues it on the shared Volley queue. Volley calls getHeaders,
     * getBodyContentType and getBody when it performs the request, so the rating, comment and file
     * are read at that time, not when the button is tapped.
     */
    private void PostReview() {
        StringRequest strReq = new StringRequest(Request.Method.POST, WebserviceURL.url_postReview, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response url", response);
                // This dialog is the summary card that the share buttons snapshot through
                // captureScreen.
                dialog = new Dialog(Ratings.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.dialog_share_rating);

                RelativeLayout rlMain =(RelativeLayout)dialog.findViewById(R.id.rlMain);
                // Tapping the card's root layout closes it, opens the menu screen and finishes
                // this one.
                rlMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(Ratings.this, MenuScreen.class);
                        startActivity(intent);
                        finish();
                    }
                });
                RatingBar dialog_rating = (RatingBar) dialog.findViewById(R.id.ratingBar);
                // Copies the submitted star value; the comment text is copied only when it is not
                // empty, otherwise the layout's own text stays.
                dialog_rating.setRating(rating.getRating());
                ImageView iv_celebrity = (ImageView) dialog.findViewById(R.id.iv_celebrity);
                if (image != null) {
                    Picasso.with(Ratings.this).load(image).into(iv_celebrity);
                } else {
                    Picasso.with(Ratings.this).load(R.mipmap.ic_default).into(iv_celebrity);
                }
                ImageView iv_used_profile = (ImageView) dialog.findViewById(R.id.iv_used_profile);
                ImageView iv_pro_pic = (ImageView) dialog.findViewById(R.id.iv_pro_pic);
                // myBitmap is null when no selfie was taken, which leaves this view empty.
                iv_used_profile.setImageBitmap(myBitmap);
                TextView tvcommment = (TextView) dialog.findViewById(R.id.tvcommment);
                if (!feedback.getText().toString().equalsIgnoreCase("")) {
                    tvcommment.setText(feedback.getText().toString());
                }

                if (profileimage != null) {
                    Picasso.with(Ratings.this).load(profileimage).into(iv_pro_pic);
                } else {
                    Picasso.with(Ratings.this).load(R.mipmap.ic_default).into(iv_pro_pic);
                }

                ImageButton fb = (ImageButton) dialog.findViewById(R.id.fb_share_button);
                fb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(Ratings.this, "Please be patient while FB launches..", Toast.LENGTH_SHORT).show();
                        shareOnFb();
                    }
                });
                ImageButton twitter = (ImageButton) dialog.findViewById(R.id.twitter_share_button);
                twitter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareOnTwitter();
                    }
                });
                ImageButton instagram = (ImageButton) dialog.findViewById(R.id.instagram_share_button);
                instagram.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The snapshot is taken at tap time, while the dialog is still showing.
                        shareOnInstagram(Ratings.this, captureScreen());
                    }
                });

                dialog.show();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged: no dialog appears, so the share buttons are never
                // reached.
                Log.e("Error Response", "Error: " + error.getMessage());

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<String, String>();
                params.put("style_id", styleid);
                params.put("partner_id", partnerid);
                // The float rating becomes text, so 3.5 stars is sent as "3.5".
                params.put("star_rating", rating.getRating() + "");
                params.put("comment", feedback.getText().toString());
                // The selfie's path on this device: getBody sends the file itself in its place.
                params.put("userfile", imagePath);
                params.put("rotations", String.valueOf(rotations));
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "multipart/form-data; boundary=" + BOUNDARY;
            }

            /**
             * The fields go as multipart form data, so that "userfile" is the picture file taken as
             * the selfie. Without a picture file that part is left out.
             */
            @Override
            public byte[] getBody() throws AuthFailureError {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                Map<String, String> params = getParams();
                // Removing the path keeps it out of the text parts; an empty path gives a File
                // that isFile rejects, so no picture part is written.
                File selfie = new File(params.remove("userfile"));
                try {
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        // Each text part is a boundary line, a disposition header naming the
                        // field, a blank line and the value, so rotations of 2 becomes
                        // "--StyleSwiperReviewPartBoundary", then name="rotations", a blank line
                        // and "2".
                        body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                                + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
                    }
                    if (selfie.isFile()) {
                        body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"userfile\"; filename=\""
                                + selfie.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
                        // Copies the file in 8 KB chunks until read returns -1 at the end of the
                        // stream.
                        try (FileInputStream in = new FileInputStream(selfie)) {
                            byte[] buffer = new byte[8192];
                            for (int read; (read = in.read(buffer)) > 0; ) {
                                body.write(buffer, 0, read);
                            }
                        }
                        // The CRLF ends the file data before the next boundary line.
                        body.write("\r\n".getBytes("UTF-8"));
                    }
                    // The closing boundary carries two trailing dashes, marking the end of all
                    // parts.
                    body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
                } catch (IOException e) {
                    // An I/O failure is only printed, and whatever was written before it is still
                    // sent as the body.
                    e.printStackTrace();
                }
                return body.toByteArray();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The token stored in preferences under "stsw-token" is sent as a header on every
                // review post.
                headers.put("stsw-token", cc.loadPrefString("stsw-token"));
                if (Constants.isDebug)
                    Log.e("MyStyle", "headers = " + headers.keySet().toString());
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "Temp");
    }

    private void setViewClickListners() {
        submit.setOnClickListener(this);
        imgSelfi.setOnClickListener(this);
        ivObjectRotateRight.setOnClickListener(this);
    }


    /**
     * Saves the bitmap into the device media store with the title "Title" and returns the URI the
     * store gives back, so getRealPathFromURI can turn it into a file path.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column, the file path on disk, from the first row the URI query returns; it
     * returns an empty string when the query gives no cursor, and stores the result in
     * mCurrentPhotoPath.
     */
    public String getRealPathFromURI(Uri uri) {
        String path = "";
        if (getContentResolver() != null) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                path = cursor.getString(idx);
                cursor.close();
            }
        }
        mCurrentPhotoPath = path;
        return path;
    }


    /**
     * Dispatches the three clicks registered in setViewClickListners by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_request_rating:
                PostReview();
                break;

            case R.id.iv_object_rotate_right:
                rotations = rotateImage(rotations);
                break;

            case R.id.imgSelfi:
                dispatchTakePictureIntent();
                break;
        }
    }


    /**
     * Copies what imgSelfi currently draws, turns it 90 degrees clockwise, crops it square into
     * myBitmap and returns the count plus one. The parameter hides the field, so the caller must
     * store the result; a count of 1 returns 2.
     */
    public int rotateImage(int rotations) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);

        // The drawing cache holds the view as drawn, so each turn works on an image at the view's
        // size rather than on the camera thumbnail.
        imgSelfi.setDrawingCacheEnabled(true);
        imgSelfi.buildDrawingCache();
        Bitmap bitmap = imgSelfi.getDrawingCache();
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        int itemHeight;

        if (rotatedBitmap.getHeight() <= rotatedBitmap.getWidth())
            itemHeight = rotatedBitmap.getHeight();
        else
            itemHeight = rotatedBitmap.getWidth();

        myBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, itemHeight, itemHeight);

        imgSelfi.setImageBitmap(myBitmap);
        // The rotated and cropped bitmaps are separate copies, so turning the cache off afterwards
        // does not affect the image now set.
        imgSelfi.setDrawingCacheEnabled(false);
        rotations++;
        return rotations;
    }



    /**
     * Copies the dialog's whole window as a bitmap. The copy is needed because the cache bitmap is
     * released when caching is turned off on the next line.
     */
    private Bitmap captureScreen() {
        View v = dialog.getWindow().getDecorView();
        v.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return bmp;
    }

    private void shareOnInstagram(Context context, Bitmap bitmap) {
        // The app counts as installed when its package has a launch intent; otherwise its store
        // page is opened instead.
        boolean installed = context.getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null;
        if (installed) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setPackage("com.instagram.android");
            try {
                // The snapshot is inserted into the media store and its URI sent as the stream; on
                // failure the intent is still started without a stream.
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "I am Happy", "Share happy !")));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set the MIME type
            share.setType("image/jpeg");
            startActivity(share);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=com.instagram.android"));
            startActivity(intent);


        }
    }

    /**
     * Writes the dialog snapshot as a PNG to shareImage.png in the external cache and sends it,
     * with a body text, straight to the named package. The second setType replaces the first, so
     * the intent goes out typed as image/jpeg.
     */
    private void shareOnTwitter() {
        Bitmap b = captureScreen();

        try {
            File file = new File(getExternalCacheDir(), "shareImage.png");
            FileOutputStream fOut = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            // Made readable by all apps because the file is passed as a plain file URI.
            file.setReadable(true, false);


            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String sharedBodyText = "Testing image sharing";
            shareIntent.putExtra(Intent.EXTRA_TEXT, sharedBodyText);
            shareIntent.setType("text/plain");


            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            shareIntent.setType("image/jpeg");
            shareIntent.setPackage("com.twitter.android");

            startActivity(shareIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Works like shareOnTwitter but exposes the file through a FileProvider URI. The authority is
     * the package name plus a fixed suffix and must match a provider declared for the app, or
     * getUriForFile throws and the catch below swallows it.
     */
    private void shareOnFb() {
        Bitmap b = captureScreen();

        try {
            // Both share methods write the same cache file, so each share overwrites the previous
            // snapshot.
            File file = new File(getExternalCacheDir(), "shareImage.png");
            FileOutputStream fOut = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            file.setReadable(true, false);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String sharedBodyText = "Testing image sharing";
            shareIntent.putExtra(Intent.EXTRA_TEXT, sharedBodyText);
            shareIntent.setType("text/plain");


            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    Ratings.this,
                    getApplicationContext().getPackageName() + ".my.package.name.provider",
                    file));
            shareIntent.setType("image/jpeg");
            shareIntent.setPackage("com.facebook.katana");

            startActivity(shareIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back always opens the menu screen and finishes this one, whatever activity lies beneath.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(Ratings.this, MenuScreen.class));
        finish();
    }

}
