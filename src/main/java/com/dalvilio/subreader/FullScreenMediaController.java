/*
 * Extends the platform media controller with two fields and a constructor that only passes the
 * context to the parent.
 */
package com.dalvilio.subreader;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.MediaController;

public class FullScreenMediaController extends MediaController {
    private ImageButton fullScreen;
    private String isFullScreen;

    public FullScreenMediaController(Context context) {
        super(context);
    }
}
