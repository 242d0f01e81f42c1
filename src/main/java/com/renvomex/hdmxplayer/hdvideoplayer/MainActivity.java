/*
 * Lists the device's video folders from MediaStore once storage read permission is granted, and
 * shows the videos of a tapped folder. loadAlbums fills the albums list and the ListView. A tap
 * hides that ListView and calls loadVideos with the folder's bucket id, which fills the
 * RecyclerView. The ListView's visibility is the only record of which screen is showing:
 * onBackPressed uses it to return to the folders, and from the folders it needs two presses within
 * two seconds to exit. The toolbar's home button toggles the drawer held by AppListFragment, and
 * menu items rate the app, open the first listed account link, or open WebActivity.
 */
package com.renvomex.hdmxplayer.hdvideoplayer;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Album;
import com.AppUtils;
import com.BaseActivity;
import com.OverlayManager;
import com.PermissionCallback;
import com.PermissionHelper;
import com.Video;
import com.VideoAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mf;
import com.bumptech.glide.Glide;
import com.renvomex.hdmxplayer.R;
import com.renvomex.hdmxplayer.splash.AppListFragment;
import com.renvomex.hdmxplayer.splash.WebActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MainActivity extends BaseActivity {

    private Toolbar toolbar;
    RecyclerView recyclerView;
    VideoAdapter videoAdapter;
    private List<Video> videoList;

    private AppListFragment drawerFragment;

    private ListView albumListView;
    /**
     * Projection for the grouped folder query in loadAlbums. Only its bucket id, display name and
     * data columns are read back, by column name.
     */
    String[] mediaProjection = { MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION
    , MediaStore.Video.Media.DATE_TAKEN};

    /**
     * Projection for the per-folder count query; only the row count of that query is used.
     */
    private final String[] bucketProjection = {
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
    };
    /**
     * Filled in place by loadAlbums and shared with AlbumAdapter, so position i in the item click
     * listener is the same index into this list.
     */
    ArrayList<Album> albums = new ArrayList<>();
    private PermissionHelper permissionHelper;
     /**
      * Static, so the count carries across MainActivity instances for as long as the process
      * lives.
      */
     public static int clickCount = 0;
    /**
     * Counts a call and shows an interstitial on each tenth one. The counter is raised before the
     * test, so calls 10, 20, 30 and so on show it and the first nine do not.
     */
    public static void maybeShowAd(Context context){
        clickCount = clickCount +1;
        if(clickCount % 10 == 0){
            AppUtils.showInterstitial(context);
        }

    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which gives false here. A
     * network that is still connecting also gives false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
    /**
     * Builds one Album per folder that holds videos, with the newest-dated folder first, and shows
     * them in albumListView. It runs on the calling thread and issues one extra count query per
     * folder.
     */
    private void loadAlbums() {

        // This lowers the priority of whichever thread calls this method; the caller's priority is
        // put back at the end.
        int callerPriority = Process.getThreadPriority(Process.myTid());
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The selection closes the WHERE clause early so rows are grouped per bucket
       Cursor cursorAlbum = getContentResolver().query(uri, mediaProjection, "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");
        // Sized to the grouped row count, which is the most folders the loop can add.
        ArrayList<Album> temp = new ArrayList<>(cursorAlbum.getCount());
        // Keeps the same bucket from being added twice if the grouped query returns it on more
        // than one row.
        HashSet<Long> albumSet = new HashSet<>();

        if (cursorAlbum.moveToFirst()) {
            do {
                long albumId = cursorAlbum.getLong(cursorAlbum.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                String albumName = cursorAlbum.getString(cursorAlbum.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                String imagePath = cursorAlbum.getString(cursorAlbum.getColumnIndex(MediaStore.Video.Media.DATA));

                if (!albumSet.contains(albumId)) {

                    // A folder whose cover file is gone from disk is skipped. A continue in a
                    // do-while still evaluates moveToNext, so the loop goes on with the next row.
                    // The bucket id is not recorded, so a later row of the same bucket could still
                    // add it.
                    if (!new File(imagePath).exists()) {
                        continue;
                    }

                    // Counts videos by bucket, so two folders with the same name keep their own
                    // counts.
                    Cursor cursorfolders = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bucketProjection, MediaStore.Video.Media.BUCKET_ID + " =?", new String[]{ albumId + "" }, MediaStore.Video.Media.DATE_ADDED);
                    // The count and bucket id are stored as strings, and the bucket id string is
                    // what loadVideos later gets as its selection argument. For example, a bucket
                    // with 7 videos gives a count of "7", shown as "7 Videos".
                    temp.add(new Album(albumName, imagePath, cursorfolders.getCount() + "", albumId + ""));
                    albumSet.add(albumId);

                    System.out.println("DD1-"+albumId);
                    System.out.println("DD1-"+albumName);
                    System.out.println("DD1-"+imagePath);
                    cursorfolders.close();
                }
            } while (cursorAlbum.moveToNext());
        }

        cursorAlbum.close();
        if (albums == null) {
            albums = new ArrayList<>();
        }
        // Cleared and refilled rather than replaced, so any holder of this list reference sees the
        // new folders.
        albums.clear();
        albums.addAll(temp);

        // A new adapter is made on every load, over the same albums list that the click listener
        // indexes.
        AlbumAdapter folderAdp = new AlbumAdapter(getApplicationContext(), albums);
        albumListView.setAdapter(folderAdp);
        Process.setThreadPriority(callerPriority);
    }

    /**
     * Adapter for albumListView over a list of Album. getItem and getItemId both return the
     * position itself, not the Album, so callers index the list directly, as the item click
     * listener does.
     */
    public class AlbumAdapter extends BaseAdapter
    {
        ArrayList<Album> albums;
        Context context;

        public AlbumAdapter(Context context,ArrayList<Album> albums) {
            this.albums=albums;
            this.context=context;
        }

        @Override
        public int getCount() {
            return this.albums.size();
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
            // A new row view is inflated on every call and convertView is not reused, so the
            // holder below only groups the looked-up views for this call.
            View view = LayoutInflater.from(this.context).inflate(R.layout.adapter_album_select, parent, false);
            AlbumViewHolder viewHolder = new AlbumViewHolder();
            viewHolder.albumImage = view.findViewById(R.id.album_img);
            viewHolder.albumName = view.findViewById(R.id.album_name);
            viewHolder.albumTotal = view.findViewById(R.id.album_total);
            viewHolder.albumName.setText(albums.get(position).getName());
            // Glide shows the placeholder drawable until the cover file at the album's path has
            // loaded into the row image.
            Glide.with(this.context).load(albums.get(position).getCoverPath()).placeholder(R.drawable.placeholder).into(viewHolder.albumImage);
            viewHolder.albumTotal.setText(albums.get(position).getCount() + " Videos");

            return view;
        }

        public class AlbumViewHolder {
            ImageView albumImage;
            TextView albumName;
            TextView albumTotal;
        }
    }
    /**
     * Opens the account link of the first entry in AppListFragment.apps with ACTION_VIEW. Any
     * exception, including one from an empty apps list, is caught by the outer try, and the menu
     * tap then does nothing visible.
     */
    private void openMoreApps() {
        try {
            final Uri uri = Uri.parse(AppListFragment.apps.get(0).getAccountLink());
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (final ActivityNotFoundException e) {
                // Shown whenever no installed activity can handle the link, whatever its scheme.
                Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }
    /**
     * Replaces videoList with every video whose BUCKET_ID equals bucketId, in
     * DATE_ADDED order. It then attaches a fresh adapter and layout manager.
     */
    void loadVideos(String bucketId ) {

        final HashSet<Long> videoSet = new HashSet<>();

        if (videoList != null) {
            final int size = videoList.size();
            for (int j = 0; j < size; j++) {
                Video video = videoList.get(j);
                if (new File(video.getFilePath()).exists()) {
                    videoSet.add(video.getId());
                }
            }
        }



      // The index reads below depend on the column order in this projection: 0 id, 1 artist, 2
      // title, 3 data path, 4 display name, 5 duration. Reordering it would put values into the
      // wrong setters.
      Cursor  cursorVideo = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Video.Media._ID, MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION }, MediaStore.Video.Media.BUCKET_ID + " =?", new String[]{ bucketId }, MediaStore.Video.Media.DATE_ADDED);
        // Sized to the row count so the list fills without growing.
        ArrayList<Video> tempVideoList = new ArrayList<>(cursorVideo.getCount());

        if (cursorVideo.moveToFirst()) {
            do {
                final Video video = new Video();
                video.setId(cursorVideo.getString(0));
                video.setArtist(cursorVideo.getString(1));
                video.setTitle(cursorVideo.getString(2));
                video.setData(cursorVideo.getString(3));
                video.setDisplayName(cursorVideo.getString(4));
                video.setDuration(cursorVideo.getString(5));

                tempVideoList.add(video);
                System.out.println("DD2-"+cursorVideo.getString(0));
                System.out.println("DD2-"+cursorVideo.getString(1));
                System.out.println("DD2-"+cursorVideo.getString(2));
                System.out.println("DD2-"+cursorVideo.getString(3));
                System.out.println("DD2-"+cursorVideo.getString(4));
                System.out.println("DD2-"+cursorVideo.getString(5));
            } while (cursorVideo.moveToNext());
        }


        cursorVideo.close();


        if (videoList == null) {
            videoList = new ArrayList<>();
        }


        // videoList is refilled in place, and the VideoAdapter made below receives this same list.
        videoList.clear();
        videoList.addAll(tempVideoList);


        Log.d("VideoList", "Count:" + videoList.size());
        System.out.println("DDCOUNT"+videoList.size());
        // A fresh layout manager and adapter are attached each time a folder opens, replacing
        // those of the previous folder.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        videoAdapter = new VideoAdapter(videoList, this);
        recyclerView.setAdapter(videoAdapter);
    }
    /**
     * Called from onResume, so it runs on each resume. It finds the drawer fragment in the layout,
     * has it build a new drawer toggle for drawer_layout, then closes the drawer. Because
     * closeDrawer runs last, the drawer ends closed even when AppListFragment.setupDrawer opened
     * it.
     */
    void setupDrawer() {

        drawerFragment = (AppListFragment)
                getSupportFragmentManager().findFragmentById(R.id.dapp_drawer);
        drawerFragment.setupDrawer(R.id.dapp_drawer, findViewById(R.id.drawer_layout));
        drawerFragment.closeDrawer();
    }
    /**
     * Shown for both denied results of the permission request. Its button calls openAppSettings on
     * this activity and then dismisses.
     */
    public void showPermissionDialog() {
        new mf(this).a(4).a(true)
            .a(getString(R.string.pdialog_title)).b(getString(R.string.pdialog_text))
            .a(getString(R.string.pdialog_setting_btn), new mf.a() {
                @Override
                public void a(mf libMaterialDialog) {

                    MainActivity.this.openAppSettings(MainActivity.this);


                    libMaterialDialog.dismiss();
                }
            }).show();
    }
    public void rateApp() {
        // The market scheme is handled by a store app when one is installed. Otherwise
        // startActivity throws ActivityNotFoundException and a toast is shown.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Connectivity is checked only when this is called, which onCreate does once. Online, it shows
     * adsLayout and requests a banner for adView; offline, it hides the whole adsLayout.
     */
    public void loadAds(){
        if (isOnline(this)) {
            findViewById(R.id.adsLayout).setVisibility(View.VISIBLE);
            AdView mAdView = findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder()
                .build();
            mAdView.loadAd(adRequest);
        } else {
            findViewById(R.id.adsLayout).setVisibility(View.GONE);
        }

    }
    /**
     * Set by the first back press on the folder list and cleared by a Handler 2000 ms later. A
     * second press while it is true exits.
     */
    boolean backPressedOnce = false;
    @Override
    public void onBackPressed() {

        // Back is handled only when OverlayManager.isShowing() is false. While it returns true,
        // the press is ignored and super.onBackPressed is not reached.
        if (!OverlayManager.isShowing())
        {
            OverlayManager.hide();
            // A GONE folder list means a folder's videos are showing, so back returns to the
            // folder list and resets the title instead of leaving.
            if(albumListView.getVisibility()==View.GONE) {
                toolbar.setTitle(getString(R.string.app_name));
                albumListView.setVisibility(View.VISIBLE);
            }else if(albumListView.getVisibility()==View.VISIBLE) {

                overridePendingTransition(R.anim.anim_slide_in_right,
                    R.anim.anim_slide_out_right);

                // For example, presses at 0 ms and 1500 ms exit. Presses at 0 ms and 2500 ms show
                // the toast twice, because the Runnable reset the flag at 2000 ms.
                if(backPressedOnce) {
                    super.onBackPressed();
                }else{
                    backPressedOnce = true;
                    Toast.makeText(MainActivity.this,"Please click BACK again to exit",Toast.LENGTH_SHORT).show();
                    // The Handler is created on the UI thread, so the reset also runs there and
                    // cannot interleave with the next back press.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }
                    }, 2000);
                }

            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        toolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.more);


        recyclerView = findViewById(R.id.recyclerview);
        // videoList starts empty and non-null, so the log in onGranted can read its size before
        // any folder is opened.
        videoList = new ArrayList<>();

        permissionHelper = new PermissionHelper(this);

        albumListView = findViewById(R.id.listView);

        loadAds();

        // Folders are loaded only from onGranted. On denial the folder list stays empty and the
        // permission dialog is shown.
        requestAppPermissions(new String[]{

            Manifest.permission.READ_EXTERNAL_STORAGE
        }, new PermissionCallback() {
            @Override
            public void onGranted() {

                Log.d("VideoList", "Count:" + videoList.size());

                if(videoList.size()==0) {

                }
                loadAlbums();



            }

            @Override
            public void onDenied() {

                showPermissionDialog();
            }

            @Override
            public void onDeniedForever() {

                showPermissionDialog();
            }
        });



        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });



        // Tapping a folder hides the folder list, counts the tap toward the interstitial, titles
        // the toolbar with the folder name and loads that bucket's videos.
        albumListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                albumListView.setVisibility(View.GONE);
                maybeShowAd(MainActivity.this);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbar.setTitle(albums.get(i).getName());
                loadVideos(albums.get(i).getBucketId());
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean cmd = true;

        switch (item.getItemId()) {

            case R.id.menu_rate:
                rateApp();
                break;
             case android.R.id.home:
                    // drawerLayout is AppListFragment's static field, set when setupDrawer runs
                    // from onResume. The home button opens the drawer when it is closed and closes
                    // it when it is open.
                    if (AppListFragment.drawerLayout.isDrawerOpen(Gravity.START))
                {
                    drawerFragment.closeDrawer();
                }
                else
                {
                    drawerFragment.openDrawer();
                }
                break;
             case R.id.menu_more:

                // Offline, a toast is shown instead of trying the account link.
                if (isOnline(this)) {
                    openMoreApps();
                } else {
                    Toast.makeText(MainActivity.this,"No Internet Connection..",Toast.LENGTH_SHORT).show();
                }
                 break;
            case R.id.menu_privacy:
                startActivity(new Intent(getApplicationContext(), WebActivity.class));
                break;
            default:
                // Unhandled items go to the superclass and its result is returned; handled ones
                // return true.
                cmd = super.onOptionsItemSelected(item);
        }

        return cmd;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any overlay when the activity leaves the foreground.
        OverlayManager.hide();

    }

    @Override
    protected void onResume() {

        super.onResume();

        // Runs on each resume rather than once in onCreate, so the drawer toggle is rebuilt and
        // the drawer closed every time the activity returns.
        setupDrawer();
    }
}
