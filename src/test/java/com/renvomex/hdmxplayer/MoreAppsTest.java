/*
 * Robolectric tests for the more-apps drawer. fetch writes the given lines to a temporary file,
 * serves them with MoreAppsServer on a free port, and points the static ApiClient.baseUrl at it.
 * It then starts MainActivity and waits with Start.awaitDrawerApps so the drawer has its answer.
 * The tests check the order of a fetched list and that it is saved under "applistmain" in default
 * shared preferences. They also cover an answer with missing keys, taps on a list already in
 * memory, and the offline fallback to a saved list. setUp empties AppListFragment's static lists,
 * which outlive each activity, and tearDown stops the server.
 */
package com.renvomex.hdmxplayer;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ApiClient;
import com.AppItem;
import com.renvomex.hdmxplayer.hdvideoplayer.MainActivity;
import com.renvomex.hdmxplayer.splash.AppListFragment;
import com.sun.net.httpserver.HttpServer;

import host.MoreAppsServer;
import host.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void setUp() {
        // Both lists are static, so an earlier test's apps would otherwise still be shown.
        AppListFragment.apps.clear();
        AppListFragment.extraApps.clear();
    }

    @After
    public void tearDown() {
        // Only tests that call fetch start a server.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves the lines on a free port; the home screen's drawer fetches them. */
    private MainActivity fetch(List<String> lines) throws Exception {
        File data = tmp.newFile();
        Files.write(data.toPath(), lines);
        // Port 0 lets the system choose a free port, which is read back on the next line.
        server = MoreAppsServer.start(0, data.getPath());
        // baseUrl is static, so it stays pointed at this server until something changes it again.
        ApiClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The assertions run only after this wait, so they see the fetched list rather than
        // whatever was there at setup.
        Start.awaitDrawerApps();
        return activity;
    }

    private static String name(ListAdapter adapter, int i) {
        // Rows are inflated with the drawer's ListView as parent, the way the list itself would.
        View row = adapter.getView(i, null, AppListFragment.appsListView);
        return ((TextView) row.findViewById(R.id.app_item_name)).getText().toString();
    }

    @Test
    public void onlineFetchKeepsTheFirstThirteenInOrderAppendsTheRestAndSavesThem() throws Exception {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            // Each line joins a name, a link, an icon value and a second link with "|".
            lines.add("App " + i + "|https://example.com/app" + i + "|icon" + i + "|https://example.com/dev" + i);
        }
        fetch(lines);
        ListAdapter adapter = AppListFragment.appsListView.getAdapter();
        assertEquals(30, adapter.getCount());
        // The first thirteen apps must keep the server's order.
        for (int i = 0; i < 13; i++) {
            assertEquals("App " + i, name(adapter, i));
        }
        HashSet<String> rest = new HashSet<>();
        for (int i = 13; i < 30; i++) {
            rest.add(name(adapter, i));
        }
        // The other seventeen may appear in any order, but each must appear exactly once: a
        // repeated or missing name makes a remove return false.
        for (int i = 13; i < 30; i++) {
            assertTrue(rest.remove("App " + i));
        }
        // All thirty fetched apps must be saved and read back.
        assertEquals(30, AppListFragment.loadSavedApps(app, "applistmain").size());
    }

    @Test
    public void anAnswerMissingKeysSavesNothing() throws Exception {
        // A line with no separators gives an empty drawer, and no preference is written.
        fetch(Arrays.asList("Only a name"));
        assertEquals(0, AppListFragment.appsListView.getAdapter().getCount());
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("applistmain", null));
    }

    @Test
    public void aListInHandShowsAndTappingAnAppOrMoreAppsOpensItsLinks() {
        AppItem item = new AppItem();
        item.setName("Kept");
        item.setLink("https://example.com/kept");
        item.setAccountLink("https://example.com/developer");
        // Filled before the activity starts, so the drawer shows it without any server.
        AppListFragment.apps.add(item);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListAdapter adapter = AppListFragment.appsListView.getAdapter();
        assertEquals("Kept", name(adapter, 0));
        // Activities started during setup are cleared, so the next one recorded comes from the
        // tap.
        shadowOf(activity).clearNextStartedActivities();
        adapter.getView(0, null, AppListFragment.appsListView).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/kept", open.getDataString());
        // The more-apps menu item opens the account link of the app in hand.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_more));
        assertEquals("https://example.com/developer", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineShowsTheSavedListOrElseLnBottom() {
        // No active network, so the drawer cannot fetch.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        View drawer = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.dapp_drawer);
        // With no saved list, only lnBottom shows.
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.lnBottom).getVisibility());
        assertEquals(View.GONE, drawer.findViewById(R.id.lnTop).getVisibility());
        // commit writes synchronously, so the next activity reads the saved JSON. The saved entry
        // holds only a name and a link.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("applistmain", "[{\"name\":\"Saved\",\"link\":\"https://example.com/saved\"}]").commit();
        drawer = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.dapp_drawer);
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.lnTop).getVisibility());
        assertEquals("Saved", name(AppListFragment.appsListView.getAdapter(), 0));
    }
}
