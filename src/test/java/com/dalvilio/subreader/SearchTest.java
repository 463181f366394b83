/*
 * Tests searching, downloading, unzipping and hashing against an OpenSubtitlesServer serving
 * stubs/catalogue. Before each test the server is started and its url() is put into the static
 * OpensubsRequest.server, so every request the app makes goes there; the server is stopped after
 * each test. Searches run through the app bar's search screen, selected rows record their index in
 * MainActivity.Downloadselect, and downloaded subtitles are expected in MainActivity.extractsrt.
 * UnzipManager's static counter and progress flag tell when an archive is done.
 */
package com.dalvilio.subreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.OpenSubtitlesServer;

public class SearchTest extends AppTest {
    private OpenSubtitlesServer server;

    @Before
    public void server() throws Exception {
        server = new OpenSubtitlesServer(new File("stubs/catalogue"), 0);
        // This is static, so it must be set before start() for the app to pick it up.
        OpensubsRequest.server = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void search(String text) {
        start();
        host.menu("app_bar_search");
        host.type("search_text", text);
        host.tap("search_btn");
    }

    @Test
    public void aSearchListsResultsAndASelectedDownloadLandsInTheMainList() {
        search("night living dead");
        assertTrue(host.texts().contains("night.of.the.living.dead.1968.en.ass"));
        // The ASS result is listed but marked as an unsupported file type.
        assertTrue(host.texts().contains("File Type Not Supported"));
        assertFalse(host.texts().contains("hackers.1995.en.srt"));
        // Closing lets the second search start from a fresh launch.
        host.close();

        search("hackers");
        host.tap("hackers.1995.en.srt");
        assertEquals(List.of(0), MainActivity.Downloadselect);
        host.tap("download_btn");
        File srt = new File(MainActivity.extractsrt, "hackers.1995.en.srt");
        // The download runs off the main thread, so the test polls for up to 10 s.
        assertTrue(host.waitFor(srt::exists, 10000));
        host.back();
        assertTrue(host.waitFor(() -> host.texts().contains("hackers.1995.en.srt"), 10000));
        // The subtitle ends up in extractsrt, and no copy is left in DownloadsP.
        assertFalse(new File(MainActivity.DownloadsP, "hackers.1995.en.srt").exists());
    }

    @Test
    public void anArchiveKeepsItsEntriesInsideTheFolderAndConvertsOtherFormats() throws Exception {
        start();
        File zip = new File(Host.STORAGE, "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // An info text and an entry of another kind come first; neither stops the rest.
            out.putNextEntry(new ZipEntry("readme.nfo"));
            out.putNextEntry(new ZipEntry("notes.txt"));
            // The TTML entry is expected to come out as clip.srt.
            out.putNextEntry(new ZipEntry("clip.ttml"));
            out.write(("<tt xmlns=\"http://www.w3.org/ns/ttml\"><body><div>"
                    + "<p begin=\"00:00:01.000\" end=\"00:00:02.000\">Timed text</p></div></body></tt>").getBytes());
            // The first name points into the parent folder and must not be written there; the .ssa
            // entry carries the ASS sample's bytes.
            for (String name : new String[]{"../escaped.srt", "film.srt", "show.ssa"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(Files.readAllBytes(new File(SUBTITLES, name.endsWith(".ssa") ? "old_show.ass" : "lecture.srt").toPath()));
            }
        }
        // The counter is static, so it is reset first; the wait below ends once one archive is
        // counted and no download is in progress.
        UnzipManager.i = 0;
        UnzipManager.startUnzipping(host.top(), 0, zip.toURI().toString(), "pack", host.top().getWindow().getDecorView());
        assertTrue(host.waitFor(() -> UnzipManager.i == 1 && !UnzipManager.isDownloadInProgress, 10000));
        host.settle();
        // notes.txt is skipped without a "Can't convert" message.
        assertFalse(ShadowToast.showedToast("Can't convert notes.txt"));
        assertTrue(new File(MainActivity.extractsrt, "clip.srt").exists());
        // Nothing is written beside DownloadsP by the "../" entry.
        assertFalse(new File(MainActivity.DownloadsP.getParentFile(), "escaped.srt").exists());
        assertTrue(new File(MainActivity.extractsrt, "film.srt").exists());
        assertFalse(new File(MainActivity.DownloadsP, "film.srt").exists());
        // show.ssa is converted into show.srt.
        assertTrue(new File(MainActivity.extractsrt, "show.srt").exists());
    }

    @Test
    public void theHashButtonFindsTheEntriesInTheSearchLanguage() {
        // The search language is stored before start, so the hash search asks for "ger" entries.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("searchlang", "ger").commit();
        start();
        host.menu("app_bar_search");
        host.tap("hash_btn");
        assertTrue(host.texts().contains("hackers.1995.de.srt"));
        assertFalse(host.texts().contains("hackers.1995.en.srt"));
    }

    @Test
    public void theUserIsToldWhenTheSiteIsDown() {
        server.stop();
        search("hackers");
        // With the server stopped, the user sees the site_down message, and sitedown is false
        // again afterwards.
        assertEquals(host.top().getString(R.string.site_down), ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.sitedown);
    }

    @Test
    public void theHashSumsTheSizeAndTheFirstAndLast64KiB() throws Exception {
        byte[] small = new byte[16];
        small[0] = 1;
        small[8] = 2;
        File file = new File(Host.STORAGE, "small.bin");
        Files.write(file.toPath(), small);
        // size 16 + head (1 + 2) + tail, which is the same bytes
        assertEquals("0000000000000016", OpenSubtitlesHasher.computeHash(file));

        byte[] big = new byte[200000];
        // A fixed seed keeps the data the same on every run; 200000 bytes exceeds two 64 KiB
        // windows, which total 131072.
        new Random(7).nextBytes(big);
        Files.write(file.toPath(), big);
        String hash = OpenSubtitlesHasher.computeHash(file);
        // The file and stream overloads give the same hash for the same bytes.
        assertEquals(hash, OpenSubtitlesHasher.computeHash(new ByteArrayInputStream(big), big.length));
        big[100000] ^= 1;
        // Byte 100000 lies between 65536 and 134464, outside both windows, so flipping it leaves
        // the hash unchanged.
        assertEquals(hash, OpenSubtitlesHasher.computeHash(new ByteArrayInputStream(big), big.length));
        big[199999] ^= 1;
        // Byte 199999 lies in the last 64 KiB, so flipping it changes the hash.
        assertFalse(hash.equals(OpenSubtitlesHasher.computeHash(new ByteArrayInputStream(big), big.length)));
    }
}
