package com;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renvomex.hdmxplayer.R;

import java.util.List;
import java.util.Locale;

/**
 * The videos of one folder. Tapping a row hands that video to a player.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

    private final List<Video> videos;
    private final Context context;

    public VideoAdapter(List<Video> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.adapter_video, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        final Video video = videos.get(position);
        holder.title.setText(video.getTitle());
        // Milliseconds are cut to whole seconds, so 83000 gives 83, and 1999 gives 1. A null
        // duration shows as 0:00; a non-numeric one throws NumberFormatException.
        long seconds = video.getDuration() == null ? 0 : Long.parseLong(video.getDuration()) / 1000;
        // 83 seconds prints as "1:23". Minutes are not split into hours, so 7200 seconds prints
        // "120:00".
        holder.duration.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
        Glide.with(context).load(video.getFilePath()).placeholder(R.drawable.placeholder).into(holder.thumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The URI comes from the row id, which getId parses from its string. The player
                // therefore gets a content URI, not the raw file path.
                intent.setDataAndType(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getId()), "video/*");
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "No app found to play this video", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView title;
        final TextView duration;

        VideoHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.video_thumb);
            title = view.findViewById(R.id.video_title);
            duration = view.findViewById(R.id.video_duration);
        }
    }
}
