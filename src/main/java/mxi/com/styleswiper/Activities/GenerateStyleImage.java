/*
 * Shows a style image with its price and, once the image has loaded, saves a snapshot of the
 * framed layout as a PNG named after the store and the current time. The launching intent's extras
 * give the store name, style id, price and image URL, and getIntentData reads them only after
 * initUI has found the views it writes to. The snapshot is taken on the UI thread, written to
 * external storage by ImageSave on a background thread, and a MyStyleReceiptInfo record keyed by
 * the style id is saved only if the write worked. Once the image has loaded, tapping the frame
 * opens the saved image if a record exists, and otherwise captures it again.
 */
package mxi.com.styleswiper.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import mxi.com.styleswiper.Models.MyStyleReceiptInfo;
import mxi.com.styleswiper.Network.CommanClass;
import mxi.com.styleswiper.Network.Constants;
import mxi.com.styleswiper.R;

public class GenerateStyleImage extends AppCompatActivity {
    ImageView ivStyleImage;
    FrameLayout flStyleImage;
    ProgressBar mProgressBar;
    TextView tvPrice;
    String price, imagePath;
    long styleID;
    String storeName;
    CommanClass cc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_style_image);
        initUI();
    }

    /**
     * Finds the views before getIntentData runs, because getIntentData sets the price text and
     * starts the image load into these views.
     */
    private void initUI() {
        this.cc = new CommanClass(this);
        this.flStyleImage = (FrameLayout) findViewById(R.id.fl_style_image);
        this.ivStyleImage = (ImageView) findViewById(R.id.iv_style_receipt);
        this.mProgressBar = (ProgressBar) findViewById(R.id.pgb_image_loading_style_receipt);
        this.tvPrice = (TextView) findViewById(R.id.tv_price_in_receipt);
        getIntentData();
        // Tapping the image closes the screen. Tapping the frame around it is handled separately
        // once the image has loaded.
        this.ivStyleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GenerateStyleImage.this.finish();
            }
        });
    }

    private void getIntentData() {
        // The launching intent must carry extras, because getExtras() returns null when it has
        // none.
        Bundle extras = getIntent().getExtras();
        this.storeName = extras.getString(Constants.GenerateReceiptImage.selectedStyleStore);
        // getLong returns 0 when the key is missing, so the receipt record would then use id 0.
        this.styleID = extras.getLong(Constants.GenerateReceiptImage.selectedStyleID);
        this.price = extras.getString(Constants.GenerateReceiptImage.selectedStylePrice);
        this.imagePath = extras.getString(Constants.GenerateReceiptImage.selectedStyleImage);
        // A price extra of "25" is shown as "$25".
        this.tvPrice.setText("$" + this.price);
        // No fade-in, so the capture below takes the image at full strength.
        Picasso.with(this).load(this.imagePath).noFade().into(this.ivStyleImage, new com.squareup.picasso.Callback() {
            public void onSuccess() {
                GenerateStyleImage.this.mProgressBar.setVisibility(View.GONE);
                // Posting defers the capture until the loaded image has been laid out, so the
                // drawing cache holds the image at its real size.
                GenerateStyleImage.this.ivStyleImage.post(new Runnable() {
                    @Override
                    public void run() {
                        // Sets the notInReceipt preference to true before each capture; MenuScreen
                        // sets it to false when My Styles is opened.
                        GenerateStyleImage.this.cc.savePrefBoolean("notInReceipt", true);
                        Log.e("Generate Image++++++", "If");
                        GenerateStyleImage.this.saveOfferAsImage();
                    }
                });
                GenerateStyleImage.this.flStyleImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        GenerateStyleImage.this.cc.savePrefBoolean("notInReceipt", true);
                        // Looks the receipt up by the style id, which saveOfferAsImage also uses
                        // as the record id.
                        MyStyleReceiptInfo receipt = MyStyleReceiptInfo.findById(MyStyleReceiptInfo.class, GenerateStyleImage.this.styleID);
                        if (receipt == null) {
                            Log.e("Generate Image++++++", "If");
                            GenerateStyleImage.this.saveOfferAsImage();
                            return;
                        }
                        Log.e("Generate Image++++++", "else");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // Uses the stored absolute path as a file URI, so the viewer opens the PNG
                        // that ImageSave wrote.
                        intent.setDataAndType(Uri.parse("file://" + receipt.getStyleImage()), "image/");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        GenerateStyleImage.this.startActivity(intent);
                    }
                });
            }

            // On a load error the progress bar stays visible, no snapshot is taken and the frame
            // gets no tap handler.
            public void onError() {
            }
        });
    }

    /**
     * The database record is written by the background task, and only once the file is there.
     */
    public void saveOfferAsImage() {
        try {
            // The path ends with a slash, so appending fileName gives the same full path that
            // storeImage builds.
            String folder_main = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Styles Swiper/";
            // Turns the drawing cache on only for this one capture and turns it off again just
            // after.
            this.flStyleImage.setDrawingCacheEnabled(true);
            System.gc();
            // A copy, as the cache is rebuilt for the next capture and released with the view.
            Bitmap finalBitmap = Bitmap.createBitmap(this.flStyleImage.getDrawingCache());
            this.flStyleImage.setDrawingCacheEnabled(false);
            // The pattern gives the short month name, day, two-digit year, hour, minute and
            // second, joined by underscores.
            SimpleDateFormat formatter = new SimpleDateFormat("MMM_dd_yy_hh_mm_ss");
            formatter.setLenient(false);
            String str_time = formatter.format(new Date());
            String fileName = this.storeName + "_" + str_time + ".png";
            Log.e("file name", "" + fileName);
            String image_path = folder_main + fileName;
            MyStyleReceiptInfo receipt = new MyStyleReceiptInfo();
            // Keyed by the style id, as MyStyles and the frame's tap look the receipt up.
            receipt.setId(this.styleID);
            receipt.setStyleID(this.styleID);
            receipt.setStyleImage(image_path);
            // Hands the copied bitmap to the background task, so the slow PNG write happens off
            // the UI thread.
            new ImageSave(finalBitmap, fileName, receipt).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the folder if needed and writes the bitmap as PNG (the quality value is ignored for
     * this lossless format). Returns the full path on success, or an empty string on any failure,
     * which ImageSave checks before saving the record.
     */
    private String storeImage(Bitmap image, String fileName) {
        File pictureFile = new File(Environment.getExternalStorageDirectory() + "/Styles Swiper/");
        pictureFile.mkdirs();
        String filename = pictureFile.toString() + "/" + fileName;
        try (FileOutputStream fos = new FileOutputStream(filename);
             BufferedOutputStream bos = new BufferedOutputStream(fos)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            return filename;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the field that refers to the image view and asks for a garbage collection.
        if (ivStyleImage != null) {
            ivStyleImage = null;
            System.gc();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Does the same clearing as onBackPressed, for when the activity is destroyed by other
        // means.
        if (ivStyleImage != null) {
            ivStyleImage = null;
            System.gc();
        }
    }

    /**
     * Writes the captured bitmap off the UI thread, then saves its record if the file was written;
     * the String parameters are not read.
     */
    public class ImageSave extends AsyncTask<String, Void, Void> {
        private Bitmap bitmap;
        private String filename;
        /**
         * Starts empty so that an exception in doInBackground leaves it empty and the record is
         * not saved.
         */
        private String fPath = "";
        private MyStyleReceiptInfo record;

        public ImageSave(Bitmap bitmap, String filename, MyStyleReceiptInfo record) {
            this.bitmap = bitmap;
            this.filename = filename;
            this.record = record;
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                fPath = storeImage(bitmap, filename);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!fPath.isEmpty()) {
                record.save();
            }
        }
    }
}
