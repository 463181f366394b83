/*
 * Tests the main screen in five steps: listing the .srt files of the Subtitles folder, rescanning
 * on pull, deleting a file by swipe, the premium lock on later rows, and the trial's expiry. It
 * also covers the two tutorials. Purchase and trial state live in the static fields
 * MainActivity.purchased and trialover, so assertions read them straight after taps. The trial
 * hinges on the "firstlaunch" long in the default shared preferences, which survives host.close()
 * and is read again on the next start().
 */
package com.dalvilio.subreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.StoreBilling;

public class MainScreenTest extends AppTest {

    /**
     * These are the four .srt samples of stubs/sdcard, listed by name, so travel_diary.srt comes
     * fourth.
     */
    private static final List<String> SAMPLES =
            Arrays.asList("evening_news.srt", "first_steps.srt", "lecture.srt", "travel_diary.srt");

    @Test
    public void listsTheSrtFilesByNameAndFindsNewOnesOnRefresh() throws Exception {
        start();
        assertTrue(host.texts().containsAll(SAMPLES));
        assertFalse(host.texts().contains("old_show.ass"));

        Files.write(new File(SUBTITLES, "added.srt").toPath(), "1\n00:00:01,000 --> 00:00:02,000\nHi\n".getBytes());
        // A file written after start is not listed until the list is pulled to refresh.
        assertFalse(host.texts().contains("added.srt"));
        host.pull();
        assertTrue(host.texts().contains("added.srt"));
    }

    @Test
    public void swipingARowDeletesItsFile() {
        start();
        host.swipe("lecture.srt");
        assertFalse(new File(SUBTITLES, "lecture.srt").exists());
        assertFalse(host.texts().contains("lecture.srt"));
        assertTrue(host.texts().contains("first_steps.srt"));
    }

    @Test
    public void rowsPastTheThirdStayLockedUntilPremiumIsPaid() {
        start();
        host.tap("travel_diary.srt");
        // travel_diary.srt sits past the third row, so a tap shows the Premium message instead of
        // opening the file.
        assertEquals(MainActivity.Premium, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // While billing answers unpaid, Yes leaves purchased false and the row stays locked.
        host.tap("Yes");
        assertFalse(MainActivity.purchased);
        host.tap("travel_diary.srt");
        assertEquals(MainActivity.Premium, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        host.back();

        // Once billing answers paid, the same Yes sets purchased, and the next tap reaches the
        // video question; AppTest.close resets the answer after each test.
        StoreBilling.answerPaidForTests(true);
        host.tap("travel_diary.srt");
        host.tap("Yes");
        assertTrue(MainActivity.purchased);
        host.tap("travel_diary.srt");
        assertEquals("Is there a video to play beside travel_diary.srt?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theTrialStartsAtTheFirstLaunchAndEndsAfterThirtyDays() {
        start();
        assertFalse(MainActivity.trialover);
        host.tap("first_steps.srt");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Is there a video"));
        // Closing keeps the shared preferences, so the next start reads the firstlaunch stored
        // here.
        host.close();

        long firstLaunch = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getLong("firstlaunch", 0);
        assertTrue(firstLaunch > 0);
        // Moving firstlaunch back by TRIAL_MS makes the elapsed time at least one whole trial, so
        // the next start sets trialover and shows ForceUpdate.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("firstlaunch", firstLaunch - MainActivity.TRIAL_MS).commit();
        start();
        assertTrue(MainActivity.trialover);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(MainActivity.ForceUpdate, shadowOf(dialog).getMessage());
        host.tap("Yes");
        // Yes sends a VIEW intent out of the app, which host.outside records; its link ends with
        // the application id.
        Intent store = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().endsWith("id=" + BuildConfig.APPLICATION_ID));
    }

    @Test
    public void theTutorialVideoPlaysWithItsCaptions() {
        start();
        host.menu("app_bar_tutorial_video");
        assertTrue(host.top() instanceof Video_Reader);
        VideoView video = host.find(VideoView.class).get(0);
        // The tutorial plays the raw resource video2min through an android.resource URI built from
        // the package and the resource id.
        assertEquals(Uri.parse("android.resource://com.dalvilio.subreader/" + R.raw.video2min).toString(),
                shadowOf(video).getVideoURIString());
        host.advance(2500);
        // Captions come from a worker, so the test polls for up to 5000 ms after moving the clock
        // 2500 ms; the second caption follows once the clock stands at 4000 ms.
        assertTrue(host.waitFor(() -> host.texts().contains("Go to settings"), 5000));
        host.advance(1500);
        assertTrue(host.waitFor(() -> host.texts().contains("Set default language and search language First!"), 5000));
    }

    @Test
    public void theTutorialPagesShowEachModelObject() {
        start();
        host.menu("app_bar_tutorial");
        ViewPager pager = host.find(ViewPager.class).get(0);
        // Page index 2 of the tutorial pager is titled Search.
        assertEquals("Search", pager.getAdapter().getPageTitle(2));
        assertTrue(host.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.tut_settings)));
        pager.setCurrentItem(3);
        // Settling lets the pager lay out page 3 before its text is checked.
        host.settle();
        assertTrue(host.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.tut_import)));
        host.back();
        // Back returns to the main list with every sample still listed.
        assertTrue(host.texts().containsAll(SAMPLES));
    }
}
