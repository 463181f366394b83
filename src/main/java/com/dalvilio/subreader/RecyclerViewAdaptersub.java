/*
 * Shows parsed subtitle cues as rows with number, text, start and end times, and a tap moves
 * playback in the Reader screen to that cue. Times are stored as millisecond strings and formatted
 * to hh:mm:ss on every bind; the row at MainActivity.TrackSub is drawn larger and in orange. The
 * click handler casts the context to Reader and reads and writes static playback state on Reader
 * and MainActivity (CurrentSubtitle, NextSubtitle, basePosition, Elapsedtime, playpauseflag,
 * isPlaying). The constructor stores the given list itself, so clear empties the caller's list.
 */
package com.dalvilio.subreader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class RecyclerViewAdaptersub extends RecyclerView.Adapter<RecyclerViewAdaptersub.ViewHolder> {

    private Context mContext;
    /**
     * Static, so every instance shares whichever list the most recent constructor stored.
     */
    private static ArrayList<SubTitle> mItems=new ArrayList<>();


    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout parentLayout;
        TextView subtitle, subposition, starttime, endtime;

        public ViewHolder(View itemView) {
            super(itemView);
            this.subtitle = itemView.findViewById(R.id.subtitle);
            this.starttime = itemView.findViewById(R.id.starttime);
            this.subposition = itemView.findViewById(R.id.subpositon);
            this.endtime = itemView.findViewById(R.id.endtime);
            this.parentLayout = itemView.findViewById(R.id.parent_layout);
        }
    }

    public RecyclerViewAdaptersub(Context context, ArrayList<SubTitle> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardlayoutsub, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Log.d("subsss", String.valueOf(mItems));
        holder.subtitle.setText(mItems.get(position).SRText);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The size is stored as a string, and Integer.valueOf below throws NumberFormatException
        // if it is not a whole number. This size is replaced by the Reader.fontsizepreff size set
        // at the end of this method.
        String fontsize=  sharedPreferences.getString("sizing", "11");

        holder.subtitle.setTextSize(Integer.valueOf(fontsize));
        // Drops everything from the first dot, parses the rest as milliseconds, and prints hours,
        // minutes within the hour and seconds within the minute. For example, "3723500.0" gives
        // 3723500 ms: 1 h, 62 - 60 = 2 min and 3723 - 3720 = 3 s, so "01:02:03". Hours are not
        // wrapped at 24.
        holder.starttime.setText(String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(Long.parseLong(mItems.get(position).SRTStart0.replaceFirst("[.].*", ""))),
                TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(mItems.get(position).SRTStart0.replaceFirst("[.].*", ""))) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(Long.parseLong(mItems.get(position).SRTStart0.replaceFirst("[.].*", "")))),
                TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(mItems.get(position).SRTStart0.replaceFirst("[.].*", ""))) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(mItems.get(position).SRTStart0.replaceFirst("[.].*", ""))))));
        holder.subposition.setText(mItems.get(position).SRTNum);
        holder.endtime.setText(String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(Long.parseLong(mItems.get(position).SRTStop0.replaceFirst("[.].*", ""))),
                TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(mItems.get(position).SRTStop0.replaceFirst("[.].*", ""))) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(Long.parseLong(mItems.get(position).SRTStop0.replaceFirst("[.].*", "")))),
                TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(mItems.get(position).SRTStop0.replaceFirst("[.].*", ""))) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(mItems.get(position).SRTStop0.replaceFirst("[.].*", ""))))));
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // An empty utterance with QUEUE_FLUSH cuts off whatever is being spoken.
                Reader.t1.speak("", TextToSpeech.QUEUE_FLUSH, null, null);
                // The cue is read from MainActivity.Subtitlelist, not from mItems, so both lists
                // must hold the same cues in the same order.
                SubTitle selected = MainActivity.Subtitlelist.get(position);
                Log.d("currentsub ", String.valueOf(position));
                Log.d("currentsub ", String.valueOf(MainActivity.CurrentSubtitle));
                // When CurrentSubtitle is one ahead of the tapped row, CurrentSubtitle is set back
                // to this row and StartStop runs with playpauseflag set. Any other row stops
                // playback and seeks to the tapped cue.
                if (MainActivity.CurrentSubtitle == position+1) {
                    MainActivity.CurrentSubtitle = position;
                    MainActivity.NextSubtitle = position + 1;
                    Reader.playpauseflag = true;
                    ((Reader) mContext).StartStop(view);
                } else {
                    Reader.isPlaying=false;
                    ((Reader) mContext).StartStop(view);
                    if (RecyclerViewAdaptersub.this.mContext instanceof Reader) {
                        Reader.t1.speak("", TextToSpeech.QUEUE_FLUSH, null, null);
                        // The new playback base is the cue start in milliseconds minus 100, so
                        // "5000.0" gives 4900, and Elapsedtime is reset to now as the new
                        // reference point.
                        Reader.basePosition = Integer.valueOf(selected.SRTStart0.replaceFirst("[.].*", "")) - 100;
                        Reader.Elapsedtime = SystemClock.elapsedRealtime();
                        Reader.playpauseflag = false;
                        Log.d("progresssval ", String.valueOf(Reader.basePosition));
                        Log.d("Subselected111 ", String.valueOf(Reader.basePosition));
                        MainActivity.CurrentSubtitle = position;
                        // Here current and next both point at the chosen cue, whereas the other
                        // branch sets next one ahead.
                        MainActivity.NextSubtitle = position;
                    }

                }

            }
        });
        // Both branches set colour and size because rows are recycled; the highlighted row uses
        // fontsizepreff + 8.
        if (MainActivity.TrackSub.intValue() == position) {
            holder.subtitle.setTextColor(Color.parseColor("#FCAA47"));
            holder.subtitle.setTextSize(Integer.valueOf(Reader.fontsizepreff)+8);
        } else {
            holder.subtitle.setTextColor(Color.parseColor("#FFFFFF"));
            holder.subtitle.setTextSize(Integer.valueOf(Reader.fontsizepreff));

        }

    }

    public void clear() {
        final int size = mItems.size();
        if (size > 0) {

            // Removing index 0 size times empties the list, and a single range notification
            // follows.
            for (int i = 0; i < size; i++) {
                mItems.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }

    }

    public void addAll() {
        if (this.mContext instanceof MainActivity) {
            ((MainActivity) this.mContext).endpull();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.mItems.size();
    }
}
