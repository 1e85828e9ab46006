/*
 * Runs BackActiivty under Robolectric. It checks the Yes, No and Rate buttons, and the three app
 * grids built from saved JSON when offline or from a loopback HTTP server's reply when online. It
 * also checks taps on apps and the connectivity receiver. Utils.exitAppLists is static and is
 * reset before each test, and a started server is stopped after it. Online tests must call serve
 * before start and awaitReply before asserting, because the reply arrives on another thread.
 */
package dalnotro.birthdaysongwithname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import dalnotro.birthdaysongwithname.parser.AppList;
import dalnotro.birthdaysongwithname.parser.AppListJSONParser;
import dalnotro.birthdaysongwithname.parser.Utils;

@RunWith(RobolectricTestRunner.class)
public class BackActiivtyTest {
    private HttpServer server;

    /**
     * The kept list is static, so without this reset one test's list would leak into the next.
     */
    @Before
    public void forgetKeptList() {
        Utils.exitAppLists = new ArrayList<AppList>();
    }

    @After
    public void stopServer() {
        // Only tests that call serve set a server.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void yesConfirmsNoCancelsBackStays() {
        // Starting offline means no request is made. Back alone must not finish the screen; only
        // Yes or No does.
        BackActiivty activity = start(false).get();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btnYes).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        BackActiivty other = start(false).get();
        other.findViewById(R.id.btnNo).performClick();
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }

    @Test
    public void rateOpensTheStoreOrToastsWithoutOne() {
        BackActiivty activity = start(false).get();
        activity.findViewById(R.id.btnRate).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=dalnotro.birthdaysongwithname", store.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, store.getFlags());

        // With this flag, starting an activity that nothing resolves throws, which the screen
        // answers with a toast.
        shadowOf(getApplication()).checkActivities(true);
        activity.findViewById(R.id.btnRate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineGridsSplitTheSavedJson() {
        // The saved apps split across the grids. 14 give 6, 4 and 4; 8 give 6 and 2 with the third
        // grid hidden; 6 fill only the first grid.
        assertGrids(startOfflineWith(apps(14)), 6, 4, 4);
        assertGrids(startOfflineWith(apps(8)), 6, 2, 0);
        assertGrids(startOfflineWith(apps(6)), 6, 0, 0);
    }

    @Test
    public void offlineGridsStayHiddenWithoutUsableJson() {
        // An empty string, an empty data array and cut-off JSON all leave the whole block of grids
        // hidden.
        for (String json : new String[] {"", "{\"data\":[]}", "{\"data\":"}) {
            assertEquals(View.GONE, startOfflineWith(json).findViewById(R.id.loutApps).getVisibility());
        }
    }

    @Test
    public void onlineGridsShowTheServersReply() throws Exception {
        serve(apps(14));
        // The kept list holds 4 apps while the server sends 14. The checks show the reply replaces
        // the kept list and is saved as sent.
        Utils.exitAppLists = kept(4);
        BackActiivty activity = start(true).get();
        awaitReply();
        assertGrids(activity, 6, 4, 4);
        assertEquals(14, Utils.exitAppLists.size());
        assertEquals(apps(14), PreferencesUtils.getInstance(activity).getPrefString("exit_json"));
    }

    @Test
    public void aFailedReplyChangesNothing() throws Exception {
        // Cut-off JSON fails to parse, so the parser hands on null. The grids then show the 8 kept
        // apps as 6 and 2, not the 3 saved ones. The kept list stays the same object and the saved
        // JSON is untouched.
        serve("{\"data\":");
        PreferencesUtils.getInstance(getApplication()).setPrefString("exit_json", apps(3));
        ArrayList<AppList> keptList = kept(8);
        Utils.exitAppLists = keptList;
        BackActiivty activity = start(true).get();

        awaitReply();
        assertGrids(activity, 6, 2, 0);
        assertSame(keptList, Utils.exitAppLists);
        assertEquals(apps(3), PreferencesUtils.getInstance(activity).getPrefString("exit_json"));
    }

    @Test
    public void tappingAnAppOpensItsUrlOnlyOnline() throws Exception {
        Utils.exitAppLists = kept(8);
        BackActiivty activity = start(true).get();
        GridView secondGrid = activity.findViewById(R.id.gvAppList1);
        // The first grid holds apps 0 to 5, so position 1 of the second grid is app 7.
        secondGrid.performItemClick(null, 1, 1);
        assertEquals("https://example.com/app7", shadowOf(activity).getNextStartedActivity().getDataString());

        goOffline();
        // After the network drops, the same tap starts nothing and shows a toast instead.
        secondGrid.performItemClick(null, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectivityChangeReloadsTheGridsWhileResumed() {
        ActivityController<BackActiivty> controller = start(false);
        BackActiivty activity = controller.get();
        PreferencesUtils.getInstance(activity).setPrefString("exit_json", apps(8));
        // The receiver registered while resumed gets this broadcast. Idling the main looper lets
        // it run and rebuild the grids from the 8 apps just saved.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertGrids(activity, 6, 2, 0);

        controller.pause();
        // Pausing must unregister it, leaving no receivers.
        assertTrue(shadowOf(getApplication()).getRegisteredReceivers().isEmpty());
    }

    private static ActivityController<BackActiivty> start(boolean online) {
        if (!online) {
            goOffline();
        }
        // setup() drives create, start and resume, so going offline first decides what the screen
        // sees while it starts.
        return Robolectric.buildActivity(BackActiivty.class).setup();
    }

    private static BackActiivty startOfflineWith(String savedJson) {
        PreferencesUtils.getInstance(getApplication()).setPrefString("exit_json", savedJson);
        return start(false).get();
    }

    private static void goOffline() {
        // A null active network is how these tests model being offline.
        shadowOf((ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    // The server's reply for apps "App i" at https://example.com/app<i>, i from 0.
    private static String apps(int count) {
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int i = 0; i < count; i++) {
            json.append(i > 0 ? "," : "").append("{\"app_name\":\"App ").append(i)
                    .append("\",\"app_url\":\"https://example.com/app").append(i).append("\"}");
        }
        return json.append("]}").toString();
    }

    private static ArrayList<AppList> kept(int count) throws Exception {
        // Builds the list with the same parser method that handles the screen's reply.
        return new AppListJSONParser().SetAppListPropertiesFromJSONArray(new JSONObject(apps(count)).getJSONArray("data"));
    }

    // Serves the reply at the app-list path on the setting's port.
    private void serve(String reply) throws Exception {
        // Takes the port from the server setting, so the screen's request reaches this loopback
        // server.
        int port = URI.create(getApplication().getString(R.string.app_list_server)).getPort();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Any other path gets a 404 from HttpServer, which the parser treats as a failed request.
        server.createContext("/app_link/dalnotro_app_exit", exchange -> {
            byte[] body = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    // Waits (5 s at most) for the parser's thread to post its reply to the main looper, then runs it.
    private static void awaitReply() throws InterruptedException {
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        // Polls every 25 ms until something is posted. If nothing comes after 200 tries, it idles
        // anyway, so the assertions fail rather than hang.
        for (int i = 0; i < 200 && mainLooper.isIdle(); i++) {
            Thread.sleep(25);
        }
        mainLooper.idle();
    }

    private static void assertGrids(BackActiivty activity, int... counts) {
        int[] grids = {R.id.gvAppList, R.id.gvAppList1, R.id.gvAppList2};
        int[] headings = {R.id.tv_recomm_app, R.id.tv_awsm_app, R.id.tv_like_app};
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loutApps).getVisibility());
        for (int i = 0; i < grids.length; i++) {
            GridView grid = activity.findViewById(grids[i]);
            // A count of 0 means the grid and its heading must both be gone.
            int visibility = counts[i] > 0 ? View.VISIBLE : View.GONE;
            assertEquals(visibility, grid.getVisibility());
            assertEquals(visibility, activity.findViewById(headings[i]).getVisibility());
            // The adapter of a hidden grid is not read, since such a grid may have none.
            assertEquals(counts[i], counts[i] > 0 ? grid.getAdapter().getCount() : 0);
        }
    }
}
