/*
 * Plays a loaded subtitle track against a clock and reads each line aloud. A background ticker
 * thread derives the position in milliseconds from the elapsed-time clock and basePosition. It
 * posts work to the main thread that fires the subtitle at MainActivity.NextSubtitle once that
 * subtitle's start is reached: the text is shown, spoken and sent as a notification, the list
 * scrolls, and the shared indices advance. The seek bar, the play and pause buttons and the speed
 * field change the position or the rate through shared static fields. onDestroy clears that shared
 * state and sets destroyed, and the ticker then returns.
 */
package com.dalvilio.subreader;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Reader extends AppCompatActivity {

    private SeekBar mProgressBar;
    private TextView mcontextReader;
    private NotificationManagerCompat notificationManager;
    private MenuItem menuid;

    /**
     * Each onCreate replaces both engines and onDestroy shuts them down. t1 speaks each subtitle,
     * and empty QUEUE_FLUSH calls on t1 drop whatever is queued or playing.
     */
    public static TextToSpeech t1;
    public static TextToSpeech t2;

    public View pybutton;
    public View pebutton;

    /**
     * Created with the activity object on the main thread, so the runnables the ticker posts run
     * on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Static so the running thread can reach itself; each ticktime call replaces it.
     */
    public static Thread tickerThread;
    public static Intent settingsIntent;


    /**
     * Playback position is derived as now minus Elapsedtime plus basePosition. Opening, seeking or
     * resuming resets Elapsedtime to the clock, so the position counts on from basePosition.
     */
    public static long Elapsedtime = SystemClock.elapsedRealtime();
    /**
     * Written by the buttons and seek bar on the UI thread and read by the ticker; volatile so the
     * ticker sees each change. While it is false the ticker loop keeps spinning without computing
     * a position.
     */
    public static volatile boolean isPlaying = true;
    public static long basePosition = 0;
    public static long progchange = 0;
    /**
     * Current playback position in milliseconds. The ticker sets it, onDestroy zeroes it, and a
     * pause copies it into basePosition.
     */
    public static int progressStatus;
    public static long Elapsedtime2 = SystemClock.elapsedRealtime();
    /**
     * Rate typed into the speed field; while it is exactly 1, the ticker uses the "reply"
     * preference rate instead.
     */
    public static float speedread = 1;

    /**
     * Stop signal for the ticker thread, checked at the top of every loop pass.
     */
    public static volatile boolean destroyed = false;

    /**
     * Kept static so onDestroy can stop the same service that launchNotificationService started.
     */
    public static Intent Callnotesrv;

    /**
     * Index of the subtitle most recently handed to t1.speak.
     */
    public static Integer Nextwasspoken = -1;
    /**
     * Overwritten from the "sizing" preference, default "12", when either engine finishes
     * initialising without error.
     */
    public static String fontsizepreff="8";
    public static Boolean playpauseflag=false;

    public static RecyclerViewAdaptersub globaladapter;

    public RecyclerView subtitleList;
    public RecyclerViewAdaptersub subtitleAdapter;

    /**
     * Rows added past CurrentSubtitle when the list scrolls after a subtitle fires or the
     * orientation changes; both orientations set it to 2.
     */
    public Integer OrientationScroll = 2;

    /**
     * In this class it is used only to build the path that is logged before speaking.
     */
    File downloadsFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);

//Creating Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

//Setting Preferences
        SharedPreferences sharedPref =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        // Read only here, so a change made in settings takes effect the next time a Reader is
        // created.
        if (sharedPref.getBoolean("switch_preference_1", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        Log.d("switch", String.valueOf(sharedPref.getBoolean("switch_preference_1", false)));

        TextView view = findViewById(R.id.contextReader);

        try {
            // Shows the first entry of MainActivity.subs at once; an empty list throws and leaves
            // the text as laid out.
            view.setText(MainActivity.subs.get(0));
        } catch (Exception e) {
            // no subtitles loaded yet
        }

        // This static flag is still true from the previous instance's onDestroy. Without resetting
        // it, the new ticker thread would return on its first pass. The clock starts counting now.
        destroyed = false;
        Elapsedtime = SystemClock.elapsedRealtime();

        mProgressBar = findViewById(R.id.progressBarr);
        mcontextReader = findViewById(R.id.contextReader);
        // The bar runs in milliseconds from 0 to MainActivity.endtime, the same unit as
        // progressStatus, so the ticker can pass its value straight to setProgress.
        mProgressBar.setMax(MainActivity.endtime);
        notificationManager = NotificationManagerCompat.from(this);
        pybutton = findViewById(R.id.playbtn);
        pebutton = findViewById(R.id.pausebtn);


//Creating Text To Speech For Speaker On

        t1 = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if (i != TextToSpeech.ERROR) {
                    SharedPreferences sharedPref =
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    fontsizepreff = sharedPref.getString("sizing", "12");
                    String langpref = sharedPref.getString("language", "en");
                    Log.d("Langpref", langpref);
                    t1.setLanguage(Locale.forLanguageTag(langpref));
                }
            }
        });

//Creating Text To Speech For Speaker On

        t2 = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if (i != TextToSpeech.ERROR) {
                    SharedPreferences sharedPref =
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    fontsizepreff = sharedPref.getString("sizing", "12");
                    String langpref = sharedPref.getString("language", "en");
                    Log.d("Langpref", langpref);
                    t2.setLanguage(Locale.forLanguageTag(langpref));
                }
            }
        });

//Calculating Progressbar time
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Time label that follows the thumb while dragging and is hidden again on release.
            final TextView progtime = findViewById(R.id.progresstime);

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("progresssss ", String.valueOf(progress));
                // Only drags move playback. The ticker's own setProgress calls arrive with
                // fromUser false, so they are logged and otherwise ignored.
                if (fromUser) {
                    // Empty text with QUEUE_FLUSH drops anything t1 is speaking or has queued, so
                    // old lines stop as soon as the user seeks.
                    t1.speak("", TextToSpeech.QUEUE_FLUSH, null, null);
                    progtime.setVisibility(View.VISIBLE);
                    progtime.setX(seekBar.getX() + 25 + seekBar.getThumbOffset() / 2);
                    // Formats the position as hours, minutes and seconds. For example, 3725000
                    // gives 01:02:05: 62 minutes minus 60 leaves 2, and 3725 seconds minus 3720
                    // leaves 5.
                    String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(progress),
                            TimeUnit.MILLISECONDS.toMinutes(progress) - TimeUnit.HOURS.
                                    toMinutes(TimeUnit.MILLISECONDS.
                                            toHours(progress)), TimeUnit.
                                    MILLISECONDS.toSeconds(progress) - TimeUnit.MINUTES.
                                    toSeconds(TimeUnit.MILLISECONDS.
                                            toMinutes(progress)));
                    progtime.setText(hms);
                    basePosition = progress;

                    // Snaps to the first subtitle in list order whose start is at or after the
                    // dragged point. The digits before any dot in SRTStart0 are read as
                    // milliseconds.
                    for (SubTitle Subobj : MainActivity.Subtitlelist) {
                        Integer pos = Integer.valueOf(Subobj.SRTStart0.replaceFirst("[.].*", ""));

                        if (pos >= progress) {
                            Log.d("StartTimeno", Subobj.SRTStart0);
                            Log.d("StartTime", Subobj.SRTStart0.replaceFirst("[.].*", "") + "   " + Subobj.SRTNum);
                            // Starting 100 ms early lets the ticker reach the start and fire this
                            // subtitle on its next passes; a start of 30000 gives basePosition
                            // 29900.
                            basePosition = (Integer.valueOf(Subobj.SRTStart0.replaceFirst("[.].*", "")) - 100);
                            Elapsedtime = SystemClock.elapsedRealtime();

                            // Indices are derived from the trimmed SRTNum. For example, SRTNum
                            // "10" gives CurrentSubtitle 8 and NextSubtitle 9; NextSubtitle is the
                            // list index the ticker checks next, this subtitle's own.
                            MainActivity.CurrentSubtitle = Integer.valueOf(Subobj.SRTNum.trim()) - 2;
                            MainActivity.NextSubtitle = Integer.valueOf(Subobj.SRTNum.trim()) - 1;

                            t1.speak("", TextToSpeech.QUEUE_FLUSH, null, null);
                            // Only the first match applies. If no subtitle starts at or after the
                            // position, basePosition keeps the raw dragged value.
                            return;
                        }
                    }

                    Log.d("usertrue ", String.valueOf(progress));


                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // isPlaying ends true whichever way it started, so touching the bar leaves
                // playback running even if it was paused.
                isPlaying = false;
                t1.speak("", TextToSpeech.QUEUE_FLUSH, null, null);
                isPlaying = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isPlaying = false;
                // Hides the time label once the drag ends and flushes speech again; as on touch,
                // playback is left running.
                progtime.setVisibility(View.GONE);
                t1.speak("", TextToSpeech.QUEUE_FLUSH, null, null);
                isPlaying = true;
            }
        });

//changinng Playing Speed
        final EditText edittext = findViewById(R.id.editText);

        // Enter commits the typed rate and consumes the key. Returning false for every other key
        // lets the field handle it as usual.
        edittext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    try {
                        // Typing exactly 1 hands the rate back to the "reply" preference, because
                        // the ticker uses speedread only when it differs from 1.
                        speedread = Float.valueOf(String.valueOf(edittext.getText()));
                    } catch (NumberFormatException e) {
                        // An empty field or one that is not a number keeps the speed as it was.
                    }
                    return true;
                }
                return false;
            }
        });


        try {
            Log.d("Reports", MainActivity.NextSubtitle + "\n" + MainActivity.CurrentSubtitle + "\n" + progressStatus + "\n" + basePosition);
        } catch (Exception e) {
            Log.d("Reports", e.toString());
        }

        launchNotificationService();

        initRecyclerViewsub();

        // ticktime comes last because its posted updates use mProgressBar, mcontextReader and
        // subtitleAdapter, which are all set above.
        ticktime();
    }


//Start and Stop functions
    public void startstopservice() {
            if (isPlaying) {
                isPlaying = false;
                pebutton.setVisibility(View.GONE);
                pybutton.setVisibility(View.VISIBLE);
            } else if (!isPlaying) {
                isPlaying = true;
                pebutton.setVisibility(View.VISIBLE);
                pybutton.setVisibility(View.GONE);
                Elapsedtime = SystemClock.elapsedRealtime();
            }
    }

    /**
     * Click handler for the play and pause buttons. When resuming with playpauseflag set,
     * CurrentSubtitle advances by one and the flag is cleared, so this happens once per set.
     * Pausing keeps the position in basePosition, where resuming counts on from.
     */
    public void StartStop(@SuppressWarnings("UnusedParameters") View view) {
        if (isPlaying){
            isPlaying = false;
            basePosition = progressStatus;
            pebutton.setVisibility(View.GONE);
            pybutton.setVisibility(View.VISIBLE);
        }else if(!isPlaying) {
            // Elapsedtime is reset before isPlaying, so the ticker never counts the pause.
            Elapsedtime = SystemClock.elapsedRealtime();
            isPlaying = true;
            pebutton.setVisibility(View.VISIBLE);
            pybutton.setVisibility(View.GONE);
            if (playpauseflag){
                playpauseflag=false;
                MainActivity.CurrentSubtitle++;
            }
        }
    }



//Settings MainMenu Starting Activity

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reader, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        menuid = item;

        // Only the settings item is handled here; its intent is kept in a static field.
        if (item.getItemId() == R.id.app_bar_settings) {
            settingsIntent = new Intent(this, SettingsActivity.class);
            startActivity(settingsIntent);
        }

        return super.onOptionsItemSelected(item);
    }

//On Resume of Reader AS
    @Override
    protected void onResume() {
        super.onResume();
        initRecyclerViewsub();
        RecyclerView recyclerView = findViewById(R.id.recyclerv_view);

        // When the screen comes back, the list is placed three rows before the current subtitle.
        recyclerView.scrollToPosition(MainActivity.CurrentSubtitle - 3);

    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.d("Onstar", String.valueOf(MainActivity.NextSubtitle));
        // A NextSubtitle of exactly 1 is taken back to 0 together with CurrentSubtitle, so the
        // first subtitle is checked again.
        if (MainActivity.NextSubtitle == 1) {
            MainActivity.NextSubtitle = 0;
            MainActivity.CurrentSubtitle = 0;
        }
    }

//On pause of Reader AS
    @Override
    protected void onPause() {
        super.onPause();
    }


//On Close of Reader AS

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared lists also empties what the subtitle adapter shows. The position and
        // indices are reset so the next Reader starts from zero.
        MainActivity.Subtitlelist.clear();
        stopService(Callnotesrv);
        isPlaying = true;
        // The ticker sees this on its next pass and returns before reaching the endtime branch
        // that calls finish.
        destroyed = true;
        MainActivity.subs.clear();
        t1.speak("", TextToSpeech.QUEUE_FLUSH, null, null);
        t1.stop();
        MainActivity.TrackSub = 0;
        progressStatus = 0;
        basePosition = 0;
        MainActivity.CurrentSubtitle = 0;
        MainActivity.NextSubtitle = 0;
        System.gc();

        if (!isFinishing()) {
            MainActivity.Subtitlelist.clear();
            stopService(Callnotesrv);
            isPlaying = true;
            destroyed = true;
            MainActivity.subs.clear();
            t1.speak("", TextToSpeech.QUEUE_FLUSH, null, null);
            t1.stop();
            MainActivity.TrackSub = 0;
            progressStatus = 0;
            basePosition = 0;
            MainActivity.CurrentSubtitle = 0;
            MainActivity.NextSubtitle = 0;
            System.gc();
        }
        // Each Reader makes its own engines, so this one's are released.
        t1.shutdown();
        t2.shutdown();
    }


    @Override
    public void onConfigurationChanged(@SuppressWarnings("NullableProblems") Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkOrientation(newConfig);
    }

//Checking Current Orientation
    private void checkOrientation(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //code for change in orientation to landscape
            Log.d("OrientationMyApp", "Current Orientation : Landscape");
            OrientationScroll = 2;
            RecyclerView recyclerView = findViewById(R.id.recyclerv_view);
            recyclerView.scrollToPosition(MainActivity.CurrentSubtitle + OrientationScroll);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //code for portrait mode
            Log.d("OrientationMyApp", "Current Orientation : Portrait");
            OrientationScroll = 2;
            RecyclerView recyclerView = findViewById(R.id.recyclerv_view);
            recyclerView.scrollToPosition(MainActivity.CurrentSubtitle + OrientationScroll);
        }
    }

    /**
     * The adapter gets MainActivity.Subtitlelist itself, so clearing that list in onDestroy
     * empties what it displays. onResume calls this again, replacing the adapter in
     * subtitleAdapter and globaladapter each time.
     */
    private void initRecyclerViewsub() {
        ArrayList<String> mstring = new ArrayList<>();
        ArrayList<String> mstringS = new ArrayList<>();
        for (int i = 0; i < MainActivity.Subtitlelist.size(); i++) {
            mstring.add(MainActivity.Subtitlelist.get(i).SRTNum);
            mstringS.add(MainActivity.Subtitlelist.get(i).SRText);
        }
        Log.d("initRecycler", "initRecyclerView: init recyclerview.");
        RecyclerView recyclerView = findViewById(R.id.recyclerv_view);

        subtitleList = recyclerView;
        RecyclerViewAdaptersub adapter = new RecyclerViewAdaptersub(this, MainActivity.Subtitlelist);
        subtitleAdapter = adapter;
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        globaladapter= adapter;

    }

    /**
     * Jumps playback to the start of the subtitle at position: basePosition becomes its
     * millisecond start and the clock restarts, so the ticker counts on from there. NextSubtitle
     * and CurrentSubtitle are left unchanged.
     */
    public static void cardtime(int position) {

        basePosition = Integer.parseInt(MainActivity.Subtitlelist.get(position).SRTStart0.replaceFirst("[.].*", ""));
        Elapsedtime = SystemClock.elapsedRealtime();


    }

    public static void nextsub() {
    }

    public void onAudioAvailable(String utteranceId, int audio) {


    }

//Launching Notification Service
    public void launchNotificationService() {

        // The intent is kept in Callnotesrv so onDestroy can stop the same service.
        Callnotesrv = new Intent(this, Callnote.class);
        startService(Callnotesrv);
    }



//Sending Notifications Implemented

    public void sendOnChannel1(String text
    ) {

        // Every call posts with id 1, so each subtitle replaces the previous notification instead
        // of adding another one. On Android versions with notification channels,
        // "ForegroundServiceChannel" must already exist for it to show.
        Notification notification = new NotificationCompat.Builder(this, "ForegroundServiceChannel")
                .setSmallIcon(R.drawable.ic_sub_title)
                .setContentTitle(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .build();
        notificationManager.notify(1, notification);

    }

    /**
     * Estimates whether a subtitle can be spoken before the next one starts, and raises t1's rate
     * to 1.5 if not. Words are characters divided by 5 in integer arithmetic, spoken at 175 a
     * minute; the gap is the difference of the two starts, cut to whole seconds. For example, 300
     * characters make 60 words and about 20.6 seconds, which is more than a 15 second gap, so the
     * rate goes up. For the last subtitle, reading srtplace + 1 throws.
     */
    public void calc_time_gap(Integer srtplace) {

        Float words = Float.valueOf(MainActivity.Subtitlelist.get(srtplace).SRText.length() / 5);
        Float speakSeconds = ((words / 175) * 60);
        Integer gapSeconds = (Integer.valueOf(MainActivity.Subtitlelist.get(srtplace + 1).SRTStart0.replaceFirst("[.].*", "")) - Integer.valueOf(MainActivity.Subtitlelist.get(srtplace).SRTStart0.replaceFirst("[.].*", ""))) / 1000 ;

        if (speakSeconds > gapSeconds){
            t1.setSpeechRate(1.5f);
        }

        Log.d("s1word&gap", speakSeconds.toString()+ " " + gapSeconds);

    }

// Always running in background, updating the playback time

    public void ticktime() {


        tickerThread = new Thread(new Runnable() {
            public void run() {

                // Runs until the position reaches MainActivity.endtime. progressStatus holds its
                // last value while paused, so a pause keeps the loop going.
                while (progressStatus < MainActivity.endtime) {

                    // destroyed is checked before isPlaying, so the ticker of a paused reader
                    // still exits when the activity closes.
                    if (destroyed) {
                        tickerThread.interrupt();
                        return;
                    }

                    if (isPlaying) {
                        // For example, Elapsedtime reset 5000 ms ago with basePosition 60000 gives
                        // progressStatus 65000.
                        progressStatus = (int) SystemClock.elapsedRealtime() - (int) Elapsedtime + (int) basePosition;
                        Log.d("elspsed time ", "elap " + Elapsedtime);
                        Log.d("progresssval tick ", "prog " + progressStatus);

                        // Update the progress bar
                        handler.post(new Runnable() {
                            public void run() {
                                try {

// Getting srt to speech time from settings
                                    SharedPreferences sharedPref =
                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                                    // Speech rate preference "reply", stored as text with default
                                    // "1.0" and parsed below.
                                    String settpref = sharedPref.getString("reply", "1.0");
                                    Log.d("settpref", settpref);

                                    mProgressBar.setProgress(progressStatus); // Update the progress bar
                                    // NextSubtitle indexes the list directly. Once it equals the
                                    // list size, this get throws and the catch below only logs it,
                                    // so nothing more fires until endtime.
                                    SubTitle Subobj = MainActivity.Subtitlelist.get(MainActivity.NextSubtitle);
                                    Log.d("Nextsubtitle", String.valueOf(MainActivity.NextSubtitle));
                                    Log.d("Nextsubtitle", Subobj.SRText);
                                    Log.d("Nextsubtitle", Subobj.SRTStart0.replaceFirst("[.].*", ""));
                                    Log.d("Nextsubtitle", String.valueOf(progressStatus));

                                    // A subtitle fires once the position reaches its start.
                                    // NextSubtitle then moves on, so each index fires once unless
                                    // a seek or reset moves it back.
                                    if ((Integer.valueOf(Subobj.SRTStart0.replaceFirst("[.].*", "")) <= (progressStatus))) {
                                        subtitleAdapter.notifyDataSetChanged();
                                        mcontextReader.setText(Subobj.SRText);

                                        // A typed speedread other than 1 wins over the preference
                                        // rate; calc_time_gap can then override it with 1.5.
                                        t1.setSpeechRate(speedread != 1 ? speedread : Float.valueOf(settpref));

                                        try {
                                            calc_time_gap(MainActivity.NextSubtitle);
                                        }catch (Exception ignored){
                                            // last subtitle has no following one to measure the gap against
                                        }



                                            if (MainActivity.NextSubtitle <= MainActivity.Subtitlelist.size()) {
                                                File path = new File(downloadsFolder + "/speak.wav");

                                                Log.d("sounds", String.valueOf(path));
                                                Log.d("wtfgoing", MainActivity.NextSubtitle + " " +
                                                        MainActivity.Subtitlelist.size());

                                                Log.d("letsCtheSub", Subobj.SRTNum + " " + Subobj.SRTStart0 + " " + Subobj.SRText);

                                                // QUEUE_ADD lets a line still being spoken finish
                                                // before this one plays, unlike the QUEUE_FLUSH
                                                // calls used when seeking.
                                                t1.speak(Subobj.SRText, TextToSpeech.QUEUE_ADD, null, null);
                                                // Records in MainActivity the wall-clock time at
                                                // which this line was queued.
                                                MainActivity.timer_01 = System.currentTimeMillis();
                                                Nextwasspoken = MainActivity.NextSubtitle;
                                            }

                                        sendOnChannel1(Subobj.SRText);

                                        Log.d("subnow ", Subobj.SRText);
                                        RecyclerView recyclerView = findViewById(R.id.recyclerv_view);

                                        recyclerView.getLayoutManager().scrollToPosition(MainActivity.CurrentSubtitle + 1);
                                        // TrackSub keeps the index as it was before the increment
                                        // below.
                                        MainActivity.TrackSub = MainActivity.CurrentSubtitle;
                                        // Here both indices stop advancing at the list size. With
                                        // 5 subtitles, NextSubtitle ends at 5.
                                        if (MainActivity.CurrentSubtitle != MainActivity.Subtitlelist.size()) {
                                            MainActivity.CurrentSubtitle++;
                                        }



                                        Log.d("nextsub ", String.valueOf(MainActivity.NextSubtitle));
                                        if (MainActivity.NextSubtitle != MainActivity.Subtitlelist.size()) {
                                            MainActivity.NextSubtitle++;
                                        }
                                        Log.d("NextSubStart1 ", Subobj.SRTStart0.replaceFirst("[.].*", "")+ Subobj.SRText);

                                        // A second scroll then places the list OrientationScroll
                                        // rows past the new CurrentSubtitle.
                                        recyclerView.scrollToPosition(MainActivity.CurrentSubtitle + OrientationScroll);



                                    }
                                } catch (Exception e) {
                                    Log.d("preffffffffff", MainActivity.CurrentSubtitle + e.getLocalizedMessage());
                                }
                            }
                        });
                        try {
                            // Sleeps only while playing; the 1 ms pause is the only limit on how
                            // often runnables are posted.
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached only when the position reaches endtime: speech stops, then NextSubtitle is
                // reset and the activity closes on the main thread, after the updates posted above.
                tickerThread.interrupt();
                t1.stop();
                handler.post(new Runnable() {
                    public void run() {
                        MainActivity.NextSubtitle =0;
                        finish();
                    }
                });
            }
        });

        tickerThread.start(); // Start the operation

    }


}
