/*
 * Lists video file paths as cards labelled with the last path segment, and every card gets the
 * cardbtn background. Tapping a card opens that path through MainActivity.runVideoView, passing a
 * File built from an empty path as the second argument. clear calls MainActivity.startpull on
 * /sdcard and addAll calls endpull, and each then refreshes the whole list.
 */
package com.dalvilio.subreader;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecyclerViewAdapterVideo extends RecyclerView.Adapter<RecyclerViewAdapterVideo.ViewHolder> {

    private Context mContext;
    private ArrayList<String> mItems;


    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardcolor;
        RelativeLayout parentLayout;
        TextView subtitle;

        public ViewHolder(View itemView) {
            super(itemView);
            this.subtitle = itemView.findViewById(R.id.subtitle);
            this.parentLayout = itemView.findViewById(R.id.parent_layout);
            this.cardcolor = itemView.findViewById(R.id.cardsub);
        }
    }


    public RecyclerViewAdapterVideo(Context context, ArrayList<String> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardlayout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // "/sdcard/Movies/clip.mp4" splits into four parts, and the last one, "clip.mp4", is
        // shown.
        String[] strings = mItems.get(position).split("/");

        Log.d("subsss", String.valueOf(mItems));
        List<String> sArray = new ArrayList<>(Arrays.asList(strings));
        holder.subtitle.setText(sArray.get(sArray.size() - 1));
        // This list has no selection state, so every bind sets the same background.
        holder.cardcolor.setBackgroundResource(R.drawable.cardbtn);

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (RecyclerViewAdapterVideo.this.mContext instanceof MainActivity) {
                    Log.d("set me know this", mItems.get(position));

                    // The path is read again at click time using the bound position, so it
                    // reflects the list as it is at that moment.
                    File video = new File(mItems.get(position));
                    File noSubtitle = new File("");
                    ((MainActivity) mContext).runVideoView(video,noSubtitle);
                }
            }
        });

    }

    public void clear() {
        if (this.mContext instanceof MainActivity) {

            File selectedDirectory = new File("/sdcard");
            ((MainActivity) this.mContext).startpull(selectedDirectory,"not");
        }
        notifyDataSetChanged();
    }

    public void addAll() {
        if (this.mContext instanceof MainActivity) {
            ((MainActivity) this.mContext).endpull();
        }
        // endpull is called only for a MainActivity host; the notify always runs.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.mItems.size();
    }
}
