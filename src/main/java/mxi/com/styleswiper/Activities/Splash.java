/*
 * Starts the app: it sends the stored push token to the server and, on the first launch after
 * install, saves the device's Android ID, registers it, and stores the session token that comes
 * back in a response header. On API 23+ it then asks for location and then storage permission.
 * Only when both are granted does it fetch the colour, style and length tag lists and insert any
 * tag ids it does not yet store. After parsing it opens gender selection the first time, otherwise
 * the swiper screen, and finishes. The steps share flags and tokens through cc's preferences and
 * run on Volley callbacks, so their order follows the server's replies.
 */
package mxi.com.styleswiper.Activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import mxi.com.styleswiper.Models.TagColors;
import mxi.com.styleswiper.Models.TagLengths;
import mxi.com.styleswiper.Models.TagStyles;
import mxi.com.styleswiper.Network.AppController;
import mxi.com.styleswiper.Network.CommanClass;
import mxi.com.styleswiper.Network.Constants;
import mxi.com.styleswiper.Network.GPSTracker;
import mxi.com.styleswiper.Network.WebserviceURL;
import mxi.com.styleswiper.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {

    /**
     * Preference helper; every flag and token this screen reads or writes goes through it.
     */
    CommanClass cc;
    /**
     * Set only on a first-install launch, before callRegisterWS queues the request whose getParams
     * reads it.
     */
    String deviceID;
    RelativeLayout rlControler;

    GPSTracker gps;

    ImageView ivFashion;

    ProgressBar mProgressBar;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Must exist before postTokenWS on the next line, which reads the stored push token and
        // session token through it.
        cc = new CommanClass(Splash.this);
        postTokenWS();

        rlControler = (RelativeLayout) findViewById(R.id.rl_controller);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar_splash_screen);
        // Multiplies the spinner's indeterminate drawable with white so it shows over the splash
        // background.
        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        boolean firstInstall = !cc.loadPrefBoolean("firstTimeFromInstallation");
        if (firstInstall) {
            cc.savePrefBoolean("isFirstTimeLoadBackground", true);
            // Android's per-device ID is stored under the deviceID key and also kept in the field
            // for the registration parameters.
            deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            cc.savePrefString(Constants.SplashScreen.deviceID, deviceID);
            cc.savePrefBoolean("isFirstTime", true);
            callRegisterWS();
            // On a first-install launch the token post is queued a second time, behind the
            // registration request.
            postTokenWS();
            cc.savePrefBoolean("firstTimeFromInstallation", true);
        }
        // On the first-install launch the flag was just set true, so this branch clears it and
        // keeps the layout's own background. Every later launch reaches the else branch, where
        // both gender cases set the same splash_bg.
        if (cc.loadPrefBoolean("isFirstTimeLoadBackground")) {
            cc.savePrefBoolean("isFirstTimeLoadBackground", false);
        } else {
            if (cc.loadPrefBoolean(Constants.SelectedGender.isManSelected))
                rlControler.setBackgroundResource(R.mipmap.splash_bg);
            else
                rlControler.setBackgroundResource(R.mipmap.splash_bg);
        }
        if (firstInstall) {
            // The registration's answer starts the permission chain, once the token is stored.
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23+ the tag fetch runs only at the end of the permission chain started here.
            checkGPSPermission();
        } else {
            Log.e("style swiper", "in else ");
            // Below API 23 permissions come from install time, so the GPS tracker is made and the
            // tags are fetched at once.
            gps = new GPSTracker(Splash.this);
            callgetStyleTagsWS();
        }

    }

    /**
     * Posts the device ID with a fixed gcm_id. Only a body whose "status" is "200" (compared
     * ignoring case) starts the permission chain. Any other status, or unparsable JSON, leaves the
     * spinner showing and the launch stops there. A network error hides the spinner and shows a
     * snackbar, with no retry.
     */
    private void callRegisterWS() {
        mProgressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebserviceURL.url_registration, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("url_registration", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String responseCode = jsonObject.getString("status");
                    if (responseCode.equalsIgnoreCase("200")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkGPSPermission();
                        } else {
                            Log.e("style swiper", "in else ");
                            gps = new GPSTracker(Splash.this);
                            callgetStyleTagsWS();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                cc.showSnackbar(rlControler, "Something went wrong");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("device_id", deviceID);
                params.put("gcm_id", "gcmuser123456");
                return params;
            }


            // Volley calls this on its network thread before onResponse runs on the main thread,
            // so the token is already saved when the permission chain starts. It saves whatever
            // the header holds, possibly null, and marks the service registered for any response
            // that gets here, whatever its status.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String token = response.headers.get("stsw-token");
                // Logs only whether a token arrived, never its value.
                Log.e("stsw-token", "token received = " + (token != null));
                cc.savePrefString("stsw-token", token);
                cc.savePrefBoolean(Constants.SplashScreen.isSeviceRegisterd, true);
                return super.parseNetworkResponse(response);
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest, "Temp");
    }

    /**
     * Fetches the tag lists with the saved session token as a header and hands the body to
     * parseTags. On error the spinner is hidden and a snackbar shown, and the splash stays with no
     * retry.
     */
    private void callgetStyleTagsWS() {
        mProgressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, WebserviceURL.url_getStyleTags, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("url_registration", response);
                parseTags(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                cc.showSnackbar(rlControler, "Something went wrong");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("stsw-token", cc.loadPrefString("stsw-token"));
                // Only the header names are logged, so the token value stays out of the log.
                Log.e("ManageEvents...", "headers = " + headers.keySet().toString());
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest, "Temp");
    }

    /**
     * Expects {"status":..., "data":{"colors":[...], "styles":[...], "lenghts":[...]}}, where each
     * entry has an int "id" and a string "tag", and "lenghts" is the key as spelled. Rows that
     * already exist are left as they are. A changed tag text therefore never overwrites the stored
     * one, local slider values survive, and ids the server drops stay in the database.
     */
    private void parseTags(String response) {
        try {

            JSONObject jsonObject = new JSONObject(response);
            String responseCode = jsonObject.getString("status");

            if (responseCode.equalsIgnoreCase("200")) {
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                JSONArray jsonArrayColors = jsonObjectData.getJSONArray("colors");
                for (int i = 0; i < jsonArrayColors.length(); i++) {
                    JSONObject jsonObjectColor = jsonArrayColors.getJSONObject(i);
                    int colorID = jsonObjectColor.getInt("id");
                    Log.e("Splash screen", "colorID = " + colorID);
                    String color_tag = jsonObjectColor.getString("tag");

                    TagColors tagColors = TagColors.findById(TagColors.class, colorID);
                    Log.e("Splash screen", "tagColors = " + tagColors);
                    if (tagColors == null) {
                        TagColors tagColors1 = new TagColors();
                        tagColors1.setId((long) colorID);
                        tagColors1.setColorID("" + colorID);
                        tagColors1.setColorTag(color_tag);
                        tagColors1.setTagSliderValue(1);
                        tagColors1.save();
                        Log.e("Splash screen", "colors tag is saved");
                    }
                }

                JSONArray jsonArray_styles = jsonObjectData.getJSONArray("styles");
                for (int i = 0; i < jsonArray_styles.length(); i++) {
                    JSONObject jsonObject_styles = jsonArray_styles.getJSONObject(i);
                    int styleID = jsonObject_styles.getInt("id");
                    Log.e("Splash screen", "styleID = " + styleID);
                    String style_tag = jsonObject_styles.getString("tag");

                    TagStyles tagStyles = TagStyles.findById(TagStyles.class, styleID);
                    Log.e("Splash screen", "tagStyles = " + tagStyles);
                    if (tagStyles == null) {
                        TagStyles tagStyles1 = new TagStyles();
                        tagStyles1.setId((long) styleID);
                        tagStyles1.setStyleID("" + styleID);
                        tagStyles1.setStyleTag(style_tag);
                        tagStyles1.setTagSliderValue(1);
                        tagStyles1.save();
                        Log.e("Splash screen", "styles tag is saved");
                    }
                }

                // The key must stay spelled "lenghts" to match the response this code reads.
                JSONArray jsonArray_lenghts = jsonObjectData.getJSONArray("lenghts");
                for (int i = 0; i < jsonArray_lenghts.length(); i++) {
                    JSONObject jsonObject_length = jsonArray_lenghts.getJSONObject(i);
                    int lengthID = jsonObject_length.getInt("id");
                    Log.e("Splash screen", "lengthID = " + lengthID);
                    String length_tag = jsonObject_length.getString("tag");

                    TagLengths tagLengths = TagLengths.findById(TagLengths.class, lengthID);
                    Log.e("Splash screen", "tagLengths = " + tagLengths);
                    if (tagLengths == null) {
                        TagLengths tagLengths1 = new TagLengths();
                        tagLengths1.setId((long) lengthID);
                        tagLengths1.setLenghtsID("" + lengthID);
                        tagLengths1.setLenghtsTag(length_tag);
                        tagLengths1.setTagSliderValue(1);
                        tagLengths1.save();
                        Log.e("Splash screen", "length tag is saved");
                    }
                }


            }
            // Runs for any status, so a non-200 reply still navigates onward without updating
            // tags. A missing key or a bad type throws into the catch below instead, which skips
            // navigation and leaves the spinner on the splash.
            cc.savePrefBoolean(Constants.SettingScreen.isSettingChange, false);
            mProgressBar.setVisibility(View.GONE);
            // The flag is false until the first parse that gets this far. That run opens
            // SelectGender, and every later run opens StyleSwiper.
            if (!cc.loadPrefBoolean("isProjectloadFirstTime")) {
                cc.savePrefBoolean("isProjectloadFirstTime", true);
                startActivity(new Intent(Splash.this, SelectGender.class));
                finish();
            } else {
                startActivity(new Intent(Splash.this, StyleSwiper.class));
                finish();

            }


            // Still runs after finish(), because finish() only schedules the activity's close.
            if (Constants.isDebug) {
                Log.e("Splash screen", "TagColors count = " + TagColors.count(TagColors.class));

                Log.e("Splash screen", "TagStyles count = " + TagStyles.count(TagStyles.class));

                Log.e("Splash screen", "TagLengths count = " + TagLengths.count(TagLengths.class));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both rationale branches make the same single-permission request with code 1. Its answer
     * arrives in onRequestPermissionsResult. If the permission is already held, the tracker is
     * made and the chain moves straight on to storage.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkGPSPermission() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e("style swiper", "In check permission If part ");
            String[] permisssion;
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                permisssion = new String[1];
                permisssion[0] = Manifest.permission.ACCESS_FINE_LOCATION;
                requestPermissions(permisssion, 1);
            } else {
                permisssion = new String[1];
                permisssion[0] = Manifest.permission.ACCESS_FINE_LOCATION;
                requestPermissions(permisssion, 1);
            }
        } else {
            gps = new GPSTracker(Splash.this);
            checkReadWritePermission();
        }
    }

    /**
     * Without a rationale it requests write and read storage together, with a rationale only
     * write. Both use code 0. If write is already granted, the tags are fetched at once.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkReadWritePermission() {
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] permisssion;
            if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permisssion = new String[2];
                permisssion[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                permisssion[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
                requestPermissions(permisssion, 0);
            } else {
                permisssion = new String[1];
                permisssion[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                requestPermissions(permisssion, 0);
            }
        } else {
            callgetStyleTagsWS();
        }
    }

    /**
     * An empty grantResults means the request was interrupted. A denial at either step ends the
     * chain, so no tags are fetched and the splash stays on screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Only the first result is checked. For the two-permission request that is
                // WRITE_EXTERNAL_STORAGE, so read storage may be denied and the tags are still
                // fetched.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    cc.showSnackbar(rlControler, "Please allow the permission for better performance");
                    return;
                } else {
                    callgetStyleTagsWS();
                    return;
                }
            case 1:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    cc.showSnackbar(rlControler, "Please accept GPS permisssion for better application performance");
                    return;
                } else {
                    gps = new GPSTracker(Splash.this);
                    checkReadWritePermission();
                    return;
                }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Posts the saved push token with the session token header. Success is only logged. Malformed
     * JSON and network errors are dropped without any message, so the launch never depends on this
     * call.
     */
    public void postTokenWS() {
        final String token_value = cc.loadPrefString("fcmToken");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebserviceURL.url_postToken, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String responseCode = jsonObject.getString("status");

                    if (responseCode.equalsIgnoreCase("200")) {
                        Log.e("url_post_token_response", response);
                        Log.e("token_value", token_value != null ? "present" : "missing");
                    }
                } catch (JSONException e) {
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // String.valueOf turns a missing token into the text "null", so the parameter is
                // always present.
                params.put("fcm_token", String.valueOf(token_value));
                return params;
            }


            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("stsw-token", cc.loadPrefString("stsw-token"));
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, "Temp");
    }
}
