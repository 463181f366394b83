/*
 * Tests the Reader on first_steps.srt with no video, driving time with host.advance. The Reader
 * speaks through the static engine Reader.t1, whose shadow records spoken text, and it runs the
 * Callnote foreground service, whose notification shows the current line. The Reader closes itself
 * once the end time passes. The tests also cover pause and play, the speed field, jumping by
 * tapped line or seek bar, and settings applied on the next open. The last test feeds
 * MainActivity.loadSubtitle a crafted file and checks the static Subtitlelist, subs and endtime
 * that it fills.
 */
package com.dalvilio.subreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ReaderTest extends AppTest {

    /**
     * Answering No to the video question opens the Reader alone, which is then the top activity.
     */
    private Reader openWithoutVideo(String name) {
        start();
        host.tap(name);
        host.tap("No");
        return (Reader) host.top();
    }

    private boolean spoken(String line) {
        // Speech comes from a worker, so this polls for up to 5000 ms, and it checks only the last
        // spoken text: a later line hides an earlier one.
        return host.waitFor(() -> line.equals(shadowOf(Reader.t1).getLastSpokenText()), 5000);
    }

    private static String notified() {
        NotificationManager notes = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is the one Callnote posts; its title carries the current line and is
        // prefixed here with its channel.
        Notification note = shadowOf(notes).getNotification(1);
        return note.getChannelId() + ": " + note.extras.getCharSequence(Notification.EXTRA_TITLE);
    }

    @Test
    public void aTappedSubtitleIsShownSpokenAndNotifiedAtItsTimeUntilTheEnd() {
        Reader reader = openWithoutVideo("first_steps.srt");
        TextToSpeech first = Reader.t1;
        // first_steps.srt holds five cues.
        assertEquals(5, MainActivity.Subtitlelist.size());
        assertTrue(host.services().get(0) instanceof Callnote);
        // Nothing is spoken at open because the first cue is not yet due.
        assertTrue(shadowOf(Reader.t1).getSpokenTextList().isEmpty());

        host.advance(1200);
        assertTrue(spoken("Welcome to the first lesson."));
        assertEquals("ForegroundServiceChannel: Welcome to the first lesson.", notified());
        assertTrue(host.texts().get(1).equals("Welcome to the first lesson."));

        // Ten more seconds pass the file's end, so the Reader finishes, Callnote stops and the
        // engine is shut down.
        host.advance(10000);
        assertTrue(host.waitFor(reader::isDestroyed, 5000));
        assertTrue(shadowOf(Reader.t1).getSpokenTextList().contains("That is all for now."));
        // Updates still queued as the reader closes must not speak the first line again.
        assertEquals(1, Collections.frequency(shadowOf(Reader.t1).getSpokenTextList(), "Welcome to the first lesson."));
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(host.services().isEmpty());
        // The first engine is kept in a local variable because reopening replaces Reader.t1.
        assertTrue(shadowOf(first).isShutdown());

        // Opened again, the reader starts from the beginning.
        host.tap("first_steps.srt");
        host.tap("No");
        host.advance(1200);
        assertTrue(spoken("Welcome to the first lesson."));
        // A list size of 1 on the new engine shows that playback restarted from the first cue and
        // did not resume.
        assertEquals(1, shadowOf(Reader.t1).getSpokenTextList().size());
    }

    @Test
    public void pauseKeepsThePositionAndATappedLineOrTheSeekBarJumps() {
        openWithoutVideo("first_steps.srt");
        host.advance(1500);
        assertTrue(spoken("Welcome to the first lesson."));
        host.tap("Pause");
        // Longer than what is left of the file: Play must not count the pause.
        host.advance(11000);
        // Pausing at 1500 ms left only the first line spoken, even though 11000 ms passed.
        assertEquals(1, shadowOf(Reader.t1).getSpokenTextList().size());
        // An empty speed is ignored.
        host.type("editText", "");
        host.enter("editText");
        host.type("editText", "0.5");
        host.enter("editText");
        host.tap("Play");
        // From a paused position of 1000 to 1500 (the worker may lag the clock), line 2 is due at 3000.
        host.advance(1400);
        assertTrue(host.top() instanceof Reader);
        assertEquals(1, shadowOf(Reader.t1).getSpokenTextList().size());
        // 1100 ms more brings the position to at least 3400, past 3000.
        host.advance(1100);
        assertTrue(spoken("Today we learn to listen."));
        // The typed speed wins over the stored rate of 1.0.
        List<Float> rates = ((Host.SpeechEngine) Shadow.extract(Reader.t1)).rates;
        assertEquals(0.5f, rates.get(rates.size() - 1), 0);

        host.tap("Then the next one follows.");
        // A tapped line becomes the current one and is spoken within 300 ms.
        host.advance(300);
        assertTrue(spoken("Then the next one follows."));

        // Forward, so that updates the reader posted before the seek can't speak past the new line.
        host.seek("progressBarr", 8500);
        host.advance(300);
        assertTrue(spoken("That is all for now."));

        // Back before the first line, which is then spoken at its time.
        host.seek("progressBarr", 0);
        // Seeking to 0 puts the position before the first cue, which comes due again within 1000
        // ms.
        host.advance(1000);
        assertTrue(spoken("Welcome to the first lesson."));
    }

    @Test
    public void settingsOpenFromTheReaderAndChangedValuesTakeEffect() {
        Reader reader = openWithoutVideo("first_steps.srt");
        // Keep-screen-on is off until the setting is turned on.
        assertEquals(0, reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        host.menu("app_bar_settings");
        assertTrue(host.top() instanceof SettingsActivity);
        host.tap("Keep the screen on");
        host.tap("Speech language");
        host.tap("German");
        host.tap("Text size");
        host.tap("24");
        host.back();
        host.back();

        // The changed settings are checked on a freshly opened Reader, where they take effect.
        reader = openWithoutVideo("first_steps.srt");
        assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Choosing German in the speech language setting gives the engine Locale.GERMAN.
        assertEquals(Locale.GERMAN, shadowOf(Reader.t1).getCurrentLanguage());
        host.advance(1200);
        assertTrue(spoken("Welcome to the first lesson."));
        // A row of the list, not the one being read, is drawn at the chosen size.
        assertEquals(24, ((TextView) host.view("Every line is read aloud.")).getTextSize(), 0);
    }

    @Test
    public void srtCuesBecomeMillisecondsTextAndAnEndTime() throws Exception {
        File srt = new File(SUBTITLES, "rules.srt");
        // The file starts with a byte order mark and CRLF endings, has a cue 2 whose time line
        // cannot be read, and writes cue 3's time with a dot and a one-digit fraction.
        Files.write(srt.toPath(), ("\uFEFF1\r\n01:02:03,450 --> 01:02:05,007\r\nTwo lines\r\nof text\r\n\r\n"
                + "2\nnot a time line\nLost\n\n"
                + "3\n00:00:09.5 --> 00:00:10,000\nDot and short fraction\n").getBytes("UTF-8"));
        MainActivity.loadSubtitle(srt);

        List<SubTitle> cues = MainActivity.Subtitlelist;
        // Cue 2 is dropped together with its text, which leaves two cues.
        assertEquals(2, cues.size());
        // The byte order mark does not stay in the first cue number.
        assertEquals("1", cues.get(0).SRTNum);
        // 01:02:03,450 is 3600000 + 120000 + 3000 + 450 = 3723450 ms.
        assertEquals("3723450", cues.get(0).SRTStart0);
        assertEquals("3725007", cues.get(0).SRTStop0);
        assertEquals("01:02:03,450 --> 01:02:05,007", cues.get(0).SRTime);
        // The cue's two text lines are joined with a plain newline; the CR is gone.
        assertEquals("Two lines\nof text", cues.get(0).SRText);
        // "00:00:09.5" is read as 9 s plus 500 ms, giving 9500.
        assertEquals("9500", cues.get(1).SRTStart0);
        assertEquals(MainActivity.subs.get(1), cues.get(1).SRText);
        // endtime takes cue 1's stop of 3725007, the latest one, not the last cue's stop of 10000.
        assertEquals(3725007, MainActivity.endtime);
        assertFalse(MainActivity.subs.contains("Lost"));
    }
}
