/*
 * Shows file paths as cards in a RecyclerView and passes a tap on a card to MainActivity. Each row
 * displays the last path segment. Binding picks a row's behaviour from MainActivity's static
 * flags: with trialover set it shows the ForceUpdate dialog, rows from index 3 on ask to buy
 * unless purchased, and the other rows open the file through videoORnot or runVideoView depending
 * on exoIntent and exoUri. clear and addAll leave the refilling to MainActivity and then redraw.
 */
package com.dalvilio.subreader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {


        /**
         * The caller's list itself, not a copy, so changes MainActivity makes to it show after
         * notifyDataSetChanged.
         */
        private ArrayList<String> mPaths;
        private Context mContext;

        public RecyclerViewAdapter(Context context, ArrayList<String> paths) {

            mContext = context;
            mPaths = paths;
        }


        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardlayout, parent, false);
            return new RecyclerViewAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewAdapter.ViewHolder holder, final int position) {
            // Shows only the text after the last slash: "/sdcard/Movies/a.srt" gives "a.srt".
            // split drops trailing empty parts, so "/sdcard/Movies/" shows "Movies".
            String segments[] =  mPaths.get(position).split("/");
            Log.d("subsss", String.valueOf(mPaths));
            List<String> segmentList = new ArrayList<String>(Arrays.asList(segments));

            holder.subtitle.setText(segmentList.get(segmentList.size()-1));

            // In this branch the dialog is built and shown during binding, once for each row
            // bound, and no click listener is set on the row.
            if (MainActivity.trialover){
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked

                                if (mContext instanceof MainActivity) {
                                    // Yes calls timetoupdate only when the context is a
                                    // MainActivity; No just closes the dialog.
                                    Log.d("set me know this", mPaths.get(position));
                                    ((MainActivity)mContext).timetoupdate();

                                }

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(MainActivity.ForceUpdate).setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
            }else {
                 // Rows 0 to 2 always open the file. From row 3 on, an unpurchased app shows the
                 // Premium message on tap and marks the card with card_no_buy.
                 if (position > 2 && !MainActivity.purchased) {

                holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        //Yes button clicked

                                        if (mContext instanceof MainActivity) {
                                            // Yes passes the tapped card view to payitforward.
                                            Log.d("setmeknowthis", mPaths.get(position));
                                            Log.d("setmeknowthis", "You did click");
                                            ((MainActivity)mContext).payitforward(view);

                                        }

                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //No button clicked
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage(MainActivity.Premium).setPositiveButton("Yes", dialogClickListener)
                                .setNegativeButton("No", dialogClickListener).show();

                    }
                });

                holder.cardcolor.setBackgroundResource(R.drawable.card_no_buy);

            }else {

            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // There are three cases. With neither exoIntent nor exoUri set, the file opens
                    // through videoORnot. With exoUri set, runVideoView gets that URI as a File.
                    // With only exoIntent set, runVideoView gets a File named "nopath".
                    if (MainActivity.exoIntent == null && MainActivity.exoUri == null) {
                        if (mContext instanceof MainActivity) {
                            Log.d("set me know this", mPaths.get(position));
                            File file = new File(mPaths.get(position));
                            ((MainActivity) mContext).videoORnot(file, view, null);

                        }
                    } else {
                        if (MainActivity.exoUri != null) {
                            if (mContext instanceof MainActivity) {
                                Log.d("set me know this", mPaths.get(position));
                                File file = new File(mPaths.get(position));
                                ((MainActivity)mContext).runVideoView(new File(MainActivity.exoUri), file);
                            }
                        } else {
                            Log.d("exointent", "not set");
                            if (mContext instanceof MainActivity) {
                                Log.d("set me know this", mPaths.get(position));
                                File file = new File(mPaths.get(position));
                                ((MainActivity)mContext).runVideoView(new File("nopath"), file);

                            }
                        }
                    }
                }

            });
            // Setting the background on every bind replaces any card_no_buy background that a
            // recycled row may still carry.
            holder.cardcolor.setBackgroundResource(R.drawable.cardbtn);
        }

    }
}

    /**
     * Does not empty mPaths itself. It calls startpull with "/sdcard" and "not", then redraws
     * whatever the list now holds.
     */
    public void clear() {
                if (mContext instanceof MainActivity) {
                File file = new File("/sdcard");
                ((MainActivity)mContext).startpull(file, "not");

            }
                this.notifyDataSetChanged();

}

    /**
     * Leaves refilling to MainActivity.endpull, then redraws whatever mPaths now holds.
     */
    public void addAll() {

                if (mContext instanceof MainActivity) {
                    ((MainActivity)mContext).endpull();
                }
                this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size on each call, so the count follows whatever MainActivity
        // has put in it.
        return mPaths.size();
    }

    /**
     * Holds the three views that each bind updates, looked up once per row view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView subtitle;
        RelativeLayout parentLayout;
        LinearLayout cardcolor;

        public ViewHolder(View itemView) {
            super(itemView);
            subtitle = itemView.findViewById(R.id.subtitle);
            parentLayout = itemView.findViewById(R.id.parent_layout);
            cardcolor = itemView.findViewById(R.id.cardLL);
        }
    }

}
