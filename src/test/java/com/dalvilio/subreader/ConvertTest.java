/*
 * Tests file conversion along two paths: the convert screen turning a selected ASS sample into an
 * SRT that the main list then reads, and Convert.reader picking a parser from a format name. In
 * the first test the tapped row's index goes into the static MainActivity.Converterselect, and the
 * convert button writes its output into MainActivity.extractsrt.
 */
package com.dalvilio.subreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import subtitleFile.FormatSCC;
import subtitleFile.FormatSTL;
import subtitleFile.FormatTTML;

public class ConvertTest extends AppTest {

    @Test
    public void aSelectedAssFileIsConvertedToAnSrtThatIsListedAndRead() {
        start();
        host.menu("app_bar_convert");
        host.tap("old_show.ass");
        // old_show.ass is the only row on the convert screen here, so selecting it records index
        // 0.
        assertEquals(java.util.List.of(0), MainActivity.Converterselect);
        host.tap("convert_btn");
        File srt = new File(MainActivity.extractsrt, "old_show.srt");
        assertTrue(srt.exists());
        assertEquals("Converted old_show.srt", ShadowToast.getTextOfLatestToast());
        host.back();
        host.tap("old_show.srt");
        assertEquals(3, MainActivity.Subtitlelist.size());
        // SRTStart0 holds a start time in milliseconds as text, so "1000" is a cue at one second.
        assertEquals("1000", MainActivity.Subtitlelist.get(0).SRTStart0);
        assertEquals("An old show in another format.", MainActivity.subs.get(0));
    }

    @Test
    public void eachFormatGoesToItsReaderAndAnUnreadableOneWritesNothing() throws Exception {
        assertTrue(Convert.reader("scc") instanceof FormatSCC);
        assertTrue(Convert.reader("ebu") instanceof FormatSTL);
        assertTrue(Convert.reader("w3c") instanceof FormatTTML);
        // "sub" has no reader, which is why the call to main below writes no target file.
        assertNull(Convert.reader("sub"));

        File sub = new File(Host.STORAGE, "clip.sub");
        Files.write(sub.toPath(), "{25}{75}A line\n".getBytes());
        File target = new File(Host.STORAGE, "clip.srt");
        Convert.main(new String[]{sub.getPath(), "sub", "SRT", target.getPath()}, null, null, null);
        assertFalse(target.exists());
    }
}
