/*
 * Adapts a list of AppItem to adapter_app rows that show the app's name and its icon, loaded by
 * Glide behind a placeholder. A tap starts ACTION_VIEW on the app's link, and a toast is shown
 * when no activity can handle it. The adapter keeps the caller's list itself, so it reads whatever
 * that list holds at the time of each call.
 */
package com;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renvomex.hdmxplayer.R;

import java.util.ArrayList;

/**
 * The more-apps drawer list. Tapping an app opens its link.
 */
public class AppListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<AppItem> apps;

    public AppListAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every field and the click listener are set again below,
        // so no value from its earlier app remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.adapter_app, parent, false);
        final AppItem app = apps.get(position);
        ((TextView) view.findViewById(R.id.app_item_name)).setText(app.getName());
        Glide.with(context).load(app.getIcon()).placeholder(R.drawable.placeholder).into((ImageView) view.findViewById(R.id.app_icon));
        // The listener captures this call's app, which is why it is replaced on every bind rather
        // than set once when the row is inflated.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }
}
