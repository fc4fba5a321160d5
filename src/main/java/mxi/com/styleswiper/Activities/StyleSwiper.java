/*
 * Runs a swipe deck of hair styles. Pages of styles are fetched by POST from a business URL or a
 * repository URL, filtered by gender, location and the colour, style and length tags the user
 * selected. Each page is stored in the local AllStylesInfo table, and the rows not yet swiped are
 * shown as cards. A left or right swipe marks the row 1 or 2 in that table and reports the single
 * vote, which can open a liked dialog or a like-percentage snackbar. When the deck runs out, that
 * vote's response loads the next page, or page 1 of the other source after the last page. The
 * page, total page count and source URL live in preferences, so a new launch can resume the same
 * page.
 */
package mxi.com.styleswiper.Activities;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mxi.com.styleswiper.Fragment.LikedMsgDialog;
import mxi.com.styleswiper.Fragment.LikedMsgDialog2;
import mxi.com.styleswiper.Models.AllStylesInfo;
import mxi.com.styleswiper.Models.TagColors;
import mxi.com.styleswiper.Models.TagLengths;
import mxi.com.styleswiper.Models.TagStyles;
import mxi.com.styleswiper.Network.AppController;
import mxi.com.styleswiper.Network.CommanClass;
import mxi.com.styleswiper.Network.Constants;
import mxi.com.styleswiper.Network.GPSTracker;
import mxi.com.styleswiper.Network.WebserviceURL;
import mxi.com.styleswiper.R;
import mxi.com.styleswiper.tindercard.FlingCardListener;
import mxi.com.styleswiper.tindercard.SwipeFlingAdapterView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own like, nope and menu buttons, and receives the fling
 * library's action-down callback.
 */
public class StyleSwiper extends AppCompatActivity implements FlingCardListener.ActionDownInterface, View.OnClickListener{

    /**
     * Static so removeBackground can reach it; a new adapter is built each time a parsed page
     * leaves at least one unswiped row.
     */
    public static MyAppAdapter myAppAdapter;
    /**
     * Holder of whichever card getView bound most recently, not necessarily the top card;
     * removeBackground works through it.
     */
    public static ViewHolder viewHolder;
    /**
     * Cards still to swipe, queried as the rows with is_liked 0 after each page; the fling
     * callbacks treat index 0 as the top card.
     */
    private ArrayList<AllStylesInfo> allStylesInfos;
    private SwipeFlingAdapterView flingContainer;
    private ImageView ivLike;
    private ImageView ivNope;
    private ImageView ivMenu;
    /**
     * Static slot set to the liked row just before a liked dialog is shown or the partnerless
     * counter is advanced.
     */
    public static AllStylesInfo sharedStyleInfo;

    /**
     * Set when the adapter reports zero items left; the next single-vote response reads it to load
     * the next page and then clears it.
     */
    boolean isLastRecored = false;
    String Tag = "StyleSwiper";
    /**
     * Comma-joined filter values, rebuilt from the tag tables at the start of every styles request
     * and read when the request body is built.
     */
    String strColors = "";
    String strStyles = "";
    String strLengths = "";
    /**
     * "Male" or "Female", taken from the isManSelected preference before each styles request.
     */
    String strGender ="";
    CommanClass cc;
    ProgressDialog mProgressBar;
    GPSTracker gps;
    /**
     * GPS coordinates stored as text, read once in onCreate and reused as lat and lng for every
     * later page, including pages loaded after swipes.
     */
    public String currentLat;
    public String currentLong;
    ImageView ivEmpty;
    LinearLayout llController;
    /**
     * Static count of right swipes, so it carries over between instances of this screen in the
     * same process.
     */
    public static int likeCount = 0;
    /**
     * Read by the batched likes response, which finishes the screen when it is set.
     */
    boolean isBackPressed = false;
    /**
     * Read by the batched likes response, which opens MyStyles and clears it when it is set.
     */
    boolean isMystyleSelected = false;
    LocationManager mlocManager;
    /**
     * Counts nearby liked styles whose partner id is 0; see the trace in saveStylesToDataBase for
     * when it shows LikedMsgDialog2.
     */
    public static int associateCount = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_swiper);
        cc = new CommanClass(this);

        // Calling GPSTracker for get the current lat long
        gps = new GPSTracker(this);
        // The doubles are turned into text by concatenation, for example 12.5 becomes "12.5",
        // because the request params are strings.
        currentLat = gps.getLatitude() + "";
        currentLong = gps.getLongitude() + "";

        //Initializing views
        flingContainer = (SwipeFlingAdapterView) findViewById(R.id.frame);
        ivNope = (ImageView) findViewById(R.id.iv_nope);
        ivLike = (ImageView) findViewById(R.id.iv_like);
        ivMenu = (ImageView) findViewById(R.id.iv_menu_style_swiper);
        ivEmpty = (ImageView) findViewById(R.id.empty_view);
        llController = (LinearLayout) findViewById(R.id.ll_controller);

        // set background man or women
        if (cc.loadPrefBoolean(Constants.SelectedGender.isManSelected)) {
            llController.setBackgroundResource(R.mipmap.man_bg);
        } else {
            llController.setBackgroundResource(R.mipmap.women_bg);
        }

        //Setting onclick listeners to views
        setViewClickListners();

        if (Constants.isDebug)
        {
            Log.e(Tag,"current lat = " + currentLat);
            Log.e(Tag,"current long = " + currentLong);

        }

        // A first launch, a gender change or a settings change restarts at page 1 of the business
        // URL, and only a gender change also clears the stored rows before the page is stored. Any
        // other start resumes the URL and page saved by the last request.
        if (cc.loadPrefBoolean("isFirstTime"))
        {
            cc.savePrefString(Constants.currentWebServiceURL, WebserviceURL.url_getStylesFromhBusiness);
            callGetStylesWS(currentLat, currentLong, "1", WebserviceURL.url_getStylesFromhBusiness, false);
        }
        else if (Constants.SelectedGender.isGenderChanged)
        {
            cc.savePrefString(Constants.currentWebServiceURL, WebserviceURL.url_getStylesFromhBusiness);
            callGetStylesWS(currentLat, currentLong, "1", WebserviceURL.url_getStylesFromhBusiness, true);
        }
        else if (cc.loadPrefBoolean(Constants.SettingScreen.isSettingChange))
        {
            cc.savePrefString(Constants.currentWebServiceURL, WebserviceURL.url_getStylesFromhBusiness);
            callGetStylesWS(currentLat, currentLong, "1", WebserviceURL.url_getStylesFromhBusiness, false);
        }
        else
        {
            String currentURL = cc.loadPrefString(Constants.currentWebServiceURL);
            Log.e(Tag, "currentURL = " + currentURL);
            // The resumed page is fetched again and merged by style id with the stored rows, so
            // swipes already made on it are kept.
            callGetStylesWS(currentLat, currentLong, cc.loadPrefString("currentPage"), currentURL, false);
            cc.savePrefBoolean(Constants.SettingScreen.isSettingChange, false);
        }

        //set the fling listener
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener()
        {

            @Override
            public void removeFirstObjectInAdapter() {
            }

            @Override
            public void onLeftCardExit(Object dataObject) {

                if(allStylesInfos.size() >= 0 )
                {
                    // The row is read at index 0 before the removal below, since the report and
                    // the database update both need the row that was on top.
                    callSingleLikedStyleWS(String.valueOf(allStylesInfos.get(0).getStyleId()), allStylesInfos.get(0).getPartnerId(), "No");
                    saveStylesToDataBase(allStylesInfos.get(0).getId(), 1);
                    allStylesInfos.remove(0);
                    myAppAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onRightCardExit(Object dataObject) {

                if(allStylesInfos.size() >= 0){
                    likeCount += 1;
                    callSingleLikedStyleWS(String.valueOf(allStylesInfos.get(0).getStyleId()), allStylesInfos.get(0).getPartnerId(), "Yes");
                    saveStylesToDataBase(allStylesInfos.get(0).getId(), 2);
                    allStylesInfos.remove(0);
                    myAppAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                try {
                    Log.e(Tag, "itemsInAdapter = " + itemsInAdapter);
                    if (itemsInAdapter == 0)
                    {
                        // the next page is requested after the last swipe is sent
                        isLastRecored = true;
                        Log.e("@dev_a","000000");
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                View view = flingContainer.getSelectedView();
                if(view != null){
                    view.findViewById(R.id.background).setAlpha(0);
                    view.findViewById(R.id.item_swipe_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                    view.findViewById(R.id.item_swipe_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);

                }
            }
        });


        // Optionally add an OnItemClickListener
        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                // Hides the tapped card's background through alpha rather than visibility, then
                // redraws the deck.
                View view = flingContainer.getSelectedView();
                view.findViewById(R.id.background).setAlpha(0);
                myAppAdapter.notifyDataSetChanged();

            }
        });

    }


    /**
     * Builds a prompt that cannot be cancelled and has only a Yes button, which opens the system
     * location settings.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private void setViewClickListners() {
        ivNope.setOnClickListener(this);
        ivLike.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
    }

    @Override
    public void onActionDownPerform()
    {
        if (Constants.isDebug)
        {
          Log.e("action","bingo");
        }
    }

    /**
     * Hides the background of the last bound card through the static holder and refreshes the
     * static adapter. Both must already be set by an earlier getView call and parse.
     */
    public static void removeBackground(){

        viewHolder.background.setVisibility(View.GONE);
        myAppAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_nope:
                if (allStylesInfos != null && allStylesInfos.size() > 0)
                    flingContainer.getTopCardListener().selectLeft();
                else
                    cc.showSnackbar(llController, "Unable to reach server, please check connection");
                break;
            case R.id.iv_like:
                if (allStylesInfos != null && allStylesInfos.size() > 0)
                    flingContainer.getTopCardListener().selectRight();
                else
                    cc.showSnackbar(llController, "Unable to reach server, please check connection");
                break;
            case R.id.iv_menu_style_swiper:
                startActivity(new Intent(StyleSwiper.this, MenuScreen.class));
                break;
        }
    }
    /**
     * This loads one page of styles from the given URL and rebuilds the deck from the local table.
     * When isDeleteDB is true, the table is cleared before the page is stored.
     */
    private void callGetStylesWS(final String lat , final String lng, final String pageNumber, final String webserviceURL, final boolean isDeleteDB)
    {
        // A fresh dialog is stored in the shared field for each request, so the handlers dismiss
        // whichever dialog was created last.
        mProgressBar = new ProgressDialog(this);
        mProgressBar.setMessage("Please wait...");
        mProgressBar.setCanceledOnTouchOutside(false);
        mProgressBar.show();

        // Saved before the request is sent, so a failed request still leaves this page and URL as
        // the resume point for the next launch.
        cc.savePrefString("currentPage", pageNumber);
        cc.savePrefString(Constants.currentWebServiceURL, webserviceURL);

        // Filters are read from the tag tables when the call is made; an empty selection is sent
        // as an empty string.
        strColors = getColors();
        strStyles = getStyle();
        strLengths = getLength();
        if (cc.loadPrefBoolean(Constants.SelectedGender.isManSelected)){
            strGender = "Male";
        }else {
            strGender = "Female";
        }

        Log.e(Tag,"strColors = " + strColors);

        Log.e(Tag,"webserviceURL = " + webserviceURL);

        // POST form request. A reply is handed to parseStyes, and any exception from it is only
        // logged.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, webserviceURL, new Response.Listener<String>() {

            @Override
            public void onResponse(final String response)
            {
                Log.e("url_style swipers", response);
                try{
                    parseStyes(response, isDeleteDB, webserviceURL);

                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(final VolleyError error)
            {
                // A network failure dismisses the dialog and shows the snackbar, leaving the deck
                // and the stored rows unchanged.
                mProgressBar.dismiss();
                Log.e("VolleyError",error.toString());
                cc.showSnackbar(llController, "Unable to reach server, please check connection");

            }
        }){
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                if (Constants.isDebug)
                {
                Log.e(Tag,"In webservice calling current lat = " + lat);
                Log.e(Tag, "In webservice calling current long = " + lng);
                }
                Map<String, String>  params = new HashMap<>();

                Log.e(Tag,"gender = " + strGender);
                params.put("gender",strGender);
                params.put("lat", lat);
                params.put("lng", lng);
                params.put("page", pageNumber);
                params.put("color",strColors);
                params.put("style",strStyles);
                params.put("length",strLengths);

                Log.e(Tag, "params = " + params.toString());
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("stsw-token", cc.loadPrefString("stsw-token"));
                if (Constants.isDebug)
                {
                Log.e(Tag, "headers = " + headers.keySet());
                }
                return headers;
            }

        };

        AppController.getInstance().addToRequestQueue(stringRequest, "Temp");
    }

    /**
     * Every path dismisses the progress dialog, apart from the fallback request, which opens its
     * own.
     */
    private void parseStyes(String responseResult , boolean isDeleteDB, String webserviceURL)
    {
        try {
            // The list is replaced at the start, so it no longer refers to the adapter's list
            // until a new adapter is built below.
            allStylesInfos = new ArrayList<>();

            JSONObject stylesObj = new JSONObject(responseResult);
            String status = stylesObj.getString("status");
            // The settings flag is cleared once the reply parses as JSON, whatever its status.
            cc.savePrefBoolean(Constants.SettingScreen.isSettingChange, false);

            if (status.equalsIgnoreCase("200")) {

                // Rows are cleared only after a 200 reply, so a failed refresh keeps the old rows
                // and swipe marks.
                if (isDeleteDB && AllStylesInfo.count(AllStylesInfo.class) > 0)
                {
                    AllStylesInfo.deleteAll(AllStylesInfo.class);
                }


                // The server's page and total overwrite the page saved before the request. They
                // are parsed as integers when the deck empties.
                String currentPage = stylesObj.getString("page");
                String totalPage = stylesObj.getString("totalpage");
                cc.savePrefString("currentPage", currentPage);
                cc.savePrefString("total_number", totalPage);

                // A successful first load ends first-launch mode, so the next launch takes another
                // branch in onCreate.
                if (cc.loadPrefBoolean("isFirstTime")) {
                    cc.savePrefBoolean("isFirstTime", false);
                }

                String business_path = stylesObj.getString("business_pic_url");
                JSONArray dataArry = stylesObj.getJSONArray("data");
                for (int i = 0; i < dataArry.length(); i++) {
                    JSONObject dataObj = dataArry.getJSONObject(i);

                    Log.e(Tag, "dataObj.toString() = " + dataObj.toString());

                    AllStylesInfo allStylesInfoObj = new AllStylesInfo();
                    // The style id doubles as the row id, so findById below finds the earlier copy
                    // of the same style, and saving it updates that row.
                    allStylesInfoObj.setId(Long.parseLong(dataObj.getString("style_id")));
                    allStylesInfoObj.setStyleId(Long.parseLong(dataObj.getString("style_id")));
                    allStylesInfoObj.setStyle(dataObj.getString("style"));
                    allStylesInfoObj.setLength(dataObj.getString("length"));
                    allStylesInfoObj.setColor(dataObj.getString("color"));
                    allStylesInfoObj.setImage(dataObj.getString("image"));
                    allStylesInfoObj.setPrice(dataObj.getString("price"));
                    allStylesInfoObj.setPartnerId(dataObj.getString("partner_id"));
                    allStylesInfoObj.setStore(dataObj.getString("store"));
                    allStylesInfoObj.setLat(dataObj.getString("lat"));
                    allStylesInfoObj.setLng(dataObj.getString("lng"));
                    allStylesInfoObj.setPhoneNumber(dataObj.getString("phone"));

                    String business_pic = "";
                    // The picture name is joined to business_pic_url with a slash only when it is
                    // longer than four characters; shorter values leave the path empty.
                    if (dataObj.getString("business_pic").length() > 4)
                    {
                        business_pic = business_path + "/" +dataObj.getString("business_pic");
                    }
                    allStylesInfoObj.setProPic(business_pic);

                    int likePer;
                    // The server can send the text "null", which becomes 0. Other values are
                    // rounded, so "66.6" gives 67 and "12.5" gives 13.
                    String like_per= dataObj.getString("like_per");
                    Log.e("dev_b","like "+like_per);
                    if (!like_per.equalsIgnoreCase("null")) {
                        likePer =Math.round(Float.parseFloat(dataObj.getString("like_per")));
                    }
                    else
                    {
                        likePer =0;
                    }
                    Log.e("dev_b","like per "+likePer);
                    allStylesInfoObj.setLikePer(likePer+"");

                    allStylesInfoObj.setDistance(dataObj.getString("distance"));
                    // A row stored before keeps the liked state and upload mark of its swipe.
                    AllStylesInfo storedStyle = AllStylesInfo.findById(AllStylesInfo.class, allStylesInfoObj.getId());
                    allStylesInfoObj.setIsLiked(storedStyle == null ? 0 : storedStyle.getIsLiked());
                    // Redeemed is reset to false on every fetch, unlike the liked and uploaded
                    // marks copied from the stored row above.
                    allStylesInfoObj.setRedeemed(false);
                    allStylesInfoObj.setUploaded(storedStyle != null && storedStyle.isUploaded());
                    allStylesInfoObj.save();

                }
                // The deck is rebuilt from the whole table, not just this page. Unswiped rows from
                // earlier pages stay in it, and rows marked 1 or 2 are left out.
                allStylesInfos = (ArrayList<AllStylesInfo>) AllStylesInfo.find(AllStylesInfo.class, "is_liked = ?", "0");
                Log.e(Tag, "total item = " + allStylesInfos.size());

                // A new adapter is built only when rows remain. Otherwise the empty image is shown
                // and the earlier adapter stays attached.
                if (allStylesInfos.size() > 0) {

                        myAppAdapter = new MyAppAdapter(allStylesInfos, this);
                        flingContainer.setAdapter(myAppAdapter);
                        ivEmpty.setVisibility(View.GONE);

                }else {
                    ivEmpty.setVisibility(View.VISIBLE);
                    flingContainer.setEmptyView(ivEmpty);
                    cc.showSnackbar(llController, "No Style Available!");
                }

                if (mProgressBar.isShowing())
                {
                    mProgressBar.dismiss();
                    if (allStylesInfos.size() > 0)
                    {
                        myAppAdapter.notifyDataSetChanged();
                    }
                }

            } else {
               if (mProgressBar.isShowing())
               {
                 mProgressBar.dismiss();
               }
                // A failed business page falls back to page 1 of the repository URL. A failed
                // repository page ends on the empty image, so the fallback runs once per failure.
                if (webserviceURL.equalsIgnoreCase(WebserviceURL.url_getStylesFromhBusiness))
                {
                    ivEmpty.setVisibility(View.GONE);
                    callGetStylesWS(currentLat,currentLong,"1", WebserviceURL.url_getStylesFromRepository, false);
                }else
                {
                    ivEmpty.setVisibility(View.VISIBLE);
                    flingContainer.setEmptyView(ivEmpty);
                    cc.showSnackbar(llController, "Unable to reach server, please check connection");
                }



            }
        }catch (Exception e){
            e.printStackTrace();
            // Any error, such as a missing key or a non-numeric style_id, ends the load with only
            // the dialog dismissed.
            if (mProgressBar.isShowing()) {
                mProgressBar.dismiss();
            }
        }
    }

    /**
     * Card views for one item. background is static, so all holders share the one assigned last,
     * which removeBackground hides.
     */
    public static class ViewHolder {
        public static FrameLayout background;
        public TextView DataText;
        public ImageView cardImage;
        public ProgressBar mProgressBar;

    }

    /**
     * stylesList is the same list as allStylesInfos. Removals in the fling callbacks shrink this
     * adapter directly.
     */
    public class MyAppAdapter extends BaseAdapter{


        public ArrayList<AllStylesInfo> stylesList;
        public Context context;
        private MyAppAdapter(ArrayList<AllStylesInfo> apps, Context context) {
            this.stylesList = apps;
            this.context = context;
        }

        @Override
        public int getCount() {
            return stylesList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }



        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            if (rowView == null) {

                LayoutInflater inflater = getLayoutInflater();
                rowView = inflater.inflate(R.layout.item, parent, false);
                // configure view holder
                viewHolder = new ViewHolder();
                viewHolder.background = (FrameLayout) rowView.findViewById(R.id.background);
                viewHolder.DataText = (TextView) rowView.findViewById(R.id.bookText);
                viewHolder.cardImage = (ImageView) rowView.findViewById(R.id.cardImage);
                viewHolder.mProgressBar = (ProgressBar) rowView.findViewById(R.id.pgb_image_loading_style_swiper);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            if(stylesList.size()!=0){
                viewHolder.DataText.setText(""+stylesList.get(position).getStore());
                Log.e(Tag, "style getId() = " + stylesList.get(position).getId());
                Log.e(Tag, "style getStyleId() = " + stylesList.get(position).getStyleId());
                Log.e(Tag, "style Image path = " + stylesList.get(position).getImage());
                // This card's spinner, as viewHolder may hold a later card when the image arrives.
                final ProgressBar spinner = viewHolder.mProgressBar;
                Picasso.with(StyleSwiper.this)
                        .load(stylesList.get(position).getImage())
                        .into(viewHolder.cardImage, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                spinner.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {

                            }
                        });
            }
            else {
                // The no_media drawable is loaded with no callback, so the spinner is hidden
                // directly.
                Picasso.with(StyleSwiper.this)
                        .load(R.drawable.no_media)
                        .into(viewHolder.cardImage);
                viewHolder.mProgressBar.setVisibility(View.GONE);

            }


            return rowView;
        }
    }

    /**
     * Records the swipe on the stored row, 1 for left and 2 for right. For a like, it chooses what
     * follows from distance and partner id. A missing row is skipped, and any parse failure is
     * only logged.
     */
    private void saveStylesToDataBase(long id, int isLiked)
    {
        try
        {
            AllStylesInfo allSavedStyle = AllStylesInfo.findById(AllStylesInfo.class, id);
            if (allSavedStyle != null)
            {
                allSavedStyle.setIsLiked(isLiked);
                allSavedStyle.save();
                if (isLiked == 2)
                {

                    // Distance and partner id are stored as text and parsed here. The limit of 50
                    // includes 50 itself, and a partner id of "0" or "0.0" counts as no partner.
                    if (Double.parseDouble(allSavedStyle.getDistance())<=50) {
                        if (Double.parseDouble(allSavedStyle.getPartnerId())!=0) {
                            showLikedDialogs(allSavedStyle);
                        } else {
                            sharedStyleInfo = allSavedStyle;
                            // Starting at 0, five such likes raise the count to 5; the sixth shows
                            // LikedMsgDialog2 and resets it to 0.
                            if (associateCount == 5) {
                                associateCount = 0;
                                LikedMsgDialog2 likedMsgDialog = new LikedMsgDialog2();
                                likedMsgDialog.setCancelable(false);
                                likedMsgDialog.show(getFragmentManager(), "Sample Fragment");
                            }else{
                                associateCount++;
                            }
                        }
                    }
                    else{
                        Log.e("@@", "else_distance"+allSavedStyle.getDistance());
                    }
                }
                else{
                    Log.e("@@", "else_isLiked");
                }
                // Runs after any dialog above, for left and right swipes alike, unless the stored
                // percentage is "0", "null" or empty.
                if (!allSavedStyle.getLikePer().equalsIgnoreCase("0") && !allSavedStyle.getLikePer().equalsIgnoreCase("null") && !allSavedStyle.getLikePer().equalsIgnoreCase("")) {
                    cc.showSnackbar(llController, allSavedStyle.getLikePer() + " % People like this style");
                }



            }

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the same percentage snackbar and then deletes the row. A later fetch of that style
     * would store it again with is_liked 0, so it would return to the deck.
     */
    private void deleteStylesToDataBase(long id)
    {
        try
        {
            AllStylesInfo allSavedStyle = AllStylesInfo.findById(AllStylesInfo.class, id);
            if (allSavedStyle != null)
            {
                if (!allSavedStyle.getLikePer().equalsIgnoreCase("0") && !allSavedStyle.getLikePer().equalsIgnoreCase("null") && !allSavedStyle.getLikePer().equalsIgnoreCase("0"))
                {
                    cc.showSnackbar(llController, allSavedStyle.getLikePer() + " % People like this style");
                }
                boolean deleted = allSavedStyle.delete();
                Log.e(Tag, "deleted index = " + deleted);
            }

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reports one vote as style_id, partner_id and like. Its response handler also drives paging
     * once the deck has emptied.
     */
    private void callSingleLikedStyleWS(final String styleId,final String partnerId, final String like)
    {

            // Kept in a variable so the error listener can run the same handler with a status
            // other than 200.
            final Response.Listener<String> onReported = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("url_likedStyles", response);
                    try {
                        JSONObject likedStylesObj = new JSONObject(response);
                        String status = likedStylesObj.getString("status");
                        // A 200 reply marks every liked row not yet uploaded as uploaded, not only
                        // the style in this request.
                        if (status.equalsIgnoreCase("200"))
                        {

                            List<AllStylesInfo> storedStyles = AllStylesInfo.listAll(AllStylesInfo.class);
                            for (int i=0; i < storedStyles.size(); i++)
                            {
                                if (storedStyles.get(i).getIsLiked() == 2)
                                {
                                    if (!storedStyles.get(i).isUploaded())
                                    {
                                        AllStylesInfo savedLikedStyle = AllStylesInfo.findById(AllStylesInfo.class, storedStyles.get(i).getId());
                                        savedLikedStyle.isUploaded = true;
                                        savedLikedStyle.save();
                                    }
                                }
                            }

                        }

                        // Before a source's last page, the next page of the same source is loaded.
                        // On the last page the table is cleared and page 1 of the other source is
                        // loaded with isDeleteDB set, so page 3 of 3 from the business URL moves
                        // to page 1 of the repository URL.
                        if (isLastRecored) {
                            // Both values come from preferences written by parseStyes. Text that
                            // is not a number throws here, and the exception is only logged,
                            // leaving isLastRecored set.
                            final int currentpage = Integer.parseInt(cc.loadPrefString("currentPage"));
                            int totalPage = Integer.parseInt(cc.loadPrefString("total_number"));
                            if (currentpage == totalPage) {
                                if (cc.loadPrefString(Constants.currentWebServiceURL).equalsIgnoreCase(WebserviceURL.url_getStylesFromRepository)) {
                                    Log.e(Tag, "In if currentPage == totalPage ");
                                    AllStylesInfo.deleteAll(AllStylesInfo.class);
                                    callGetStylesWS(currentLat, currentLong, "1", WebserviceURL.url_getStylesFromhBusiness, true);
                                } else {
                                    Log.e(Tag, "In if currentPage == totalPage ");
                                    AllStylesInfo.deleteAll(AllStylesInfo.class);
                                    callGetStylesWS(currentLat, currentLong, "1", WebserviceURL.url_getStylesFromRepository, true);
                                }

                            } else {
                                callGetStylesWS(currentLat, currentLong, "" + (currentpage + 1), cc.loadPrefString(Constants.currentWebServiceURL), false);
                            }
                            // Cleared only after the request is queued, so the first vote response
                            // after the deck empties triggers the load and later ones see the flag
                            // off.
                            isLastRecored = false;

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            StringRequest stringRequest = new StringRequest(Request.Method.POST, WebserviceURL.url_likedStyles, onReported, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VolleyError", error.toString());
                    cc.showSnackbar(llController, "Unable to reach server, please check connection");
                    // An unsent report still lets the last card bring the next page, as a refused one does.
                    onReported.onResponse("{\"status\":\"unsent\"}");

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();

                    params.put("style_id",styleId);
                    params.put("partner_id",partnerId);
                    params.put("like", like);

                    if (Constants.isDebug)
                    {
                    Log.e(Tag, "Liked webservice params = " + params.toString());
                    }
                    Log.e("dev_a", "Liked webservice params = " + params.toString());
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("stsw-token", cc.loadPrefString("stsw-token"));

                    if (Constants.isDebug) {
                        Log.e(Tag, "headers = " + headers.keySet());
                    }

                    return headers;
                }
            };

            AppController.getInstance().addToRequestQueue(stringRequest, "Temp");

    }


    /**
     * Uploads every liked row not yet marked uploaded in one request to the liked-styles URL. Each
     * style id is a key and its partner id the value. A 200 reply marks them uploaded, then the
     * screen finishes if back was pressed or opens MyStyles if that was requested.
     */
    private void callLikedStylesWS()
    {
        mProgressBar = new ProgressDialog(this);
        mProgressBar.setMessage("Please wait...");
        mProgressBar.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebserviceURL.url_likedStyles, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (Constants.isDebug)
                {
                Log.e("url_likedStyles", response);
                }

                try {
                    JSONObject likedStylesObj = new JSONObject(response);
                    String status = likedStylesObj.getString("status");
                    if (status.equalsIgnoreCase("200"))
                    {

                        List<AllStylesInfo> storedStyles = AllStylesInfo.listAll(AllStylesInfo.class);
                        for (int i=0; i < storedStyles.size(); i++)
                        {
                            if (storedStyles.get(i).getIsLiked() == 2)
                            {
                                if (!storedStyles.get(i).isUploaded())
                                {
                                    AllStylesInfo savedLikedStyle = AllStylesInfo.findById(AllStylesInfo.class, storedStyles.get(i).getId());
                                    savedLikedStyle.isUploaded = true;
                                    savedLikedStyle.save();
                                }
                            }
                        }

                    }
                    if (mProgressBar.isShowing())
                    {
                        mProgressBar.dismiss();
                    }
                    if (isBackPressed){
                        finish();
                    }else if(isMystyleSelected) {
                        isMystyleSelected = false;
                        startActivity(new Intent(StyleSwiper.this,MyStyles.class));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure dismisses the dialog without the finish or MyStyles step, so the user
                // stays on this screen.
                mProgressBar.dismiss();
                Log.e("VolleyError", error.toString());
               cc.showSnackbar(llController, "Something went wrong");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Built when Volley sends the request, so it reflects the table at send time; with
                // nothing pending the body is empty.
                List<AllStylesInfo> storedStyles = AllStylesInfo.listAll(AllStylesInfo.class);
                Map<String, String> params = new HashMap<>();
                for (int i=0; i < storedStyles.size(); i++)
                {
                    if (storedStyles.get(i).getIsLiked() == 2)
                    {
                        if (!storedStyles.get(i).isUploaded())
                        {
                            params.put(String.valueOf(storedStyles.get(i).getStyleId()),String.valueOf(storedStyles.get(i).getPartnerId()));
                        }
                    }
                }

                if (Constants.isDebug)
                {
                Log.e(Tag, "Liked webservice params = " + params.toString());
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("stsw-token", cc.loadPrefString("stsw-token"));
                if (Constants.isDebug)
                {
                Log.e(Tag, "headers = " + headers.keySet());
                }
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest, "Temp");

    }

    //getting colour tags which are selected
    private String getColors()
    {
        // The first colour tag with slider value 2 is returned alone. Otherwise every tag at 1 is
        // joined with commas, so red and blue at 1 give "red,blue". No selection or an error gives
        // an empty string.
        String temp = "";
        String selectedColor = "";
        try {
            List<TagColors> tagColors = TagColors.listAll(TagColors.class);
            for (int i = 0; i < tagColors.size(); i++)
            {
                if (tagColors.get(i).getTagSliderValue() == 2)
                {
                    return tagColors.get(i).getColorTag();
                }
                else if (tagColors.get(i).getTagSliderValue() == 1)
                {
                    selectedColor = selectedColor + tagColors.get(i).getColorTag() + ",";
                }
            }
            if (selectedColor.length() > 0) {
                // Drops the trailing comma the loop leaves after the last tag.
                temp = selectedColor.substring(0, selectedColor.length() - 1);
                Log.e(Tag, "temp = " + temp);
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return temp;
    }

    //getting Style tags which are selected
    private String getStyle()
    {
        // Same rule as getColors, over the style tags: a value of 2 is returned alone, and values
        // of 1 are joined with commas.
        String temp = "";
        String selectedStyle = "";
        try
        {
            List<TagStyles> tagStyles = TagStyles.listAll(TagStyles.class);
            for (int i = 0; i < tagStyles.size(); i++)
            {
                if (tagStyles.get(i).getTagSliderValue() == 2)
                {
                    return tagStyles.get(i).getStyleTag();
                }
                else if (tagStyles.get(i).getTagSliderValue() == 1)
                {
                    selectedStyle = selectedStyle + tagStyles.get(i).getStyleTag() + ",";
                }
            }
            if (selectedStyle.length() > 0) {
                temp = selectedStyle.substring(0, selectedStyle.length() - 1);
                Log.e(Tag, "temp = " + temp);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return temp;
    }

    //getting Length tags which are selected
    private String getLength()
    {
        // Same rule again over the length tags: the first tag at 2 is returned alone, otherwise
        // tags at 1 are joined and the trailing comma removed.
        String temp = "";
        String selectedLength = "";
        try
        {
            List<TagLengths> tagLengths = TagLengths.listAll(TagLengths.class);
            for (int i = 0; i < tagLengths.size(); i++)
            {
                if (tagLengths.get(i).getTagSliderValue() == 2)
                {
                    return tagLengths.get(i).getLenghtsTag();
                }
                else if (tagLengths.get(i).getTagSliderValue() == 1)
                {
                    selectedLength = selectedLength + tagLengths.get(i).getLenghtsTag() + ",";
                }
            }
            if (selectedLength.length() > 0) {
                temp = selectedLength.substring(0, selectedLength.length() - 1);
                Log.e(Tag, "selectedLength = " + temp.length());
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return temp;
    }

    @Override
    protected void onPause() {
        Log.e(Tag,"onPause is calling");
        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
            isBackPressed = true;
            super.onBackPressed();


    }

    /**
     * Sets the static sharedStyleInfo to the liked row first, then shows a LikedMsgDialog that
     * cannot be cancelled.
     */
    private void showLikedDialogs(AllStylesInfo allSavedStyle)
    {
        System.gc();
        sharedStyleInfo = allSavedStyle;
        Log.e("@@", allSavedStyle.getDistance());
        Log.e("@@", allSavedStyle.getPhoneNumber()+"");
        Log.e("@@", allSavedStyle.getPrice());
        Log.e("@@", allSavedStyle.getStore());
        Log.e("@@", allSavedStyle.getImage()+"");
        Log.e("@@", allSavedStyle.getProPic()+"");
        FragmentManager fragmentManager = getFragmentManager();
        LikedMsgDialog likedMsgDialog = new LikedMsgDialog();
        likedMsgDialog.setCancelable(false);
        likedMsgDialog.show(fragmentManager, "Sample Fragment");
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if (flingContainer !=null )
        {
            flingContainer = null;
            System.gc();
        }
    }

}
