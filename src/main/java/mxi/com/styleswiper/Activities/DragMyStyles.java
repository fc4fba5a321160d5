/*
 * Fetches the user's saved styles for the device's location from a web service and shows them in a
 * vertical drag-to-reorder list. The flow is initUI, then fillingStylesData, then
 * callGetMyStylesWS, and the Volley response goes to parseMyStyes, which rebuilds receiptData and
 * installs the adapter. Ranks go back to the server through resetPosition in two ways. Finishing a
 * drag sends only the dropped item's new index, while Submit sends each row's current index and
 * then opens MyStyles. mProgressBar is replaced by each request, and cc supplies saved preferences
 * and snackbars. A local broadcast receiver is registered in initUI and unregistered in onDestroy.
 */
package mxi.com.styleswiper.Activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mxi.com.styleswiper.Adapters.MyStylesDragableAdapter;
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

public class DragMyStyles extends AppCompatActivity {

    Context mContext;

    private DragListView lstMyStyles;
    ImageView ivMenu;
    TextView ivSubmit, ivCancel;

    CommanClass cc;
    GPSTracker gps;
    LinearLayout llController;
    ProgressDialog mProgressBar;

    /**
     * Each pair holds the style's index in the server response as its id, plus the style. The
     * adapter is built over this list, and its size is the row count Submit iterates.
     */
    ArrayList<Pair<Long, MyStylesInfo>> receiptData = new ArrayList<>();
    int onResumePosition = 0;
    /**
     * Log tag shared by both requests.
     */
    String Tag = "DragMyStyle";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_activity_my_styles);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initUI() {
        mContext = this;
        gps = new GPSTracker(this);
        cc = new CommanClass(DragMyStyles.this);

        ivMenu = (ImageView) findViewById(R.id.iv_menu_my_style);
        ivSubmit = (TextView) findViewById(R.id.img_btn_submit);
        lstMyStyles = (DragListView) findViewById(R.id.drag_lst_my_styles);
        lstMyStyles.setDragListListener(new DragListView.DragListListener() {
            @Override
            public void onItemDragStarted(int position) {
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // A drop onto the same position sends nothing. Otherwise only the dropped item is
                // re-ranked; rows shifted by the move are not sent here.
                if (fromPosition != toPosition) {
                    // After the drop, the adapter's list already holds the moved item at
                    // toPosition, so this reads the dragged style.
                    MyStylesInfo object = (MyStylesInfo) ((Pair) lstMyStyles.getAdapter().getItemList().get(toPosition)).second;
                    resetPosition(toPosition, object);
                }
            }

            @Override
            public void onItemDragging(int itemPosition, float x, float y) {

            }
        });

        ivSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites the shared mProgressBar field, replacing the one from the load
                // request.
                mProgressBar = new ProgressDialog(DragMyStyles.this);
                mProgressBar.setMessage("Please wait...");
                mProgressBar.setCanceledOnTouchOutside(false);
                mProgressBar.show();

                // receiptData is filled once the styles response is parsed, and is empty before
                // that. Its size is used as the row count, while the order comes from the adapter.
                for (int i = 0; i < receiptData.size(); i++) {
                    MyStylesInfo object = (MyStylesInfo) ((Pair) lstMyStyles.getAdapter().getItemList().get(i)).second;
                    resetPosition(i, object);
                }


                // Volley runs the setPosition requests asynchronously, so the dialog closes and
                // MyStyles opens without waiting for any reply.
                mProgressBar.dismiss();
                Intent intent = new Intent(DragMyStyles.this, MyStyles.class);
                startActivity(intent);
            }
        });
        llController = (LinearLayout) findViewById(R.id.ll_controller);
        // The background follows the gender flag in saved preferences, and falls back to women_bg
        // when the flag is false.
        if (cc.loadPrefBoolean(Constants.SelectedGender.isManSelected)) {
            llController.setBackgroundResource(R.mipmap.man_bg);
        } else {
            llController.setBackgroundResource(R.mipmap.women_bg);
        }


        fillingStylesData();
        setViewClickListners();

        // Register to receive local broadcasts with the action "item_click_event".
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("item_click_event"));
    }

    private void fillingStylesData() {
        // Coordinates are turned into strings by concatenation and sent as-is. Whatever GPSTracker
        // reports at this moment is used.
        Log.e("Lat,Long", gps.getLatitude() + "," + gps.getLongitude());
        String lat = "" + gps.getLatitude();
        String lng = "" + gps.getLongitude();

        callGetMyStylesWS(lat, lng);
    }


    private void setViewClickListners() {

        ivMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(DragMyStyles.this, MenuScreen.class));
            }
        });
    }

    private void callGetMyStylesWS(final String lat, final String lng) {
        // Dismissed by the error listener or at the end of parseMyStyes, whichever path the
        // response takes.
        mProgressBar = new ProgressDialog(this);
        mProgressBar.setMessage("Please wait...");
        mProgressBar.setCanceledOnTouchOutside(false);
        mProgressBar.show();

        // A form-encoded POST: body fields come from getParams and the auth header from
        // getHeaders.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebserviceURL.url_getMyStyles,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("url_style swipers", response);
                        try {
                            // parseMyStyes catches its own exceptions, so this outer catch only
                            // sees errors thrown outside its try block.
                            parseMyStyes(response);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressBar.dismiss();
                        cc.showSnackbar(llController, "Something went wrong");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("lat", lat);
                params.put("lng", lng);

                Log.e(Tag, "params = " + params.toString());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The token is read from preferences each time the request is sent.
                headers.put("stsw-token", cc.loadPrefString("stsw-token"));

                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, "Temp");
    }

    private void parseMyStyes(String response) {

        try {
            // Replaced rather than cleared, so a repeated load never appends to an earlier result.
            receiptData = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            // The status is compared as text. Any other value leaves the list empty, but the
            // adapter is still installed below.
            if (jsonObject.getString("status").equalsIgnoreCase("200")) {
                String businessPicUrl = jsonObject.getString("business_pic_url");
                JSONArray dataArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataObj = dataArray.getJSONObject(i);
                    Log.e("My Style user", "dataObj = " + dataObj.toString());
                    MyStylesInfo myStylesInfo = new MyStylesInfo();
                    // A missing key or a non-numeric style_id throws to the catch below. That
                    // skips the adapter setup for the whole response.
                    myStylesInfo.setStyleId(Long.parseLong(dataObj.getString("style_id")));
                    myStylesInfo.setStyle(dataObj.getString("style"));
                    myStylesInfo.setLength(dataObj.getString("length"));
                    myStylesInfo.setColor(dataObj.getString("color"));
                    myStylesInfo.setImage(dataObj.getString("image"));
                    myStylesInfo.setPrice(dataObj.getString("price"));
                    myStylesInfo.setPartnerId(dataObj.getString("partner_id"));
                    myStylesInfo.setStore(dataObj.getString("store"));
                    myStylesInfo.setLat(dataObj.getString("lat"));
                    myStylesInfo.setLng(dataObj.getString("lng"));
                    myStylesInfo.setDistance(dataObj.getString("distance"));
                    myStylesInfo.setRedeemed(dataObj.getString("redeem"));
                    // A null rank falls back to the array index. For example, the third entry with
                    // a null rank gets rank 2.
                    if (dataObj.isNull("rank"))
                        myStylesInfo.setRank(i);
                    else
                        myStylesInfo.setRank(dataObj.getInt("rank"));

                    String url_profile = "";
                    // The picture name is used only when longer than 4 characters. For example,
                    // "a.jpg" becomes businessPicUrl + "/a.jpg", and a shorter value leaves the
                    // URL empty.
                    if (dataObj.getString("business_pic").length() > 4)
                        url_profile = businessPicUrl + "/" + dataObj.getString("business_pic");
                    myStylesInfo.setProPic(url_profile);
                    myStylesInfo.setPhoneNumber(dataObj.getString("phone"));
                    // Ids run 0 to n-1 in server order, and they stay attached to their styles as
                    // rows are dragged.
                    receiptData.add(new Pair<Long, MyStylesInfo>((long)i, myStylesInfo));
                }

            } else {
                cc.showSnackbar(llController, "No Style Available!");
            }
            // The layout manager and adapter are set after both the success and the non-200
            // branches, so the list is always replaced.
            lstMyStyles.setLayoutManager(new LinearLayoutManager(this));
            MyStylesDragableAdapter listAdapter = new MyStylesDragableAdapter(this, receiptData, R.layout.item_my_style_1, R.id.iv_my_style_image, false);
            lstMyStyles.setAdapter(listAdapter, true);
            lstMyStyles.setCanDragHorizontally(false);

            // Dismissed only if still showing.
            if (mProgressBar.isShowing()) {
                mProgressBar.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A missing key or malformed JSON lands here and shows the generic error message.
            mProgressBar.dismiss();
            cc.showSnackbar(llController, "Something went wrong");
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity, and MyStyles is then started explicitly.
        startActivity(new Intent(this, MyStyles.class));
    }

    @Override
    protected void onDestroy() {
        // Balances the registration in initUI.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (lstMyStyles != null) {
            lstMyStyles = null;
        }
        System.gc();
        super.onDestroy();
    }

    /**
     * Posts a single style's rank. custom_rank is the zero-based list index, so a style dropped at
     * the top is sent as "0", along with its style_id and partner_id.
     */
    private void resetPosition(final int newPos, final MyStylesInfo mStylesInfo) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebserviceURL.url_setPosition,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(Tag + "response setPosition = ", response);
                        try {
                            // A reply whose status is not "200" shows the error snackbar. A reply
                            // that is not JSON is only logged.
                            if (!new JSONObject(response).get("status").toString().equalsIgnoreCase("200"))
                                cc.showSnackbar(llController, "Something went wrong");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cc.showSnackbar(llController, "Something went wrong");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("custom_rank", String.valueOf(newPos));
                params.put("style_id", String.valueOf(mStylesInfo.getStyleId()));
                params.put("partner_id", String.valueOf(mStylesInfo.getPartnerId()));

                Log.e(Tag, "params = " + params.toString());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("stsw-token", cc.loadPrefString("stsw-token"));

                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, "Temp");


    }


    // Handler for received Intents with the action "item_click_event".
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only logs the position, defaulting to 0 when the extra is absent.
            Log.d("receiver", "Got position: " + intent.getIntExtra("position", 0));
        }
    };

    /**
     * Copies the store-name text from the pressed row into the floating view shown while dragging.
     */
    private static class MyDragItem extends DragItem {
        MyDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            CharSequence text = ((TextView) clickedView.findViewById(R.id.tv_store_name_my_style)).getText();
            ((TextView) dragView.findViewById(R.id.tv_store_name_my_style)).setText(text);
        }
    }
}
