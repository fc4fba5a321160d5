/*
 * Shows a list of styles fetched by POST with the device's current GPS position, and redeems an
 * item when the user taps it while close enough to its store. Taps arrive as local broadcasts
 * carrying a list position, which indexes into receiptData, the list rebuilt by each successful
 * fetch. A tap on an unredeemed item compares the device position with the item's coordinates.
 * Within 1.5 km it schedules a delayed review notification and sends a redeem request. Otherwise
 * it opens GenerateStyleImage. A successful redeem marks the local record and fetches the list
 * again, and the spinner posts the chosen filter and either refetches or opens DragMyStyles.
 */
package mxi.com.styleswiper.Activities;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mxi.com.styleswiper.Adapters.MyStylesAdapter;
import mxi.com.styleswiper.Models.MyStyleReceiptInfo;
import mxi.com.styleswiper.Models.MyStylesInfo;
import mxi.com.styleswiper.Network.AppController;
import mxi.com.styleswiper.Network.CommanClass;
import mxi.com.styleswiper.Network.Constants;
import mxi.com.styleswiper.Network.GPSTracker;
import mxi.com.styleswiper.Network.WebserviceURL;
import mxi.com.styleswiper.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tap receiver is registered in initUI, which runs from onCreate, and unregistered in
 * onDestroy, so taps are handled for the whole life of the activity.
 */
public class MyStyles extends AppCompatActivity {

    ImageView ivMenu;
    Spinner filter;
    /**
     * Lower-cased label of the last spinner choice, sent to the filter endpoint.
     */
    String fChoice;
    ListView lstMyStyles;
    MyStylesAdapter adapter;
    CommanClass cc;
    LinearLayout llController;
    /**
     * Replaced by a new dialog on each list fetch; both error listeners dismiss whichever dialog
     * is held here at that moment, and it is null until the first fetch starts.
     */
    ProgressDialog mProgressBar;
    /**
     * Null until the first response is parsed, then replaced by a new list on every parse,
     * including a parse with a non-200 status, which leaves it empty.
     */
    ArrayList<MyStylesInfo> receiptData;
    int onResumePosition = 0;
    /**
     * Source of the current coordinates for both the list fetch and the distance checks.
     */
    GPSTracker gps;
    String Tag = "MyStyle";
    /**
     * Last position received by the broadcast receiver; userIsInLocation reads this field, not its
     * parameters, to fill the out-of-range intent.
     */
    int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        setContentView(R.layout.activity_my_styles);
        // initUI sets up the views, starts the first fetch and registers the tap receiver.
        initUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Listens for the "item_click_event" action; when the "position" extra is absent, index 0 is
     * used.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            int position = intent.getIntExtra("position", 0);
            Log.d("receiver", "Got position: " + position);
            // Must be stored before listViewClickEvent runs, because the out-of-range branch of
            // userIsInLocation reads receiptData at this index.
            pos = position;
            listViewClickEvent(position);
        }
    };

    /**
     * Works only on an item whose redeem flag equals "No", ignoring case; any other value shows
     * the already-redeemed toast. A null receiptData, an index out of range or a null flag throws,
     * and the exception is only printed.
     */
    private void listViewClickEvent(int position) {
        try {
            if (receiptData.get(position).getRedeemed().equalsIgnoreCase("No")) {

                cc.savePrefString("position", "" + position);

                // userIsInLocation has side effects as well as a result: in range it schedules the
                // review notification, and out of range it opens GenerateStyleImage and shows a
                // toast before returning false.
                if (userIsInLocation(receiptData.get(position).getLat(),
                        receiptData.get(position).getLng(),
                        "" + receiptData.get(position).getStyleId(),
                        receiptData.get(position).getPartnerId(),
                        receiptData.get(position).getStore())) {
                    // The local record's id equals the style id (set below), so the style id works
                    // directly as the lookup key.
                    MyStyleReceiptInfo styleReceiptInfo = MyStyleReceiptInfo.findById(MyStyleReceiptInfo.class, receiptData.get(position).getStyleId());

                    // On the first in-range click a local record is created, then the location
                    // check and redeem run through CheckLocationTask. Later clicks skip creating
                    // the record and go straight to the check.
                    if (styleReceiptInfo == null) {

                        MyStyleReceiptInfo info = new MyStyleReceiptInfo();
                        // Setting the id explicitly to the style id lets this lookup and the one
                        // in RedeemAsync find the record again.
                        info.setId(receiptData.get(position).getStyleId());
                        info.setStyleID(receiptData.get(position).getStyleId());
                        info.save();
                        Log.e("Mystyle", "storename = " + receiptData.get(position).getStore());
                        // The task repeats the distance check off the main thread and may send the
                        // redeem request; GenerateStyleImage is started right away and does not
                        // wait for it.
                        new CheckLocationTask(position).execute();
                        Intent intent = new Intent(MyStyles.this, GenerateStyleImage.class);
                        intent.putExtra(Constants.GenerateReceiptImage.selectedStyleID, receiptData.get(position).getStyleId());
                        intent.putExtra(Constants.GenerateReceiptImage.selectedStyleStore, receiptData.get(position).getStore());
                        intent.putExtra(Constants.GenerateReceiptImage.selectedStylePrice, receiptData.get(position).getPrice());
                        intent.putExtra(Constants.GenerateReceiptImage.selectedStyleImage, receiptData.get(position).getFullImage());
                        startActivity(intent);

                    } else {
                        // The record already exists here, so the check runs directly on the main
                        // thread.
                        CheckLocationofUser(receiptData.get(position).getLat(),
                                receiptData.get(position).getLng(),
                                "" + receiptData.get(position).getStyleId(),
                                receiptData.get(position).getPartnerId(),
                                receiptData.get(position).getStore());
                    }

                }
            } else {
                cc.showToast("You already have redeemed this offer");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initUI() {
        gps = new GPSTracker(MyStyles.this);
        cc = new CommanClass(MyStyles.this);
        ivMenu = (ImageView) findViewById(R.id.iv_menu_my_style);
        filter = (Spinner) findViewById(R.id.filter_spinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.filters_array, android.R.layout.simple_spinner_dropdown_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filter.setAdapter(adapter);

        // The listener is attached only after this call, so this initial selection does not go
        // through the listener.
        filter.setSelection(0, false);
        filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A label such as "Price" becomes "price".
                fChoice = parent.getItemAtPosition(position).toString().toLowerCase();
                // The filter choice is posted for every selection, including "style rank"; its
                // response is only logged.
                callPostToFilter(fChoice);

                // "style rank" opens DragMyStyles with no refetch; any other choice reloads the
                // list with the current GPS position.
                if (fChoice.equalsIgnoreCase("style rank")) {
                    Intent intent = new Intent(MyStyles.this, DragMyStyles.class);
                    startActivity(intent);
                } else {
                    fillingStylesData();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        lstMyStyles = (ListView) findViewById(R.id.lst_my_styles);
        llController = (LinearLayout) findViewById(R.id.ll_controller);

        // The background follows the saved gender preference, and women_bg is also used when the
        // preference is false.
        if (cc.loadPrefBoolean(Constants.SelectedGender.isManSelected)) {
            llController.setBackgroundResource(R.mipmap.man_bg);
        } else {
            llController.setBackgroundResource(R.mipmap.women_bg);
        }

        // First fetch; it needs gps and cc, which are created at the start of this method.
        fillingStylesData();

        setViewClickListners();

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("item_click_event"));

    }

    /**
     * The coordinates are sent as plain string concatenations of the doubles, for example 12.5
     * becomes "12.5".
     */
    private void fillingStylesData() {
        Log.e("Lat,Long", "" + gps.getLatitude() + "," + gps.getLongitude());
        callGetMyStylesWS("" + gps.getLatitude(), "" + gps.getLongitude());
    }

    private void setViewClickListners() {

        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent menuScreenActivity = new Intent(MyStyles.this, MenuScreen.class);
                startActivity(menuScreenActivity);
            }
        });
    }

    protected void onDestroy() {
        // Unregistering here matches the registration in initUI, so no broadcast reaches a
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (lstMyStyles != null) {
            lstMyStyles = null;
        }
        System.gc();
        super.onDestroy();
    }

    /**
     * Rounds both positions to at most six decimals with DecimalFormat (default half-even, so
     * 12.34567891 becomes "12.345679") and parses them back before measuring. A non-numeric Lat or
     * Lng throws NumberFormatException, which is printed and ends the check with no message to the
     * user.
     */
    private void CheckLocationofUser(String Lat, String Lng, String styleId, String partner_id, String Store) {
        DecimalFormat df = new DecimalFormat("##.######");
        try {

            String styleLat = df.format(Double.parseDouble(Lat));
            String styleLng = df.format(Double.parseDouble(Lng));

            String lat = df.format(gps.getLatitude());
            String lng = df.format(gps.getLongitude());

            Log.e("current_lat", " = " + lat);
            Log.e("current_lng", " = " + lng);

            double dist = distance(Double.parseDouble(styleLat), Double.parseDouble(styleLng), Double.parseDouble(lat), Double.parseDouble(lng), "K");
            Log.e("CheckLocationofUser", "dist = " + dist);

            // Same 1.5 km threshold as userIsInLocation; in range with no connection, nothing
            // happens and no message is shown.
            if (dist <= 1.5) {
                Log.e("CheckLocationofUser", "dist is less than 0.10");

                if (cc.isConnectingToInternet()) {
                    RedeemAsync(MyStyles.this, partner_id, styleId);
                }

            } else {

                cc.showToast("Please visit " + Store + " and use this receipt to redeem offer");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads receiptData when doInBackground runs, not when the task is created, so the stored
     * position indexes whatever list is current at that moment.
     */
    public class CheckLocationTask extends AsyncTask<String, Void, Void> {

        int position = 0;

        public CheckLocationTask(int position) {
            this.position = position;
        }

        @Override
        protected Void doInBackground(String... params) {

            try {
                CheckLocationofUser(receiptData.get(position).getLat(),
                        receiptData.get(position).getLng(),
                        "" + receiptData.get(position).getStyleId(),
                        receiptData.get(position).getPartnerId(),
                        receiptData.get(position).getStore());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Nothing is passed to onPostExecute, which does only the default work.
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Builds the review notification now but posts it about 25 seconds later through an alarm
     * broadcast to NotificationBuilder. On Android O and later the notification needs the
     * "channel-01" channel, so it is created before the builder refers to it.
     */
    public void showNotification(Context context, String styleid, String partnerid) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Channel Name";
            NotificationChannel channel = new NotificationChannel("channel-01", name, NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
        }
        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel-01")
                .setSmallIcon(R.mipmap.ic_stat_notifications_active)
                .setLargeIcon(bm)
                .setContentTitle("Style Swiper")
                .setAutoCancel(true)
                .setContentText("Click to give your stylist a style swiper review");


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Tapping the notification opens Ratings with the style, the partner and the two image
        // values from Constants, read at the time this method runs.
        Intent resultIntent = new Intent(context, Ratings.class);
        resultIntent.putExtra("style_id", styleid);
        resultIntent.putExtra("partner_id", partnerid);
        resultIntent.putExtra("profile_pic", Constants.pro_pic);
        resultIntent.putExtra("celeb_pic", Constants.images);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        Notification notification = builder.build();


        // The notification is posted later by NotificationBuilder when the alarm fires
        Intent notificationIntent = new Intent(context, NotificationBuilder.class);
        notificationIntent.putExtra(NotificationBuilder.NOTIFICATION_ID, 1);
        notificationIntent.putExtra(NotificationBuilder.NOTIFICATION, notification);
        // Request code 1 with FLAG_CANCEL_CURRENT cancels the broadcast from an earlier call, so
        // at most one scheduled review notification is pending at a time.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // 25000 ms is 25 seconds on the elapsed-realtime clock, which keeps counting during sleep;
        // the WAKEUP type wakes the device to deliver the alarm.
        long futureInMillis = SystemClock.elapsedRealtime() + 25000;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 19 on, set is inexact, so delivery can come later than the 25 seconds.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }

    /**
     * Uses the same rounding and distance as CheckLocationofUser and returns true only when the
     * store is at most 1.5 km away. A parse failure is printed and returns false with no UI shown.
     */
    private boolean userIsInLocation(String Lat, String Lng, String styleId, String partner_id, String Store) {
        DecimalFormat df = new DecimalFormat("##.######");
        boolean isInLocation = false;
        try {

            String styleLat = df.format(Double.parseDouble(Lat));
            String styleLng = df.format(Double.parseDouble(Lng));

            String lat = df.format(gps.getLatitude());
            String lng = df.format(gps.getLongitude());

            Log.e("current_lat", " = " + lat);
            Log.e("current_lng", " = " + lng);

            double dist = distance(Double.parseDouble(styleLat), Double.parseDouble(styleLng), Double.parseDouble(lat), Double.parseDouble(lng), "K");
            Log.e("userIsInLocation", "dist = " + dist);

            if (dist <= 1.5) {
                showNotification(getBaseContext(), styleId, partner_id);
                isInLocation = true;
            } else {
                // This intent is filled from receiptData at pos, the last broadcast position,
                // rather than from this method's arguments.
                Intent intent = new Intent(MyStyles.this, GenerateStyleImage.class);
                intent.putExtra(Constants.GenerateReceiptImage.selectedStyleID, receiptData.get(pos).getStyleId());
                intent.putExtra(Constants.GenerateReceiptImage.selectedStyleStore, receiptData.get(pos).getStore());
                intent.putExtra(Constants.GenerateReceiptImage.selectedStylePrice, receiptData.get(pos).getPrice());
                intent.putExtra(Constants.GenerateReceiptImage.selectedStyleImage, receiptData.get(pos).getFullImage());
                startActivity(intent);
                cc.showToast("Please visit " + Store + " and use this receipt to redeem offer");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInLocation;
    }

    /**
     * Spherical law of cosines: the central angle in degrees times 60 gives nautical miles, and
     * times 1.1515 gives statute miles. "K" converts to km and "N" to nautical miles; any other
     * unit returns miles. Example: (0,0) to (0,1) gives 1 degree, 69.09 miles and about 111.19 km,
     * so the 1.5 km threshold is about 0.0135 degrees of latitude.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2, String unit) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Rounding can put the cosine a hair above 1 for the same point, where acos has no value.
        dist = Math.acos(Math.min(dist, 1));
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        if (unit.equals("K")) {
            dist = dist * 1.609344;
        } else if (unit.equals("N")) {
            dist = dist * 0.8684;
        }
        return (dist);
    }


    /*::	This function converts decimal degrees to radians						 :*/

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /*::	This function converts radians to decimal degrees						 :*/

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Posts style_id and partner_id with the stored token; context is not read.
     */
    private void RedeemAsync(Context context, final String partnerid, final String styleid) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                WebserviceURL.url_redeem, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // get().toString() matches both a numeric 200 and a string "200".
                    String status = jsonObject.get("status").toString();
                    if (status.equalsIgnoreCase("200")) {
                        // Both callers reach this point only after a record with this id exists:
                        // it is saved before CheckLocationTask starts, or found before
                        // CheckLocationofUser is called directly. The id string came from "" + a
                        // long, so it parses back to the same long.
                        MyStyleReceiptInfo styleReceiptInfo = MyStyleReceiptInfo.findById(MyStyleReceiptInfo.class, Long.parseLong(styleid));
                        styleReceiptInfo.setRedeemed(true);
                        styleReceiptInfo.save();
                        // The refetch rebuilds receiptData and the adapter, so the list shows the
                        // server's new redeem state.
                        fillingStylesData();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error Response", "Error: " + error.getMessage());
                // Every Volley error, including a server error, shows this same no-connection
                // toast.
                cc.showToast("Oops! No Internet connection");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("style_id", styleid);
                params.put("partner_id", partnerid);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The token comes from preferences under "stsw-token"; in debug builds only the
                // header names are logged, never the value.
                headers.put("stsw-token", cc.loadPrefString("stsw-token"));
                if (Constants.isDebug) {
                    Log.e("MyStyle", "headers = " + headers.keySet().toString());
                }
                return headers;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest,"Temp");
    }

    /**
     * Maps a filter name to a spinner index. "distance" and any unmatched value, including null,
     * go to 0, "price" to 1 and "set rank" to 2. The constant-first equals keeps a null fil from
     * throwing.
     */
    public void loadFilter(String fil, Spinner filter) {
        if ("distance".equals(fil)) {
            filter.setSelection(0);
        } else if ("price".equals(fil)) {
            filter.setSelection(1);
        } else if ("set rank".equals(fil)) {
            filter.setSelection(2);
        } else {
            filter.setSelection(0);
        }
    }

    /**
     * The response is parsed only for logging, and a JSONException is ignored. The error path
     * dismisses the dialog of the latest list fetch, since this method creates none of its own.
     */
    public void callPostToFilter(final String fChoice) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                WebserviceURL.url_postToFilter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("200")) {
                        Log.e("url_style swipers", response);
                    }
                } catch (JSONException e) {

                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.dismiss();
                cc.showSnackbar(llController, "Something went wrong");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("fil", String.valueOf(fChoice));

                Log.e(Tag, "params = " + params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("stsw-token", cc.loadPrefString("stsw-token"));
                if (Constants.isDebug) {
                    Log.e(Tag, "headers = " + headers.keySet().toString());
                }
                return headers;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest,"Temp");
    }

    private void callGetMyStylesWS(final String lat, final String lng) {
        // A new dialog is created on each call and is closed by parseMyStyes or by the error
        // listener.
        mProgressBar = new ProgressDialog(this);
        mProgressBar.setMessage("Please wait...");
        mProgressBar.setCanceledOnTouchOutside(false);
        mProgressBar.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                WebserviceURL.url_getMyStyles, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("url_style swipers", response);

                try {
                    // parseMyStyes catches its own exceptions, so this catch is reached only by
                    // something outside that method.
                    parseMyStyes(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.dismiss();
                cc.showSnackbar(llController, "Something went wrong");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("lat", lat);
                params.put("lng", lng);

                Log.e(Tag, "params = " + params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("stsw-token", cc.loadPrefString("stsw-token"));
                if (Constants.isDebug) {
                    Log.e(Tag, "headers = " + headers.keySet().toString());
                }
                return headers;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest,"Temp");
    }

    /**
     * Builds a new MyStylesInfo list from the "data" array, then always replaces the adapter, so a
     * non-200 status shows an empty list with a snackbar.
     */
    private void parseMyStyes(String response) {
        try {
            MyStylesInfo mstObj;
            receiptData = new ArrayList<>();
            JSONObject jsonObj = new JSONObject(response);
            String businessPicUrl = "";
            String status = jsonObj.getString("status");
            if (status.equalsIgnoreCase("200")) {
                // Each item's business_pic is joined to this base URL with a "/".
                businessPicUrl = jsonObj.getString("business_pic_url");
                String filtered = jsonObj.getString("filtered");

                JSONArray datArray = jsonObj.getJSONArray("data");
                for (int i = 0; i < datArray.length(); i++) {
                    JSONObject dataObj = datArray.getJSONObject(i);
                    Log.e("My Style user", "dataObj = " + dataObj.toString());

                    mstObj = new MyStylesInfo();
                    // style_id arrives as a string and must parse as a long. A missing key or a
                    // bad number throws, and the catch below ends the parse and closes the dialog.
                    // The items read so far stay in receiptData, but the adapter keeps its old list.
                    mstObj.setStyleId(Long.parseLong(dataObj.getString("style_id")));
                    mstObj.setStyle(dataObj.getString("style"));
                    mstObj.setLength(dataObj.getString("length"));
                    mstObj.setColor(dataObj.getString("color"));
                    mstObj.setImage(dataObj.getString("image"));
                    mstObj.setFullImage(dataObj.getString("full_image"));
                    mstObj.setPrice(dataObj.getString("price"));
                    mstObj.setPartnerId(dataObj.getString("partner_id"));
                    mstObj.setStore(dataObj.getString("store"));
                    mstObj.setLat(dataObj.getString("lat"));
                    mstObj.setLng(dataObj.getString("lng"));
                    mstObj.setDistance(dataObj.getString("distance"));
                    mstObj.setRedeemed(dataObj.getString("redeem"));

                    String Pro_pic = "";
                    // A business_pic longer than 4 characters is used: "a.jpg" (5 characters)
                    // becomes base + "/a.jpg", while "" or "x.p" leaves the picture empty.
                    if ((dataObj.getString("business_pic")).length() > 4) {
                        Pro_pic = businessPicUrl + "/" + dataObj.getString("business_pic");
                    }

                    mstObj.setProPic(Pro_pic);
                    mstObj.setPhoneNumber(dataObj.getString("phone"));
                    receiptData.add(mstObj);
                }
            } else {
                cc.showSnackbar(llController, "No Style Available!");
            }

            // The adapter is created again on each parse and receives llController along with the
            // list.
            adapter = new MyStylesAdapter(MyStyles.this, receiptData, llController);
            lstMyStyles.setAdapter(adapter);
            // notifyDataSetChanged runs only when the dialog was still showing. A dialog already
            // closed elsewhere is left as it is.
            if (mProgressBar.isShowing()) {
                mProgressBar.dismiss();
                adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, such as a missing key or a non-200 body without "data", closes
            // the dialog and shows a generic snackbar.
            mProgressBar.dismiss();
            cc.showSnackbar(llController, "Something went wrong");
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then StyleSwiper is started explicitly.
        super.onBackPressed();
        Intent intent = new Intent(MyStyles.this, StyleSwiper.class);
        startActivity(intent);
    }
}
