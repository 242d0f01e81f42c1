/*
 * Backs the app drawer with a list of other apps that is fetched from a server, kept in a static
 * list and saved as JSON in the default SharedPreferences. onCreateView picks the source: online
 * with an empty static list runs AppListTask, online with a filled list reuses it, and offline
 * reads the saved JSON. lnTop is shown with a list and lnBottom without one. setupDrawer wires an
 * ActionBarDrawerToggle to the activity's DrawerLayout and opens the drawer on setup until it has
 * been opened once. MainActivity also reads the static apps and drawerLayout fields.
 */
package com.renvomex.hdmxplayer.splash;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ApiClient;
import com.AppItem;
import com.AppListAdapter;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvomex.hdmxplayer.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListFragment extends Fragment
{
    /**
     * True once the drawer has been opened at least once. It is read from the drawer_learned
     * preference in onCreate and set in onDrawerOpened.
     */
    private boolean drawerLearned;
    /**
     * True when the fragment was recreated from saved state; setupDrawer then does not open the
     * drawer by itself.
     */
    private boolean restoredState;
    /**
     * Static and assigned through this.drawerLayout in setupDrawer, so MainActivity reads the
     * layout most recently passed in.
     */
    public static DrawerLayout drawerLayout;
    private View drawerView;
    private ActionBarDrawerToggle drawerToggle;

    public static ListView appsListView;
    public static AppListAdapter appsAdapter ;
    /**
     * Static, so it outlives the fragment: once filled, it lets onCreateView skip the server
     * request for the rest of the process's life. MainActivity.openMoreApps reads its first entry.
     */
    public static ArrayList<AppItem> apps =new ArrayList<>();
    /**
     * Holds the entries from index 13 on, collected apart, shuffled and then appended after the
     * first 13.
     */
    public static ArrayList<AppItem> extraApps = new ArrayList<>();
    public static String savedAppsKey = "applistmain";

    /**
     * Gson returns null when the key has never been saved, so callers check for null before
     * reading the size.
     */
    public static ArrayList<AppItem> loadSavedApps(Context context, String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return new Gson().fromJson(sharedPreferences.getString(key, null), new TypeToken<ArrayList<AppItem>>() {
        }.getType());

    }
    public void closeDrawer(){
        drawerLayout.closeDrawer(Gravity.LEFT);
    }
    public boolean hasNetwork(){
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // isConnectedOrConnecting also counts a network that is still being set up, unlike
        // MainActivity.isOnline.
        return ni != null && ni.isConnectedOrConnecting();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.list_fragment, container, false);
        appsListView = view.findViewById(R.id.listapps);
        if (hasNetwork())
        {

            // Only an empty static list triggers a request. lnTop is shown at once, and
            // AppListTask fills the list view when it finishes.
            if (apps.size()<=0) {
                hideLayouts(view);
                view.findViewById(R.id.lnTop).setVisibility(View.VISIBLE);

                new AppListTask().execute(new String[0]);
            }else{
                hideLayouts(view);
                view.findViewById(R.id.lnTop).setVisibility(View.VISIBLE);
                appsAdapter = new AppListAdapter(getActivity(), apps);
                appsListView.setAdapter(appsAdapter);
            }
        }else {
          // Offline, the saved JSON is parsed again by each of these three calls. A null or empty
          // result shows lnBottom instead of the list.
          if(loadSavedApps(getActivity(),savedAppsKey) !=null){
              if(loadSavedApps(getActivity(),savedAppsKey).size()>0){
                  hideLayouts(view);
                  view.findViewById(R.id.lnTop).setVisibility(View.VISIBLE);
                  AppListAdapter savedAdapter = new AppListAdapter(getActivity(), loadSavedApps(getActivity(),savedAppsKey));
                  appsListView.setAdapter(savedAdapter);
              }else{
                  hideLayouts(view);
                  view.findViewById(R.id.lnBottom).setVisibility(View.VISIBLE);
              }
          }else{
              hideLayouts(view);
              view.findViewById(R.id.lnBottom).setVisibility(View.VISIBLE);
          }
        }
        return view;
    }

    /**
     * Must run after the activity's views exist, because it looks up the drawer view by id in the
     * activity. Each call builds a new toggle and replaces the DrawerLayout's listener with it.
     */
    public void setupDrawer(int fragmentId, final DrawerLayout drawerLayout)
    {
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        drawerToggle = new ActionBarDrawerToggle(getActivity(), this.drawerLayout, R.drawable.placeholder, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        {
            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                // The callbacks can fire after the fragment is removed, and isAdded stops them
                // from touching a missing activity.
                if ( !AppListFragment.this.isAdded() )
                    return;
                if (!drawerLearned)
                {
                    drawerLearned = true;
                    // The preference is written only on the first open, so later setupDrawer calls
                    // and new instances skip opening the drawer by themselves.
                    PreferenceManager.getDefaultSharedPreferences(AppListFragment.this.getActivity()).edit().putBoolean("drawer_learned", true).apply();
                }
                AppListFragment.this.getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);
                if ( !AppListFragment.this.isAdded() )
                    return;
                AppListFragment.this.getActivity().supportInvalidateOptionsMenu();
            }
        };
        if (!drawerLearned && !restoredState)
        {
            // Opens by drawerView rather than by a gravity, so the drawer opens on whichever side
            // that view sits.
            this.drawerLayout.openDrawer(drawerView);
        }
        // syncState is posted to run after the current layout pass, so the toggle's indicator
        // matches the drawer's state once the layout is in place.
        this.drawerLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                drawerToggle.syncState();
            }
        });
        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    public void openDrawer()
    {
        this.drawerLayout.openDrawer(Gravity.LEFT);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    /**
     * commit writes synchronously on the calling thread, and its boolean result is not checked.
     */
    void saveApps(Context context, String key, ArrayList<AppItem> apps)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, new Gson().toJson(apps));
        editor.commit();
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read before any drawer setup, so setupDrawer sees the stored value.
        drawerLearned = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("drawer_learned", false);
        if (savedInstanceState != null)
        {
            restoredState = true;
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Lets the toggle consume the home press first.
        if (drawerToggle.onOptionsItemSelected(item))
        {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }
     /**
      * Hides both status layouts; each caller then shows one of them.
      */
     public void hideLayouts(View view){
         view.findViewById(R.id.lnBottom).setVisibility(View.GONE);
         view.findViewById(R.id.lnTop).setVisibility(View.GONE);
     }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for this fragment's onOptionsItemSelected to receive menu events, including the
        // home press that the toggle handles.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes on to the toggle so its indicator updates.
        drawerToggle.onConfigurationChanged(newConfig);
    }
    /**
     * Raw AsyncTask: the request is made from doInBackground, and the list is bound in
     * onPostExecute on the UI thread.
     */
    class AppListTask extends AsyncTask{


        private AppListTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Cleared on the UI thread before the request, so a failed request with no saved list
            // leaves the list empty and showApps shows lnBottom.
            apps.clear();
        }
        protected String fetchAppsFromServer(String... params) {

            // onSuccess rebuilds apps and extraApps from the response and saves the result;
            // onFailure adds the saved list.
            ApiClient.request("", "photo_video_maker.php", false, new ApiClient.Callback() {
                @Override
                public void onSuccess(int statuscode, String response) {
                    int j;
                    System.out.println("Response-" + response);
                    System.out.println("Code-" + statuscode);
                    // This answer replaces any that another task added before it.
                    apps.clear();
                    extraApps.clear();
                    try {
                        JSONObject jObj = new JSONObject(response);

                        JSONArray jsonArray = jObj
                            .getJSONArray("details");

                        // Each entry must carry app_name, app_links, app_icon and acc_link. A
                        // missing key throws JSONException, which ends the loop with the entries
                        // added so far and skips the save.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            AppItem app = new AppItem();

                            JSONObject c = jsonArray.getJSONObject(i);

                            String appName = c.getString("app_name");
                            String appLink = c.getString("app_links");
                            String appIcon = c.getString("app_icon");
                            String accLink = c.getString("acc_link");

                            System.out.println("photo_name -" + appName);
                            System.out.println("photo_link -" + appLink);
                            System.out.println("photo_icon -" + appIcon);

                            app.setIcon(appIcon);
                            app.setLink(appLink);
                            app.setName(appName);
                            app.setAccountLink(accLink);




                            // Indices 0 to 12 keep server order in apps, and later ones go to
                            // extraApps, which is shuffled after each add. For example, 20 entries
                            // give 13 in order followed by the other 7 in random order.
                            if (i > 12) {
                                extraApps.add(app);
                                Collections.shuffle(extraApps);
                            } else {
                                apps.add(app);
                            }
                        }

                        j = 0;
                        while (true) {
                            if (j >= extraApps.size())
                                break;
                            apps.add(extraApps.get(j));
                            j++;
                        }

                        // This saved copy is what the offline branch and onFailure later read
                        // back.
                        saveApps(getActivity(), savedAppsKey, apps);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, String message) {
                    // As when offline, the saved list is shown, or lnBottom when there is none.
                    ArrayList<AppItem> saved = loadSavedApps(getActivity(), savedAppsKey);
                    if (saved != null) {
                        apps.addAll(saved);
                    }
                }
            });

            return null;
        }
        protected void showApps(String s){

            // showApps is called from onPostExecute, so this super call is AsyncTask's own
            // onPostExecute.
            super.onPostExecute(s);
            // Any exception here, such as from getView() returning null after the fragment's view
            // is gone, is caught and dropped.
            try {

                // Binds whatever apps holds at this point to the static list view through a new
                // adapter.
                appsAdapter = new AppListAdapter(getActivity(), apps);
                appsListView.setAdapter(appsAdapter);
                if (apps.isEmpty()) {
                    hideLayouts(getView());
                    getView().findViewById(R.id.lnBottom).setVisibility(View.VISIBLE);
                }

            }catch (Exception e){}


        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast holds because execute was given a String[] as the whole argument array, so
            // objects is that String[].
            return fetchAppsFromServer((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object s) {
            showApps((String) s);
        }
    }
}
