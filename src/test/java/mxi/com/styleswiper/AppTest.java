package mxi.com.styleswiper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import mxi.com.styleswiper.Activities.MyStyles;
import mxi.com.styleswiper.Activities.SelectGender;
import mxi.com.styleswiper.Activities.SelectStyle;
import mxi.com.styleswiper.Activities.Splash;
import mxi.com.styleswiper.Activities.StyleSwiper;
import mxi.com.styleswiper.Network.AppController;
import mxi.com.styleswiper.Network.CommanClass;
import mxi.com.styleswiper.Network.Constants;

/**
 * Runs the app against the stand-in server from stubs/server, started once per JVM on a free port
 * (or the one the system property styleswiper.server names), and drives it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The point seed.json names: Midtown Cuts (partner 1) is 0.11 km away, Hudson Hair 2.48 km. */
    public static final double POINT_LAT = 40.7580, POINT_LNG = -73.9855;
    private static final String LOG_KEY = "styleswiper.server.log";

    protected Application app;
    protected CommanClass cc;
    protected String deviceId;

    @Before
    public void setUpDevice() throws Exception {
        startServer();
        app = RuntimeEnvironment.getApplication();
        cc = new CommanClass(app);
        deviceId = "device-" + System.nanoTime();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        standAt(POINT_LAT, POINT_LNG);
        // the app's static state outlives a test, and so would earlier tests' screens listening for row taps
        Constants.SelectedGender.isGenderChanged = false;
        StyleSwiper.associateCount = 0;
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    /** Lets the requests still on their way be answered here, not in the next test. */
    @After
    public void finishRequests() throws Exception {
        Field queueField = AppController.class.getDeclaredField("mRequestQueue");
        queueField.setAccessible(true);
        Object queue = queueField.get(AppController.getInstance());
        if (queue != null) {
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(queue);
            idleUntil(() -> {
                synchronized (requests) {
                    return requests.isEmpty();
                }
            });
        }
    }

    /** From now on the app's requests of one call fail as when the connection drops; the others still reach the server. */
    protected static void connectionDropsFor(String call) throws Exception {
        BasicNetwork server = new BasicNetwork(new HurlStack());
        RequestQueue queue = new RequestQueue(new NoCache(), request -> {
            if (request.getUrl().endsWith("/" + call)) {
                throw new NoConnectionError();
            }
            return server.performRequest(request);
        }, 1);
        queue.start();
        Field queueField = AppController.class.getDeclaredField("mRequestQueue");
        queueField.setAccessible(true);
        queueField.set(AppController.getInstance(), queue);
    }

    /** Starts the stand-in server once for the whole JVM; its stored-call lines are kept in a JVM-wide list. */
    static synchronized void startServer() throws Exception {
        if (System.getProperty("styleswiper.server") != null) {
            System.getProperties().putIfAbsent(LOG_KEY, Collections.synchronizedList(new ArrayList<String>()));
            return;
        }
        Process server = new ProcessBuilder("python3", new File("stubs/server/styleserver.py").getAbsolutePath(), "--port", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String first = out.readLine();
        List<String> lines = Collections.synchronizedList(new ArrayList<String>());
        System.getProperties().put(LOG_KEY, lines);
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        System.setProperty("styleswiper.server", first.substring(first.indexOf("http")));
    }

    /** The JSON lines the server printed for this device's stored calls of one kind. */
    @SuppressWarnings("unchecked")
    protected List<JSONObject> stored(String kind) {
        List<JSONObject> found = new ArrayList<>();
        for (String line : new ArrayList<>((List<String>) System.getProperties().get(LOG_KEY))) {
            try {
                JSONObject entry = new JSONObject(line);
                if (entry.getString("stored").equals(kind) && entry.getString("device").equals(deviceId)) {
                    found.add(entry);
                }
            } catch (JSONException e) {
                throw new AssertionError("the server printed " + line, e);
            }
        }
        return found;
    }

    protected JSONObject lastStored(String kind) {
        idleUntil(() -> !stored(kind).isEmpty());
        List<JSONObject> all = stored(kind);
        return all.get(all.size() - 1);
    }

    protected void standAt(double lat, double lng) {
        LocationManager locationManager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Runs the main looper, where Volley delivers its answers, until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Whether a text on the screen (a snackbar's included) contains the given text. */
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets frames and animations run, as half a second on the device does. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Waits until no "Please wait..." dialog is open. */
    protected static void idleUntilLoaded() {
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
    }

    /** Waits for the screen to start another one and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Grants each permission the screen asks for, as the user would, until it asks no more. */
    protected void grantAsked(Activity activity) {
        ShadowActivity.PermissionsRequest answered = null;
        for (ShadowActivity.PermissionsRequest asked; (asked = shadowOf(activity).getLastRequestedPermission()) != answered; answered = asked) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
    }

    /** A first install: Splash registers, the user grants what it asks, the tags load and SelectGender opens. */
    protected SelectGender install() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // It asks for location once the registration answers; the user allows.
        idleUntil(() -> shadowOf(splash).getLastRequestedPermission() != null);
        grantAsked(splash);
        return start(SelectGender.class, nextStarted(splash));
    }

    /** The first run up to the deck: install, pick a gender and hair styles. */
    protected StyleSwiper firstRunToDeck(boolean man) {
        SelectGender gender = install();
        gender.findViewById(man ? R.id.iv_male : R.id.iv_female).performClick();
        SelectStyle style = start(SelectStyle.class, nextStarted(gender));
        style.findViewById(R.id.iv_hair_style).performClick();
        StyleSwiper deck = start(StyleSwiper.class, nextStarted(style));
        idleUntilLoaded();
        return deck;
    }

    /** A device that has liked styles 1 (Midtown Cuts, $45), 2 (Hudson Hair, $30) and 3 (Queens Style, $60). */
    protected MyStyles myStyles() throws Exception {
        install();
        for (String style : new String[]{"1", "2", "3"}) {
            call("likedStyles", "style_id", style, "partner_id", style, "like", "Yes");
        }
        return openMyStyles();
    }

    protected static MyStyles openMyStyles() {
        MyStyles myStyles = Robolectric.buildActivity(MyStyles.class).setup().get();
        idleUntilLoaded();
        settle();
        return myStyles;
    }

    protected static View row(MyStyles myStyles, int position) {
        settle();
        return ((ListView) myStyles.findViewById(R.id.lst_my_styles)).getChildAt(position);
    }

    /** Sends one call to the stand-in server with this device's token, as set-up for a test. */
    protected JSONObject call(String name, String... params) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("styleswiper.server") + name).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("stsw-token", cc.loadPrefString("stsw-token"));
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            JSONObject answer = new JSONObject(in.readLine());
            assertNotNull(answer.getString("status"));
            return answer;
        }
    }
}
