/*
 * Plays a tutorial video bundled as a raw resource and shows caption text over it that follows the
 * playback position. onCreate starts playback and a background thread that reads the position
 * every 100 ms and posts the matching caption to the UI thread through runOnUiThread. The static,
 * volatile isplay flag keeps that loop running: completion, back press and onDestroy set it false,
 * and onCreate and onResume set it true. Tapping the video toggles the media controller, and once
 * the video has completed a tap closes the activity.
 */
package com.dalvilio.subreader;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Video_Reader extends AppCompatActivity {
    /**
     * Static caption view, set in onCreate and set to null in onDestroy. Each caption update
     * catches its own exception, so an update that runs after the view is cleared is only logged.
     */
    public static TextView tuttxt;
    private VideoView videoView;
    private MediaController mediaController;
    /**
     * Volatile so the caption thread sees changes made on the UI thread. It is a boxed Boolean, so
     * each check in the loop unboxes it.
     */
    public static volatile Boolean isplay = true;

/**
 * The caption thread starts only after videoView and tuttxt are assigned, since it reads videoView
 * at once and its posted updates use tuttxt.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video__reader);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A completed video, a back press or the onDestroy of an earlier instance leaves the
        // static flag false; without this reset the new caption loop would end on its first check.
        isplay = true;

        String fullScreenInd = getIntent().getStringExtra("fullScreenInd");
        videoView = findViewById(R.id.videoView);
        tuttxt = findViewById(R.id.vidtuttxt2);
        // Calling equals on the literal also handles a missing extra, for which getStringExtra
        // returns null.
        if ("y".equals(fullScreenInd)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getSupportActionBar().hide();
        }
        // An android.resource URI names the raw resource by its numeric id.
        String uriPath = "android.resource://" + getPackageName() + "/" + R.raw.video2min;
        videoView.setVideoURI(Uri.parse(uriPath));
        videoView.canPause();
        videoView.canSeekBackward();
        videoView.canSeekForward();
        videoView.getDuration();

        videoView.start();
        mediaController = new MediaController(Video_Reader.this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.start();

        // Shows tutorial captions according to the playback position
        Runnable captionRunnable = new Runnable() {
                @Override
                public void run() {
                        Log.d("videoViewp", String.valueOf(videoView.isPlaying()));
                        // Polls the position ten times a second. The loop ends once isplay becomes
                        // false, which completion, back press and onDestroy set, or once this
                        // activity is destroyed, as when it is recreated.
                        while(isplay && !isDestroyed()){
                                try {
                                        // An interrupted sleep throws InterruptedException, which
                                        // the catch below logs before the loop checks its
                                        // condition again.
                                        Thread.sleep(100);
                                        Log.d("videoViewp", String.valueOf(videoView.getCurrentPosition()));
                                        // Positions are in milliseconds, and the windows are
                                        // checked in order. At 2500 ms this shows "Go to
                                        // settings", while gaps such as 2991 to 2999 or 11001 to
                                        // 11999 fall through to the blanking branch.
                                        // getCurrentPosition is called again for each bound, so
                                        // the two bounds of one test can see different values.
                                        if ((videoView.getCurrentPosition() >= 2000 && videoView.getCurrentPosition() <= 2990)){
                                                // setText has to run on the UI thread, so each
                                                // caption is posted there rather than set from this
                                                // thread.
                                                Video_Reader.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                                try {
                                                                        tuttxt.setText("Go to settings");

                                                                } catch (Exception e) {
                                                                        // Also catches the NullPointerException thrown once
                                                                        // onDestroy has cleared tuttxt.
                                                                        Log.d("whythefuk", String.valueOf(e));
                                                                }
                                                                // Stuff that updates the UI

                                                        }
                                                });
                                        } else if (videoView.getCurrentPosition() >= 3000 && videoView.getCurrentPosition() <=  11000){
                                                Video_Reader.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                                try {
                                                                        tuttxt.setText("Set default language and search language First!");

                                                                } catch (Exception e) {
                                                                        Log.d("whythefuk", String.valueOf(e));
                                                                }
                                                                // Stuff that updates the UI

                                                        }
                                                });
                                        } else if (videoView.getCurrentPosition() >= 12000 && videoView.getCurrentPosition() <=  14000){
                                                Video_Reader.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {


                                                                try {
                                                                        tuttxt.setText("Lets test subtitle reader");

                                                                } catch (Exception e) {
                                                                        Log.d("whythefuk", String.valueOf(e));
                                                                }
                                                                // Stuff that updates the UI

                                                        }
                                                });
                                        } else if (videoView.getCurrentPosition() >= 29000 && videoView.getCurrentPosition() <= 29999){
                                                Video_Reader.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {


                                                                try {
                                                                        tuttxt.setText("Search online for new subtitles");

                                                                } catch (Exception e) {
                                                                        Log.d("whythefuk", String.valueOf(e));
                                                                }
                                                                // Stuff that updates the UI

                                                        }
                                                });
                                        } else if (videoView.getCurrentPosition() >= 31000 && videoView.getCurrentPosition() <= 31999){
                                                Video_Reader.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {


                                                                try {
                                                                        tuttxt.setText("Click search icon");

                                                                } catch (Exception e) {
                                                                        Log.d("whythefuk", String.valueOf(e));
                                                                }
                                                                // Stuff that updates the UI

                                                        }
                                                });
                                        } else if (videoView.getCurrentPosition() >= 32000 && videoView.getCurrentPosition() <= 48000){
                                                Video_Reader.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {


                                                                try {
                                                                        tuttxt.setText("Search for movie or television show");

                                                                } catch (Exception e) {
                                                                        Log.d("whythefuk", String.valueOf(e));
                                                                }
                                                                // Stuff that updates the UI

                                                        }
                                                });
                                        } else if (videoView.getCurrentPosition() >= 49000 && videoView.getCurrentPosition() <= 52000){
                                                Video_Reader.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {


                                                                try {
                                                                        tuttxt.setText("Import subtitles already on your device");

                                                                } catch (Exception e) {
                                                                        Log.d("whythefuk", String.valueOf(e));
                                                                }
                                                                // Stuff that updates the UI

                                                        }
                                                });
                                        } else if (!isplay) {
                                                // Reached when isplay turned false after the loop
                                                // check and the position is outside every window.
                                                // Thread.interrupted clears this thread's interrupt
                                                // status, and the loop then ends without blanking
                                                // the caption.
                                                Thread.interrupted();
                                        } else {
                                                // Outside every window the caption is cleared, and
                                                // this post repeats every 100 ms for as long as the
                                                // position stays there.
                                                Video_Reader.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {


                                                                try {
                                                                        tuttxt.setText("");

                                                                } catch (Exception e) {
                                                                        Log.d("whythefuk", String.valueOf(e));
                                                                }
                                                                // Stuff that updates the UI

                                                        }
                                                });
                                        }
                                } catch (Exception j) {
                                        // Any exception, such as a failing position read, is
                                        // logged and the loop keeps polling.
                                        Log.d("whatthef", String.valueOf(j));
                                }

                        }

                }
        };
        // A plain thread that is not tied to the lifecycle; it stops only through the loop
        // condition.
        new Thread(captionRunnable).start();

        // A one-element array, because anonymous classes can capture only effectively final
        // locals. The completion listener sets it and the touch listener reads it.
        final boolean[] mVideoCompleted = {false};
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                        mVideoCompleted[0] =true;
                        // Ends the caption loop, leaving the last caption text as it is.
                        isplay = false;
                        videoView.pause();
                }
        });


        videoView.setOnTouchListener(new View.OnTouchListener() {
                // True means the next tap hides the controller and false means it shows it. It
                // flips on every ACTION_DOWN, so the first tap hides and the second shows.
                boolean flag = true;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                        //If video completed, close the activity.
                                        if (mVideoCompleted[0]) {
                                                // finish does not return from this method, so the
                                                // toggle below still runs on the closing tap.
                                                Video_Reader.this.finish();
                                        }

                                        if (flag) {
                                                mediaController.hide();
                                        } else if (!flag) {
                                                // A timeout of 0 keeps the controller shown until it
                                                // is hidden.
                                                mediaController.show(0);
                                        }
                                        flag = !flag;
                                        // Returning true consumes the touch, so VideoView's own
                                        // touch handling, which would also toggle the controller,
                                        // does not run.
                                        return true;
                        }
                        // Other actions, such as ACTION_UP, are not consumed.
                        return false;
                }

        });

}

        // Lays the content out fullscreen and hides the status bar while focused
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
                // Set again on each focus gain, so returning from another window restores the
                // fullscreen layout.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

        }
}

        @Override
        public void onBackPressed() {
                // Stops playback and ends the caption loop before finishing; onDestroy then does
                // both again.
                videoView.stopPlayback();
                isplay = false;
                finish();
        }

        @Override
        protected void onResume() {
                super.onResume();
                // Only a caption loop that is still running sees this. A loop that has already
                // ended is not started again, since only onCreate starts one.
                isplay = true;

        }

        @Override
        protected void onDestroy() {
        super.onDestroy();
        // Ends the caption loop, which would otherwise keep polling after the activity is gone, and
        // lets go of this activity's caption view.
        isplay = false;
        tuttxt = null;
        // stopPlayback stops the media and releases its player.
        videoView.stopPlayback();
        finish();

}

}
