/*
 * Drives the video screen under Robolectric: after a subtitle and a video are picked, ExoPlayer1
 * opens and the stub player logs "prepare <uri>", which prepared() reads back to tell which source
 * was loaded. Speech timing is checked by advancing the host clock and reading what the shadow
 * TextToSpeech was asked to say. Each test but the last first makes billing answer paid, because
 * the last one checks that an unpaid player closes.
 */
package com.dalvilio.subreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import standin.StoreBilling;

public class VideoTest extends AppTest {

    private static final File VIDEO = new File(Host.STORAGE, "Movies/sample_video.mp4");

    private void pickSubtitleAndVideo() {
        start();
        host.tap("first_steps.srt");
        host.tap("Yes");
        host.tap("sample_video.mp4");
    }

    /**
     * Gives the last message under the stub player's log tag, which its prepare writes as "prepare
     * " plus the source's URI; with no such message, logs.get(-1) throws.
     */
    private static String prepared() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ExoPlayerStandIn");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void aSubtitleIsSpokenBesideThePickedVideoAtThePlayersPosition() {
        StoreBilling.answerPaidForTests(true);
        pickSubtitleAndVideo();
        assertTrue(host.top() instanceof ExoPlayer1);
        assertEquals("prepare " + Uri.fromFile(VIDEO), prepared());
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Not spoken at 900 ms but spoken by 1200 ms, so the first cue falls between the two on
        // the player's clock.
        host.advance(900);
        assertFalse(shadowOf(speech).getSpokenTextList().contains("Welcome to the first lesson."));
        host.advance(300);
        assertTrue(host.waitFor(() -> "Welcome to the first lesson.".equals(shadowOf(speech).getLastSpokenText()), 5000));
        host.advance(8000);
        // Eight seconds on, the spoken lines, with empty utterances left out, must equal the whole
        // subtitle list in order.
        assertTrue(host.waitFor(() -> shadowOf(speech).getSpokenTextList().stream().filter(s -> !s.isEmpty())
                .collect(Collectors.toList()).equals(new ArrayList<>(MainActivity.subs)), 5000));
    }

    @Test
    public void aRecreatedOrClosedPlayerLeavesNoPollerEngineOrWakeLockBehind() {
        StoreBilling.answerPaidForTests(true);
        pickSubtitleAndVideo();
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        host.advance(1200);
        assertTrue(host.waitFor(() -> "Welcome to the first lesson.".equals(shadowOf(speech).getLastSpokenText()), 5000));
        // Its size is noted here so that, after the seek, the shut-down engine can be shown to get
        // no new entry.
        List<Float> asked = ((Host.SpeechEngine) Shadow.extract(speech)).rates;
        int said = asked.size();
        // Rotation recreates the activity, and the old instance must shut its engine down.
        host.rotate();
        assertTrue(shadowOf(speech).isShutdown());
        // Seeking back makes the first line due again; only the new instance's poller may ask for it.
        ((SimpleExoPlayerView) host.view("simpleExoPlayerView")).getPlayer().seekTo(0);
        host.advance(300);
        assertEquals(said, asked.size());
        // Pressing back returns to MainActivity and must leave the last wake lock released.
        host.back();
        assertTrue(host.top() instanceof MainActivity);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void theVolumeBarsAndDirectLinkBoxWork() {
        StoreBilling.answerPaidForTests(true);
        pickSubtitleAndVideo();
        SimpleExoPlayer player = ((SimpleExoPlayerView) host.view("simpleExoPlayerView")).getPlayer();
        // Progress 30 gives volume 3.0 and progress 7 gives "0.7", so both bars' progress is
        // divided by 10.
        host.seek("seekbar", 30);
        assertEquals(3.0f, player.getVolume(), 0.001f);
        assertEquals("3.0", PreferenceManager.getDefaultSharedPreferences(host.top()).getString("vidaudio", ""));
        host.seek("seekbar2", 7);
        assertEquals("0.7", PreferenceManager.getDefaultSharedPreferences(host.top()).getString("subaudio", ""));
        host.tap("Volume");
        assertEquals(View.INVISIBLE, host.top().findViewById(R.id.volume_controle).getVisibility());

        host.tap("Link");
        host.type("editText2", "http://localhost/direct.mp4");
        host.enter("editText2");
        assertEquals("prepare http://localhost/direct.mp4", prepared());
    }

    @Test
    public void sharedAndOpenedItemsArePlayedWithTheTappedSubtitle() {
        StoreBilling.answerPaidForTests(true);
        // Shared text is taken as the video URL; the tapped subtitle then opens the player and
        // loads its lines into MainActivity.subs.
        host.start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "http://localhost/shared.mp4"));
        host.tap("lecture.srt");
        assertTrue(host.top() instanceof ExoPlayer1);
        assertEquals("prepare http://localhost/shared.mp4", prepared());
        assertEquals("This lecture is about rivers.", MainActivity.subs.get(0));
        host.close();

        // A video shared as EXTRA_STREAM and one opened with ACTION_VIEW take the same path.
        host.start(new Intent(Intent.ACTION_SEND).setType("video/mp4")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("http://localhost/stream.mp4")));
        host.tap("lecture.srt");
        assertEquals("prepare http://localhost/stream.mp4", prepared());
        host.close();

        host.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(VIDEO), "video/mp4"));
        host.tap("lecture.srt");
        assertEquals("prepare " + Uri.fromFile(VIDEO), prepared());
    }

    @Test
    public void thePlayerClosesWhenPremiumIsNotPaid() {
        // There is no paid call here, so billing answers unpaid: the player still reaches prepare,
        // then closes back to MainActivity and empties Subtitlelist.
        pickSubtitleAndVideo();
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(prepared().startsWith("prepare "));
        assertTrue(MainActivity.Subtitlelist.isEmpty());
    }
}
