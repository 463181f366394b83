package com.dalvilio.subreader;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import standin.StoreBilling;

/** Starts each test on a device whose storage holds the samples of stubs/sdcard. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.SpeechEngine.class)
public abstract class AppTest {
    protected final Host host = new Host();
    protected static final File SUBTITLES = new File(Host.STORAGE, "Subtitles");

    @Before
    public void storage() throws Exception {
        Host.freshStorage(new File("stubs/sdcard"));
    }

    @After
    public void close() {
        host.close();
        StoreBilling.answerPaidForTests(false);
    }

    /** Starts the app as the launcher does. */
    protected MainActivity start() {
        return (MainActivity) host.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }
}
