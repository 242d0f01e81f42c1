/*
 * The start: Robolectric stands in for the Android device. It fills the MediaStore stand-in with the
 * video files under the folder given as -Dvideos, grants the storage permission, starts MainActivity
 * and prints what the home screen and the more-apps drawer show.
 */
package host;

import android.Manifest;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvomex.hdmxplayer.R;
import com.renvomex.hdmxplayer.hdvideoplayer.MainActivity;
import com.renvomex.hdmxplayer.splash.AppListFragment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        try (Stream<java.nio.file.Path> files = Files.walk(Paths.get(System.getProperty("videos")))) {
            // Each video goes in with duration 0, where a device's media scanner records the
            // file's real length.
            files.map(java.nio.file.Path::toFile).filter(f -> f.getName().matches("(?i).*\\.(mp4|mkv|3gp|webm|avi|mov)"))
                    .forEach(f -> MediaStoreProvider.addVideo(RuntimeEnvironment.getApplication().getContentResolver(), f, 0));
        }
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitDrawerApps();
        System.out.println("Toolbar: " + ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.my_awesome_toolbar)).getTitle());
        print("Folder", activity.findViewById(R.id.listView), R.id.album_name, R.id.album_total);
        print("More apps", AppListFragment.appsListView, R.id.app_item_name, 0);
    }

    /** Waits up to 5 s for the drawer's background fetch to hand its apps to the list. */
    public static void awaitDrawerApps() throws InterruptedException {
        for (int i = 0; i < 100 && AppListFragment.appsListView.getAdapter() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void print(String what, ListView list, int first, int second) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            android.view.View row = adapter.getView(i, null, list);
            System.out.println(what + ": " + ((TextView) row.findViewById(first)).getText()
                    + (second == 0 ? "" : " - " + ((TextView) row.findViewById(second)).getText()));
        }
        if (adapter == null || adapter.isEmpty()) {
            System.out.println(what + ": none");
        }
    }
}
