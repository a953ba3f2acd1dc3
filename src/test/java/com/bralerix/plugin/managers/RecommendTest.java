/*
 * Runs a local RecommendServer on a free port and points the app's "recommend_url" preference at
 * it, then checks the recommend feature: the home list fills with the server's themes and images,
 * taps lead to a detail screen or a store page, and leaving home empties DataCenter. The second
 * test drives DataCenter.request() directly, expecting the list stored before the load-success
 * broadcast, and then a closed port, expecting only the header row and no stored data. Background
 * work is waited for by idling the main looper in short sleeps until a condition holds.
 */
package com.bralerix.plugin.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.AppSandbox;
import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.fragment.MainThemeFragment;
import com.bralerix.plugin.kika.ui.ThemeDetailActivity;
import com.emoji.ikeyboard.theme.galaxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import recommend.RecommendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecommendTest extends AppSandbox {
    /**
     * The themes the server serves, in list order; they sit at adapter positions 1 to 3, after the
     * header at 0.
     */
    private static final String[] NAMES = {"Neon Night", "Ocean Blue", "Sunset Glow"};
    private RecommendServer mServer;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; url() gives the address to use.
        mServer = RecommendServer.start(0);
        installKeyboard("com.emoji.ikeyboard", 40, true);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    @Config(qualifiers = "h2000dp") // a screen tall enough to show the header and every theme
    public void homeListsServerThemes_detailAndActionOpenStore_leavingReleases() throws Exception {
        // Set before the activity is built so its first request goes to this server.
        pointAt(mServer.url());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        final RecyclerView list = (RecyclerView) home.get().findViewById(R.id.rv_recommend);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A holder at position 3 means the header and all three themes are laid out.
                return list.findViewHolderForAdapterPosition(3) != null;
            }
        });
        for (int i = 0; i < 3; i++) {
            final RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i + 1);
            assertEquals(NAMES[i], text(row.itemView, R.id.theme_title));
            // Each image counts as loaded once a decoded bitmap replaced the placeholder.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ((ImageView) row.itemView.findViewById(R.id.theme_image)).getDrawable() instanceof BitmapDrawable;
                }
            });
        }

        // A tap on the second theme opens its detail screen; the detail's button opens its store page.
        Intent detail = tap(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_recommend));
        assertEquals(ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        ThemeDetailActivity detailScreen = Robolectric.buildActivity(ThemeDetailActivity.class, detail).setup().get();
        assertEquals("Ocean Blue", text(detailScreen.getWindow().getDecorView(), R.id.theme_title));
        assertStore(tap(detailScreen.findViewById(R.id.button_action)), "oceanblue");

        // The third theme's own action button goes straight to its store page.
        assertStore(tap(list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.button_action)), "sunsetglow");

        home.pause().stop().destroy();
        // Destroying home must release the stored list.
        assertNull(DataCenter.getInstance().getRecommendData());
    }

    @Test
    public void requestStoresListThenBroadcasts_unreachableServerKeepsHeaderAlone() throws Exception {
        // An array so the anonymous receiver can change the count.
        final int[] broadcasts = {0};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The list is stored before anyone hears of it.
                assertEquals(3, DataCenter.getInstance().getRecommendData().data.resourceList.size());
                broadcasts[0]++;
            }
        };
        LocalBroadcastManager.getInstance(context()).registerReceiver(receiver,
                new IntentFilter(MainThemeFragment.RD_LOAD_SUCCESS_ACTION));
        pointAt(mServer.url());
        DataCenter.getInstance().request();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return broadcasts[0] == 1;
            }
        });
        // Image links are expected under the same server, with the /recommend path swapped for
        // /images/.
        assertTrue(DataCenter.getInstance().getRecommendData().data.resourceList.get(0).image
                .startsWith(mServer.url().replace("/recommend", "/images/")));
        // Clears the stored list so the null check after the failed request reflects only that
        // request.
        DataCenter.getInstance().releaseAll();

        // Binding port 0 and closing it leaves a port with nothing listening, so the request fails
        // to connect.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        pointAt("http://127.0.0.1:" + closedPort + "/recommend");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // A fixed wait of about one second, since a failure gives no event to wait for.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        RecyclerView list = (RecyclerView) home.get().findViewById(R.id.rv_recommend);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(DataCenter.getInstance().getRecommendData());
        // Still one broadcast: the failed request sent none.
        assertEquals(1, broadcasts[0]);
        assertFalse(home.get().isFinishing());
        home.pause().stop().destroy();
        LocalBroadcastManager.getInstance(context()).unregisterReceiver(receiver);
    }

    private void pointAt(String url) {
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("recommend_url", url).commit();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The activity a tap starts, past any the screen started before (ads and the like). */
    private static Intent tap(View view) {
        // Cleared first so the returned intent is the one this click started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertStore(Intent intent, String theme) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString(), intent.getDataString().contains("id=com.example.keyboard.theme." + theme));
    }

    /** Lets background work post to the main thread, for a few seconds at most. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 100 rounds of 50 ms, about five seconds; the final check lets a late success
        // still pass, else it fails with "timed out".
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.call());
    }
}
