/*
 * Shows a list of file paths as cards, each labelled with the text after its last slash, and
 * colours each card by whether its position is in MainActivity.Converterselect. The constructor
 * stores the given list itself and each bind reads from it, so whoever changes that list must then
 * call a notify method. Taps are passed to MainActivity.layoutclickconverter with the bound
 * position; any other kind of host ignores them.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecyclerViewAdapterConverter extends RecyclerView.Adapter<RecyclerViewAdapterConverter.ViewHolder> {

    private ArrayList<String> mItems;
    private Context mContext;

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

    public RecyclerViewAdapterConverter(Context context, ArrayList<String> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public RecyclerViewAdapterConverter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardlayoutconvert, parent, false);
        return new RecyclerViewAdapterConverter.ViewHolder(v);
    }

    public void onBindViewHolder(final RecyclerViewAdapterConverter.ViewHolder holder, final int position) {
        // Splitting on "/" drops trailing empty strings, so "/sdcard/Movies/a.srt" shows "a.srt"
        // and "a/b/" shows "b".
        String[] strings = mItems.get(position).split("/");

        Log.d("convertersubs", String.valueOf(mItems));
        List<String> sArray = new ArrayList<>(Arrays.asList(strings));
        holder.subtitle.setText(sArray.get(sArray.size() - 1));
        Log.d("convertersel", MainActivity.Converterselect.toString());
        // Both branches set a colour because holders are recycled; setting only the selected
        // colour would leave a reused card blue.
        if (MainActivity.Converterselect.contains(position)) {
            holder.cardcolor.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.VioletBlue));
        } else {
            holder.cardcolor.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.LavenderGrey));
        }

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Only a MainActivity host gets the click, and the position passed is the one
                // captured when this holder was bound.
                if (RecyclerViewAdapterConverter.this.mContext instanceof MainActivity) {
                    ((MainActivity) RecyclerViewAdapterConverter.this.mContext).layoutclickconverter(view, position);
                }
            }
        });
    }

    public int getItemCount() {
        return this.mItems.size();
    }
}
