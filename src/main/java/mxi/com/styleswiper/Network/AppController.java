package mxi.com.styleswiper.Network;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.orm.SugarContext;

import java.io.File;

/**
 * The application: it starts Sugar ORM and holds the one Volley queue every screen sends its
 * requests through.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        SugarContext.init(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * The screens rely on the order they send in (the token before the requests that carry it, a
     * like before the next page, a filter or rank before the reload), so the queue has one network
     * thread and no cache: requests reach the server one by one, in the order they were added.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (mRequestQueue == null) {
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()), 1);
            mRequestQueue.start();
        }
        req.setTag(tag);
        req.setShouldCache(false);
        mRequestQueue.add(req);
    }
}
