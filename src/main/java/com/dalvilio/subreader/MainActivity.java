package com.dalvilio.subreader;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StoreBilling;

/**
 * The launcher: lists the SRT files found in the device's storage and is the hub that the
 * adapters call back into. Its static fields are shared with Reader, ExoPlayer1 and UnzipManager.
 */
public class MainActivity extends AppCompatActivity {

    public static ArrayList<SubTitle> Subtitlelist = new ArrayList<>();
    public static ArrayList<String> subs = new ArrayList<>();
    /** End of the last cue, in ms. */
    public static int endtime;
    public static int CurrentSubtitle;
    public static int NextSubtitle;
    public static Integer TrackSub = 0;
    public static long timer_01;
    public static boolean sitedown;
    public static boolean trialover;
    public static boolean purchased;
    public static String ForceUpdate = "The free trial is over. Get the full version from the store?";
    public static String Premium = "Rows past the third and reading beside a video come with Premium. Buy Premium?";
    /** A video or link shared to the app (ACTION_SEND), or the path of a video opened with it. */
    public static Intent exoIntent;
    public static String exoUri;
    public static Uri videoURI;
    public static ArrayList<Integer> Converterselect = new ArrayList<>();
    public static ArrayList<Integer> Downloadselect = new ArrayList<>();
    public static ArrayList<String> SubsFound = new ArrayList<>();
    static ArrayList<String> ConvertFound = new ArrayList<>();
    static ArrayList<String> VideosFound = new ArrayList<>();
    static List DownloadsFound = new ArrayList();
    /** Where archives are extracted and where finished SRT files go; both lie under the scan. */
    public static File DownloadsP = new File("/sdcard/SubReader/Downloads");
    public static File extractsrt = new File("/sdcard/SubReader/Subtitles");

    static final long TRIAL_MS = 30L * 24 * 60 * 60 * 1000;
    static final List<String> CONVERTIBLE = Arrays.asList("ass", "ssa", "scc", "stl", "ebu", "ttml", "w3c");
    static final List<String> VIDEOS = Arrays.asList("mp4", "mkv", "avi", "webm", "3gp", "mov");
    private static final Pattern TIMES = Pattern.compile(
            "(\\d+):(\\d\\d):(\\d\\d)[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d\\d):(\\d\\d)[,.](\\d{1,3})");
    private static final int[] PANELS = {R.id.search_panel, R.id.convert_panel, R.id.video_panel, R.id.tutorial_pager};

    private RecyclerViewAdapter adapter;
    private RecyclerViewAdapterConverter converterAdapter;
    private RecyclerViewAdapterDownload downloadAdapter;
    private RecyclerViewAdapterVideo videoAdapter;
    private SwipeRefreshLayout swipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        long firstLaunch = prefs.getLong("firstlaunch", 0);
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            prefs.edit().putLong("firstlaunch", firstLaunch).apply();
        }
        trialover = System.currentTimeMillis() - firstLaunch >= TRIAL_MS;
        purchased = StoreBilling.isPurchased(this);

        Intent intent = getIntent();
        String type = String.valueOf(intent.getType());
        exoIntent = Intent.ACTION_SEND.equals(intent.getAction())
                && (type.startsWith("video/") || type.equals("text/plain")) ? intent : null;
        exoUri = Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null
                ? intent.getData().getPath() : null;

        DownloadsP.mkdirs();
        extractsrt.mkdirs();

        adapter = new RecyclerViewAdapter(this, SubsFound);
        RecyclerView list = list(R.id.main_list, adapter);
        new ItemTouchHelper(new SwipeToDeleteCallback(adapter) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                super.onSwiped(viewHolder, i);
                refresh();
            }
        }).attachToRecyclerView(list);
        swipe = findViewById(R.id.swiperefresh);
        swipe.setOnRefreshListener(this::refresh);

        converterAdapter = new RecyclerViewAdapterConverter(this, ConvertFound);
        list(R.id.convert_list, converterAdapter);
        downloadAdapter = new RecyclerViewAdapterDownload(this, DownloadsFound);
        list(R.id.download_list, downloadAdapter);
        videoAdapter = new RecyclerViewAdapterVideo(this, VideosFound);
        list(R.id.video_list, videoAdapter);
        ViewPager pager = findViewById(R.id.tutorial_pager);
        pager.setAdapter(new TutorialPager(this));

        refresh();
    }

    private RecyclerView list(int id, RecyclerView.Adapter listAdapter) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(listAdapter);
        return recyclerView;
    }

    /** Rescans the storage through the adapter, as pull-to-refresh does. */
    void refresh() {
        adapter.clear();
        adapter.addAll();
    }

    /**
     * Scans dir and the folders below it: SRT files go to SubsFound, other subtitle formats to
     * ConvertFound, videos to VideosFound. "not" starts a new scan; folders below are added with "in".
     */
    public void startpull(File dir, String mode) {
        if ("not".equals(mode)) {
            SubsFound.clear();
            ConvertFound.clear();
            VideosFound.clear();
            Converterselect.clear();
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            String extension = name.substring(name.lastIndexOf('.') + 1);
            if (file.isDirectory()) {
                startpull(file, "in");
            } else if (extension.equals("srt")) {
                SubsFound.add(file.getPath());
            } else if (CONVERTIBLE.contains(extension)) {
                ConvertFound.add(file.getPath());
            } else if (VIDEOS.contains(extension)) {
                VideosFound.add(file.getPath());
            }
        }
    }

    /** Ends a refresh: the spinner stops and the other lists redraw. */
    public void endpull() {
        swipe.setRefreshing(false);
        converterAdapter.notifyDataSetChanged();
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Parses an SRT file into Subtitlelist, subs and endtime, and resets the reading indices. A cue
     * without a valid time line is left out.
     */
    static void loadSubtitle(File srt) {
        Subtitlelist.clear();
        subs.clear();
        endtime = 0;
        CurrentSubtitle = 0;
        NextSubtitle = 0;
        TrackSub = 0;
        String text;
        try {
            text = new String(Files.readAllBytes(srt.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.d("loadSubtitle", String.valueOf(e));
            return;
        }
        for (String cue : text.replace("\uFEFF", "").replace("\r", "").trim().split("\n\\s*\n")) {
            String[] lines = cue.trim().split("\n");
            int timeLine = TIMES.matcher(lines[0]).find() ? 0 : 1;
            Matcher times = TIMES.matcher(lines.length > timeLine ? lines[timeLine] : "");
            if (!times.find()) {
                continue;
            }
            SubTitle sub = new SubTitle();
            sub.SRTNum = timeLine == 0 ? String.valueOf(Subtitlelist.size() + 1) : lines[0].trim();
            sub.SRTime = lines[timeLine].trim();
            sub.SRTStart0 = String.valueOf(milliseconds(times, 1));
            sub.SRTStop0 = String.valueOf(milliseconds(times, 5));
            sub.SRText = String.join("\n", Arrays.copyOfRange(lines, timeLine + 1, lines.length));
            Subtitlelist.add(sub);
            subs.add(sub.SRText);
            endtime = Math.max(endtime, Integer.parseInt(sub.SRTStop0));
        }
    }

    private static int milliseconds(Matcher times, int group) {
        String fraction = (times.group(group + 3) + "00").substring(0, 3);
        return Integer.parseInt(times.group(group)) * 3600000 + Integer.parseInt(times.group(group + 1)) * 60000
                + Integer.parseInt(times.group(group + 2)) * 1000 + Integer.parseInt(fraction);
    }

    /** Loads the subtitle and asks whether a video goes with it; x is not read. */
    public void videoORnot(File subtitle, View view, Object x) {
        loadSubtitle(subtitle);
        new AlertDialog.Builder(this)
                .setMessage("Is there a video to play beside " + subtitle.getName() + "?")
                .setPositiveButton("Yes", (dialog, which) -> showPanel(R.id.video_panel))
                .setNegativeButton("No", (dialog, which) -> startActivity(new Intent(this, Reader.class)))
                .show();
    }

    /** Plays the video in ExoPlayer1 beside the subtitle; an empty subtitle path keeps the one loaded. */
    public void runVideoView(File video, File subtitle) {
        if (!subtitle.getPath().isEmpty()) {
            loadSubtitle(subtitle);
        }
        videoURI = Uri.fromFile(video);
        // ExoPlayer1 speaks Subtitlelist[NextSubtitle] and keeps CurrentSubtitle one behind it.
        CurrentSubtitle = -1;
        NextSubtitle = 0;
        showPanel(0);
        startActivity(new Intent(this, ExoPlayer1.class));
    }

    public void payitforward(View view) {
        purchased = StoreBilling.purchase(this);
        if (!purchased) {
            Toast.makeText(this, "The purchase was not completed", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
    }

    /** Opens the app's page in the store. */
    public void timetoupdate() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID)));
    }

    public static void movefile(String from, String to) {
        try {
            Files.move(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Log.d("movefile", String.valueOf(e));
        }
    }

    /** Searches online by the search text, or by movie hash from the hash button. */
    public void searchOnline(View view) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        OpensubsRequest.username = "";
        OpensubsRequest.password = "";
        OpensubsRequest.useragent = "SubReader v" + BuildConfig.VERSION_CODE;
        OpensubsRequest.language = prefs.getString("searchlang", "eng");
        OpensubsRequest.search = ((EditText) findViewById(R.id.search_text)).getText().toString();
        List results;
        try {
            results = view.getId() == R.id.hash_btn ? OpensubsRequest.makerequestHash() : OpensubsRequest.makerequest();
        } catch (InterruptedException e) {
            return;
        }
        DownloadsFound.clear();
        Downloadselect.clear();
        if (sitedown) {
            sitedown = false;
            Toast.makeText(this, R.string.site_down, Toast.LENGTH_LONG).show();
        } else if (results != null) {
            DownloadsFound.addAll(results);
        }
        downloadAdapter.notifyDataSetChanged();
    }

    public void layoutclick(View view, int position) {
        if (!Downloadselect.remove((Integer) position)) {
            Downloadselect.add(position);
        }
        downloadAdapter.notifyDataSetChanged();
    }

    public void layoutclickconverter(View view, int position) {
        if (!Converterselect.remove((Integer) position)) {
            Converterselect.add(position);
        }
        converterAdapter.notifyDataSetChanged();
    }

    /**
     * Downloads the selected results one after another on a worker thread, as UnzipManager keeps
     * one download's state in static fields, then rescans the storage.
     */
    public void downloadSelected(final View view) {
        final List<Map> rows = new ArrayList<>();
        for (Integer position : Downloadselect) {
            rows.add((Map) DownloadsFound.get(position));
        }
        Downloadselect.clear();
        downloadAdapter.notifyDataSetChanged();
        new Thread(() -> {
            for (Map row : rows) {
                UnzipManager.isDownloadInProgress = true;
                UnzipManager.startUnzipping(this, rows.indexOf(row), String.valueOf(row.get("ZipDownloadLink")),
                        String.valueOf(row.get("SubFileName")), view);
                long deadline = System.currentTimeMillis() + 60000;
                while (UnzipManager.isDownloadInProgress && System.currentTimeMillis() < deadline) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            runOnUiThread(this::refresh);
        }).start();
    }

    /** Converts the selected files to SRT in extractsrt. */
    public void convertSelected(View view) {
        for (Integer position : Converterselect) {
            String path = ConvertFound.get(position);
            String name = new File(path).getName();
            String target = new File(extractsrt, name.substring(0, name.lastIndexOf('.')) + ".srt").getPath();
            Convert.main(new String[]{path, name.substring(name.lastIndexOf('.') + 1), "SRT", target}, view, this, null);
        }
        refresh();
    }

    /** Shows one panel over the main list, or none for 0. */
    private void showPanel(int id) {
        for (int panel : PANELS) {
            findViewById(panel).setVisibility(panel == id ? View.VISIBLE : View.GONE);
        }
        swipe.setVisibility(id == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        for (int panel : PANELS) {
            if (findViewById(panel).getVisibility() == View.VISIBLE) {
                showPanel(0);
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.app_bar_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.app_bar_search) {
            showPanel(R.id.search_panel);
        } else if (id == R.id.app_bar_convert) {
            showPanel(R.id.convert_panel);
        } else if (id == R.id.app_bar_tutorial_video) {
            startActivity(new Intent(this, Video_Reader.class).putExtra("fullScreenInd", "y"));
        } else if (id == R.id.app_bar_tutorial) {
            showPanel(R.id.tutorial_pager);
        }
        return super.onOptionsItemSelected(item);
    }
}
