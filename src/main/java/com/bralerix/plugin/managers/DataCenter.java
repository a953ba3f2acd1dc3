package com.bralerix.plugin.managers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.bralerix.plugin.fragment.MainThemeFragment;
import com.bralerix.plugin.kika.model.app.ResourceList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.emoji.ikeyboard.theme.galaxy.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Holds the recommended themes fetched from the recommend server, and the app's shared Gson.
 */
public class DataCenter {
    private static final String TAG = "DataCenter";
    /** Default SharedPreferences key that points the app at another recommend server. */
    private static final String PREF_RECOMMEND_URL = "recommend_url";
    private static final int TIMEOUT_MS = 15 * 1000;

    private static DataCenter sInstance;

    private Context mContext;
    private final Gson mGson = new Gson();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ResultData<ResourceList> mRecommendData;

    public static DataCenter getInstance() {
        if (sInstance == null) {
            sInstance = new DataCenter();
        }
        return sInstance;
    }

    /**
     * Keeps the application context: the fetch outlives the screen that asked for it.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public Gson getGson() {
        return mGson;
    }

    /**
     * Fetches the recommend list in the background. On success it is stored and
     * MainThemeFragment.RD_LOAD_SUCCESS_ACTION is broadcast, both on the main thread so the
     * receiver finds the data; on failure nothing changes and the list keeps what it shows.
     */
    public void request() {
        final String url = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(PREF_RECOMMEND_URL, mContext.getString(R.string.recommend_url));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ResultData<ResourceList> result = load(url);
                // The fragment reads data.resourceList as soon as it hears the broadcast.
                if (result == null || result.data == null) {
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecommendData = result;
                        LocalBroadcastManager.getInstance(mContext)
                                .sendBroadcast(new Intent(MainThemeFragment.RD_LOAD_SUCCESS_ACTION));
                    }
                });
            }
        }, "recommend-request").start();
    }

    private ResultData<ResourceList> load(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            try {
                return mGson.fromJson(reader, new TypeToken<ResultData<ResourceList>>() {
                }.getType());
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            // Unreachable server, error status or a malformed list: the home screen shows its
            // header alone.
            Log.w(TAG, "recommend request to " + url + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public ResultData<ResourceList> getRecommendData() {
        return mRecommendData;
    }

    /**
     * Called when the home screen goes away; the next one fetches again.
     */
    public void releaseAll() {
        mRecommendData = null;
    }
}
