/*
 * Handles left or right swipes on list rows by deleting the file whose path sits at the swiped
 * position in MainActivity.SubsFound; dragging rows to move them is turned off.
 */
package com.dalvilio.subreader;

import android.util.Log;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private RecyclerViewAdapter mAdapter;

    public SwipeToDeleteCallback(RecyclerViewAdapter adapter) {
        // No drag directions, and both horizontal swipe directions.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        mAdapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView
            .ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        Log.d("Moved", "test good");
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        Log.d("Swiped", MainActivity.SubsFound.get(viewHolder.getAdapterPosition()));
        // Splitting "/sdcard/Subs/a.srt" gives "", "sdcard", "Subs", "a.srt". The loop rejoins all
        // but the last part with "/", and the leading empty part restores the root slash, giving
        // pathseg "/sdcard/Subs" and fileName "a.srt".
        String strings[] = MainActivity.SubsFound.get(viewHolder.getAdapterPosition()).split("/");
        List<String> sArray = new ArrayList<String>(Arrays.asList(strings));
        String fileName = sArray.get((sArray.size() - 1));
        String pathseg = "";

        for (int j = 0; j < (sArray.size()-1); j++) {
            if(j==0){
                pathseg = pathseg + sArray.get(j);
            }else{
                pathseg = pathseg + "/"+ sArray.get(j);
            }
        }
        Log.d("Swiped_name", pathseg + "  " + fileName);
        new File(pathseg, fileName).delete();
    }
}
