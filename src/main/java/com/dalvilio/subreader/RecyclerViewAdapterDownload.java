/*
 * Lists subtitle search results as cards, each result a Map read for the keys SubFileName,
 * SubDownloadsCnt, SubRating and LanguageName. A name whose extension is in a fixed list is shown
 * with its counts and language; any other name gets a fixed notice and blank fields. Cards whose
 * position is in MainActivity.Downloadselect get a different background. Taps go to
 * MainActivity.layoutclick, and clear and addAll go to MainActivity.startpull and endpull, each
 * followed by a refresh. runOnUiThread lets callers on other threads post work to the thread that
 * built the adapter.
 */
package com.dalvilio.subreader;

import android.content.Context;
import android.os.Handler;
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
import java.util.List;
import java.util.Map;

public class RecyclerViewAdapterDownload extends RecyclerView.Adapter<RecyclerViewAdapterDownload.ViewHolder> {

    private List mItems;
    private Context mContext;
    /**
     * The thread that ran the constructor; runOnUiThread compares the current thread against it.
     */
    private Thread mUiThread;

    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardcolor;
        RelativeLayout parentLayout;
        TextView subtitle, Rating, Downloads, Sub_lang;

        public ViewHolder(View itemView) {
            super(itemView);
            this.subtitle = itemView.findViewById(R.id.subtitle);
            this.parentLayout = itemView.findViewById(R.id.parent_layout);
            this.cardcolor = itemView.findViewById(R.id.cardsub);
            this.Downloads = itemView.findViewById(R.id.Downloadstxt);
            this.Rating = itemView.findViewById(R.id.Ratingtxt);
            this.Sub_lang = itemView.findViewById(R.id.SubLang_txt);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the adapter, so
     * posted actions run on that thread.
     */
    final Handler mHandler = new Handler();

    public RecyclerViewAdapterDownload(Context context, List items) {
        this.mContext = context;
        this.mItems = items;
        this.mUiThread = Thread.currentThread();
    }

    public RecyclerViewAdapterDownload.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardlayout_download, parent, false);
        return new RecyclerViewAdapterDownload.ViewHolder(v);
    }

    /**
     * Runs the action at once when already on the constructing thread; otherwise it queues the
     * action through mHandler, where it runs later rather than before this method returns.
     */
    public final void runOnUiThread(Runnable action) {
        if (Thread.currentThread() != this.mUiThread) {
            this.mHandler.post(action);
        } else {
            action.run();
        }
    }

    public void onBindViewHolder(final RecyclerViewAdapterDownload.ViewHolder holder, final int position) {
        Log.d("subsss", String.valueOf(this.mItems));
        Map map = (Map) this.mItems.get(position);
        String fileName = String.valueOf(map.get("SubFileName"));
        // Takes the text after the last dot, so "movie.en.srt" gives "srt"; with no dot
        // lastIndexOf is -1, so the whole name is used. The match below is case-sensitive, so
        // "a.SRT" counts as unsupported.
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);

        ArrayList sublist = new ArrayList();
        sublist.add("srt");
        sublist.add("ass");
        sublist.add("ssa");
        sublist.add("scc");
        sublist.add("ebu");
        sublist.add("stl");
        sublist.add("w3c");
        sublist.add("ttml");
        if (sublist.contains(extension)) {
            holder.subtitle.setText(String.valueOf(map.get("SubFileName")));
            holder.Downloads.setText(String.valueOf(map.get("SubDownloadsCnt")));
            holder.Rating.setText(String.valueOf(map.get("SubRating")));
            holder.Sub_lang.setText(": " + map.get("LanguageName"));
        } else {
            holder.subtitle.setText("File Type Not Supported");
            holder.Downloads.setText("");
            holder.Rating.setText("");
            holder.Sub_lang.setText("");
        }
        // Recycled holders need both branches so that a reused card loses the selected background.
        if (MainActivity.Downloadselect.contains(position)) {
            holder.cardcolor.setBackgroundResource(R.drawable.cardbtn);
        } else {
            holder.cardcolor.setBackgroundResource(R.drawable.card_no_buy);

        }
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (RecyclerViewAdapterDownload.this.mContext instanceof MainActivity) {
                    ((MainActivity) RecyclerViewAdapterDownload.this.mContext).layoutclick(view, position);
                }
            }
        });
    }

    public void clear() {
        if (this.mContext instanceof MainActivity) {
            // Asks MainActivity to start pulling from /sdcard with the flag "not"; the refresh
            // below runs whether or not the host is MainActivity.
            File selectedDirectory = new File("/sdcard");
            ((MainActivity) this.mContext).startpull(selectedDirectory,"not");
        }
        notifyDataSetChanged();
    }

    public void addAll() {
        if (this.mContext instanceof MainActivity) {
            ((MainActivity) this.mContext).endpull();
        }
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return this.mItems.size();
    }
}
