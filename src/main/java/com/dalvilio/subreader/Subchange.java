/*
 * A broadcast receiver whose onReceive throws UnsupportedOperationException for any intent it
 * receives.
 */
package com.dalvilio.subreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Subchange extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
