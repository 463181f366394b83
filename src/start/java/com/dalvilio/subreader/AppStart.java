package com.dalvilio.subreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.OpenSubtitlesServer;

/**
 * The app's start under Robolectric: puts the samples of stubs/sdcard into the device's storage,
 * starts the OpenSubtitles stand-in and points the app at it, launches the manifest's launcher,
 * then does the steps of -Dsteps (separated by ";") and prints what the screen shows after each.
 * Steps: tap:TEXT-OR-ID, type:ID=TEXT, enter:ID, seek:ID=PROGRESS, swipe:TEXT, pull, menu:ID,
 * back, wait:MS, shot. -Dshare=TYPE:TEXT-OR-PATH starts it as a share (ACTION_SEND), -Dopen=PATH
 * as an opened video (ACTION_VIEW). The last screen is saved to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.SpeechEngine.class)
public class AppStart {
    private final Host host = new Host();
    private final Map<TextToSpeech, Integer> printed = new HashMap<>();
    private String lastToast = "", lastNote = "";
    private int shots, playerLogs;

    @Test
    public void start() throws Exception {
        Host.freshStorage(new File("stubs/sdcard"));
        OpenSubtitlesServer server = new OpenSubtitlesServer(new File("stubs/catalogue"), 0);
        OpensubsRequest.server = server.url();
        try {
            host.start(startIntent());
            report("start");
            for (String step : System.getProperty("steps", "").split(";")) {
                if (!step.trim().isEmpty()) {
                    run(step.trim());
                    report(step.trim());
                }
            }
            host.screenshot(new File("target/screen.png"));
            System.out.println("screen saved to target/screen.png");
        } finally {
            host.close();
            server.stop();
        }
    }

    private static Intent startIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String share = System.getProperty("share");
        String open = System.getProperty("open");
        if (share != null) {
            String type = share.substring(0, share.indexOf(':'));
            String value = share.substring(share.indexOf(':') + 1);
            intent = new Intent(Intent.ACTION_SEND).setType(type);
            if (type.startsWith("video/")) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(value)));
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, value);
            }
        } else if (open != null) {
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(open)), "video/mp4");
        }
        return intent;
    }

    private void run(String step) throws Exception {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(verb.length()).replaceFirst("^:", "");
        String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        String value = arg.substring(name.length()).replaceFirst("^=", "");
        switch (verb) {
            case "tap": host.tap(arg); break;
            case "type": host.type(name, value); break;
            case "enter": host.enter(arg); break;
            case "seek": host.seek(name, Integer.parseInt(value)); break;
            case "swipe": host.swipe(arg); break;
            case "pull": host.pull(); break;
            case "menu": host.menu(arg); break;
            case "back": host.back(); break;
            case "wait": host.advance(Long.parseLong(arg)); break;
            case "shot": host.screenshot(new File("target/screen-" + (++shots) + ".png")); break;
            default: throw new IllegalArgumentException("Unknown step " + step);
        }
    }

    private void report(String step) {
        System.out.println("== " + step + " -> " + host.top().getClass().getSimpleName());
        if (!host.opened.isEmpty() && !host.opened.equals(List.of(host.top().getClass().getSimpleName()))) {
            System.out.println("   opened: " + String.join(", ", host.opened));
        }
        host.opened.clear();
        List<ShadowLog.LogItem> player = ShadowLog.getLogsForTag("ExoPlayerStandIn");
        for (ShadowLog.LogItem item : player.subList(playerLogs, player.size())) {
            System.out.println("   player: " + item.msg);
        }
        playerLogs = player.size();
        System.out.println("   screen: " + String.join(" | ", host.texts()));
        for (TextToSpeech speech : Host.SpeechEngine.created) {
            List<String> spoken = shadowOf(speech).getSpokenTextList();
            List<Float> rates = ((Host.SpeechEngine) Shadow.extract(speech)).rates;
            for (int line = printed.getOrDefault(speech, 0); line < spoken.size(); line++) {
                if (!spoken.get(line).isEmpty()) {
                    System.out.println("   spoken (" + shadowOf(speech).getCurrentLanguage() + ", rate "
                            + rates.get(line) + "): " + spoken.get(line));
                }
            }
            printed.put(speech, spoken.size());
        }
        NotificationManager notes = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification note : shadowOf(notes).getAllNotifications()) {
            String title = String.valueOf(note.extras.getCharSequence(Notification.EXTRA_TITLE));
            if (!title.equals(lastNote)) {
                System.out.println("   notification on " + note.getChannelId() + ": " + title);
                lastNote = title;
            }
        }
        String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
        if (!toast.equals("null") && !toast.equals(lastToast)) {
            System.out.println("   toast: " + toast);
        }
        lastToast = toast;
        for (Intent intent : host.outside) {
            System.out.println("   opened outside the app: " + intent.getAction() + " " + intent.getData());
        }
        host.outside.clear();
    }
}
