/*
 * Robolectric tests that drive MainActivity through its toolbar, drawer, menu, folder list, video
 * list, back handling, interstitial and permission dialog. Videos are empty files in a temporary
 * folder, registered with a MediaStoreProvider that answers the "media" authority. setUp resets
 * the static click counter and overlay, which would otherwise carry over between tests. start
 * grants or withholds storage permission and then runs the activity through setup.
 */
package com.renvomex.hdmxplayer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.OverlayManager;
import host.MediaStoreProvider;
import com.google.android.gms.ads.AdView;
import com.renvomex.hdmxplayer.hdvideoplayer.MainActivity;
import com.renvomex.hdmxplayer.splash.WebActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Holds the video files; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Static, so without this reset, taps from an earlier test would bring the tenth-tap
        // interstitial forward.
        MainActivity.clickCount = 0;
        // The overlay field is static and would still report showing for a previous test's
        // activity.
        OverlayManager.hide();
        // Queries on MediaStore URIs under the "media" authority then reach this provider instead
        // of a real media database.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Creates the empty file tmp/folder/name.mp4 and registers it with 83000, which the video row
     * later shows as 1:23. It returns the URI the provider assigned.
     */
    private Uri video(String folder, String name) throws IOException {
        File file = new File(tmp.getRoot(), folder + "/" + name + ".mp4");
        // Needed for nested folders such as "Old/Camera".
        file.getParentFile().mkdirs();
        file.createNewFile();
        return MediaStoreProvider.addVideo(app.getContentResolver(), file, 83000);
    }

    private MainActivity start(boolean granted) {
        // Granting before setup means the activity finds the permission already held. Otherwise it
        // asks for it at start.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static String title(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.my_awesome_toolbar)).getTitle().toString();
    }

    private static ListView folders(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.listView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTitleAndBannerAndHomeTogglesTheDrawer() {
        MainActivity activity = start(false);
        assertEquals(activity.getString(R.string.app_name), title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adsLayout).getVisibility());
        assertEquals(1, ((AdView) activity.findViewById(R.id.adView)).getChildCount());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The same home item is pressed twice: the first press must open the drawer and the second
        // must close it.
        for (boolean open : new boolean[]{true, false}) {
            activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            // Runs a second of the slide animation before the final frame is forced below.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            drawer.computeScroll(); // the frame that ends the slide, which Robolectric does not draw
            ShadowLooper.idleMainLooper();
            assertEquals(open, drawer.isDrawerOpen(Gravity.START));
        }
    }

    @Test
    public void offlineHidesTheBannerAndMoreAppsOnlyToasts() {
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity activity = start(true);
        assertEquals(View.GONE, activity.findViewById(R.id.adsLayout).getVisibility());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_more));
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        // Offline, more-apps only toasts and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rateOpensTheMarketOrToastsAndPrivacyOpensWebActivity() {
        MainActivity activity = start(false);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_rate));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.renvomex.hdmxplayer", market.getDataString());
        // With activity checking on, an intent no activity resolves throws
        // ActivityNotFoundException, which the second rate press turns into the toast.
        shadowOf(app).checkActivities(true);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_rate));
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        // Turned off again so the WebActivity intent is recorded rather than rejected.
        shadowOf(app).checkActivities(false);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_privacy));
        assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Five videos in four folders: "Gone" loses its only file, so that folder is dropped.
     * "Old/Camera" is its own folder with the same name, so two Camera rows appear, with 1 and 2
     * videos.
     */
    @Test
    public void listsFoldersWithCountsAndSkipsOnesWhoseCoverIsGone() throws IOException {
        video("Camera", "a");
        video("Camera", "b");
        video("Movies", "c");
        video("Old/Camera", "e");
        video("Gone", "d");
        new File(tmp.getRoot(), "Gone/d.mp4").delete();
        MainActivity activity = start(true);
        // The main thread's priority must still be the default after folders load.
        assertEquals(Process.THREAD_PRIORITY_DEFAULT, Process.getThreadPriority(Process.myTid()));
        ListView list = folders(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.album_name) + ": " + text(row, R.id.album_total));
            // Each folder must open with exactly as many videos as its row's "N Videos" label
            // says.
            shadowOf(list).performItemClick(i); // the folder opens with as many videos
            RecyclerView.Adapter videos = ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter();
            assertEquals(text(row, R.id.album_total), videos.getItemCount() + " Videos");
        }
        // Sorting makes the check independent of the order in which folders are listed.
        Collections.sort(rows);
        assertEquals("[Camera: 1 Videos, Camera: 2 Videos, Movies: 1 Videos]", rows.toString());
    }

    @Test
    public void tappingAFolderShowsItsVideosAndTappingAVideoPlaysIt() throws IOException {
        Uri uri = video("Camera", "holiday");
        MainActivity activity = start(true);
        shadowOf(folders(activity)).performItemClick(0);
        assertEquals("Camera", title(activity));
        assertEquals(View.GONE, folders(activity).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(1, adapter.getItemCount());
        // The holder is created and bound by hand, so the row can be read without laying out the
        // RecyclerView.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("holiday", text(holder.itemView, R.id.video_title));
        // 83000 ms becomes 83 s, which is 1 minute and 23 seconds.
        assertEquals("1:23", text(holder.itemView, R.id.video_duration));
        holder.itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The play intent carries the same URI the provider returned for the video.
        assertEquals(uri, play.getData());
        assertEquals("video/*", play.getType());
    }

    @Test
    public void backReturnsToFoldersThenExitsOnlyOnASecondBackWithinTwoSeconds() throws IOException {
        video("Camera", "a");
        MainActivity activity = start(true);
        shadowOf(folders(activity)).performItemClick(0);
        // With a folder open, the first back only returns to the folder list.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, folders(activity).getVisibility());
        assertEquals(activity.getString(R.string.app_name), title(activity));
        // Two presses 2.1 s apart each only toast, because the first press's two-second window has
        // expired before the second.
        for (int i = 0; i < 2; i++) {
            int toasts = ShadowToast.shownToastCount();
            activity.onBackPressed();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            if (i == 0) {
                ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
            }
        }
        // A press inside the window of the previous one finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyTenthFolderTapShowsAnInterstitialThatBlocksBackUntilClosedOrPaused() throws IOException {
        video("Camera", "a");
        MainActivity activity = start(true);
        // Taps one to nine show nothing; the tenth tap opens the folder and shows the
        // interstitial.
        for (int i = 1; i <= 10; i++) {
            assertFalse(OverlayManager.isShowing());
            shadowOf(folders(activity)).performItemClick(0);
        }
        assertTrue(OverlayManager.isShowing());
        // While the overlay shows, back changes nothing: the folder list stays hidden.
        activity.onBackPressed();
        assertEquals(View.GONE, folders(activity).getVisibility());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // OverlayManager adds the overlay last, so it is content's last child. Inside it are the
        // AdView at index 0 and the Close button at index 1, in the order showInterstitial adds
        // them.
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(1, ((AdView) overlay.getChildAt(0)).getChildCount());
        ((Button) overlay.getChildAt(1)).performClick();
        assertFalse(OverlayManager.isShowing());
        com.AppUtils.showInterstitial(activity);
        // Pausing the activity must remove an interstitial that is still showing.
        controller.pause();
        assertFalse(OverlayManager.isShowing());
    }

    @Test
    public void refusedPermissionShowsTheDialogWhoseButtonOpensAppSettings() {
        MainActivity activity = start(false);
        // The request was made during start because the permission was not granted.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED. Outside Robolectric's shadow no rationale is
        // expected, so this reaches the settings dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals(activity.getString(R.string.pdialog_title), shadow.getTitle().toString());
        assertEquals(activity.getString(R.string.pdialog_text), shadow.getMessage().toString());
        // Clicking the dialog's custom view must open the app's settings page and dismiss the
        // dialog.
        shadow.getView().performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.renvomex.hdmxplayer", settings.getDataString());
        assertFalse(dialog.isShowing());
    }
}
