package com.dalvilio.subreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.ArrayList;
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

    private static String prepared() {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ExoPlayerStandIn");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void aSubtitleIsSpokenBesideThePickedVideoAtThePlayersPosition() {
        StoreBilling.answerPaidForTests(true);
        pickSubtitleAndVideo();
        assertTrue(host.top() instanceof ExoPlayer1);
        assertEquals("prepare " + Uri.fromFile(VIDEO), prepared());
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        host.advance(900);
        assertFalse(shadowOf(speech).getSpokenTextList().contains("Welcome to the first lesson."));
        host.advance(300);
        assertTrue(host.waitFor(() -> "Welcome to the first lesson.".equals(shadowOf(speech).getLastSpokenText()), 5000));
        host.advance(8000);
        assertTrue(host.waitFor(() -> shadowOf(speech).getSpokenTextList().stream().filter(s -> !s.isEmpty())
                .collect(Collectors.toList()).equals(new ArrayList<>(MainActivity.subs)), 5000));
    }

    @Test
    public void sharedAndOpenedItemsArePlayedWithTheTappedSubtitle() {
        StoreBilling.answerPaidForTests(true);
        host.start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "http://localhost/shared.mp4"));
        host.tap("lecture.srt");
        assertTrue(host.top() instanceof ExoPlayer1);
        assertEquals("prepare http://localhost/shared.mp4", prepared());
        assertEquals("This lecture is about rivers.", MainActivity.subs.get(0));
        host.close();

        host.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(VIDEO), "video/mp4"));
        host.tap("lecture.srt");
        assertEquals("prepare " + Uri.fromFile(VIDEO), prepared());
    }

    @Test
    public void thePlayerClosesWhenPremiumIsNotPaid() {
        pickSubtitleAndVideo();
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(prepared().startsWith("prepare "));
        assertTrue(MainActivity.Subtitlelist.isEmpty());
    }
}
