/*
 * Streams a zip archive from a URL on a worker thread and writes its subtitle entries under the
 * downloads folder. It then either hands each non-SRT file to Convert.main for conversion to SRT
 * or moves each SRT file into the extractsrt folder. startUnzipping copies its arguments into
 * static fields and starts UnzipThread, which reads them back, so they must be set before the
 * thread starts. The thread reports through static flags: isDownloadInProgress while it runs,
 * isLowOnMemory when the disk fills, and i once the archive has been read to its end. Entries
 * whose paths resolve outside the base folder are skipped.
 */
package com.dalvilio.subreader;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipManager {

    /**
     * Downloads folder with a trailing separator, set by each startUnzipping call and read both by
     * the thread and by isInsideBaseFolder.
     */
    private static String BASE_FOLDER;
    /**
     * True from the start of UnzipThread.run until after its catch blocks, so it is also cleared
     * after a caught IOException or NullPointerException.
     */
    public static boolean isDownloadInProgress;
    /**
     * Reset to false by each startUnzipping call and set only when an IOException reports that no
     * space is left on the device.
     */
    public static boolean isLowOnMemory;
    public static int count = 0;

    public static Context context;
    public static View buttonView;
    public static String label;
    /**
     * Four slots reused for every entry: [0] the extracted path, [1] the source format, [2] the
     * target format "SRT" and [3] the output path. The same array is passed to Convert.main.
     */
    public static String[] subname = new String[4];
    public static String downloadUrl;
    public static Context localContext;
    public static ZipEntry zipEntry = null;
    /**
     * Set to 1 only after the last entry has been read without an exception; nothing here sets it
     * back to 0.
     */
    public static int i = 0;
    /**
     * Returns at once, while the download and extraction run on a new UnzipThread. passcount is
     * kept in count, and view and objCtx are later passed to Convert.main.
     */
    public static void startUnzipping(Context objCtx, int passcount, String unzipLink,String label, View view) {
    context = objCtx;
    count = passcount;
    buttonView = view;
    UnzipManager.label = label;
    Log.d("theurl", unzipLink);
    Log.d("DEBUG", "In startUnzipping()");
    // DownloadsP plus a separator; the thread adds a second separator when joining entry names,
    // and the canonical paths in isInsideBaseFolder collapse the pair again.
    BASE_FOLDER = MainActivity.DownloadsP+File.separator;
    Log.d("DEBUG", "BASE_FOLDER:" + BASE_FOLDER);
    isLowOnMemory = false;
        downloadUrl = unzipLink;
        UnzipThread unzipThread = new UnzipThread();
        unzipThread.start();
}

    /**
     * Compares canonical paths, so ".." segments, symbolic links and doubled separators are
     * resolved first. The separator added to the base keeps a sibling folder from matching: with
     * base "/d/dl", the target "/d/dl2/a.srt" starts with "/d/dl" but not with "/d/dl/".
     * getCanonicalPath can throw IOException, which ends the whole run through the thread's catch.
     */
    private static boolean isInsideBaseFolder(String path) throws IOException {
        String base = new File(BASE_FOLDER).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(basePrefix);
    }


    /**
     * Runs one download and extraction from the static fields set by startUnzipping, reading each
     * entry from the network stream once, in archive order.
     */
    private static class UnzipThread extends Thread {
                @Override
                public void run()
                {
                    isDownloadInProgress = true;
                    Log.d("DEBUG", "Unzipping----------------------------");
                    try {

                        URL urlRequest = new URL(downloadUrl);
                        URLConnection urlConnection = urlRequest.openConnection();
                        Log.d("DEBUG", "urlConnection.getContentLength():" + urlConnection.getContentLength());

                        // The archive is never saved whole: entries are read straight from the
                        // connection's stream as it arrives.
                        ZipInputStream zis = new ZipInputStream(urlConnection.getInputStream());
                        int size;
                        byte[] buffer = new byte[2048];

                        zipEntry = zis.getNextEntry();

                        while (zipEntry != null) {

                            Log.d("DEBUGnm", "Extracting: " + zipEntry.getName() + "...");
                            String fname = BASE_FOLDER + File.separator + zipEntry.getName();
                            // An entry named "../x.srt", for example, resolves above the base
                            // folder and is skipped. Each skip must call getNextEntry before
                            // continue, or the loop would test the same entry again.
                            if (!isInsideBaseFolder(fname)) {
                                Log.d("DEBUG", "Skipping entry outside of the base folder: " + zipEntry.getName());
                                zipEntry = zis.getNextEntry();
                                continue;
                            }
                            subname[0] = fname;
                            File element = new File(fname);
                            // Replaces an earlier copy of the same entry. File.delete returns
                            // false without an error for a non-empty directory, so such a
                            // directory stays in place.
                            if(element.exists()) {
                                Log.d("DEBUG","The Entry already exits!, so deleting..");
                                element.delete();
                            }
                            File file = new File(fname);
                            if (zipEntry.isDirectory()) {
                                Log.d("DEBUG","The Entry is a directory..");
                                file.mkdirs();
                            } else {
                                // Only these subtitle extensions are written to disk; other file
                                // entries are skipped.
                                if(fname.endsWith(".srt") || fname.endsWith(".ass") || fname.endsWith(".ttml") || fname.endsWith(".w3c") || fname.endsWith(".ssa") || fname.endsWith(".scc") || fname.endsWith(".stl") || fname.endsWith(".ebu")) {
                                    Log.d("DEBUG","The Entry is a file..");
                                    // FileOutputStream needs the parent folder to exist, so a file
                                    // in a subfolder with no preceding directory entry throws,
                                    // which ends the whole run.
                                    FileOutputStream fout = new FileOutputStream(fname);
                                    BufferedOutputStream bufout = new BufferedOutputStream(fout, buffer.length);

                                    // read returns -1 at the end of the current entry, not at the
                                    // end of the archive.
                                    while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
                                        bufout.write(buffer, 0, size);
                                    }

                                    bufout.flush();
                                    bufout.close();
                                    zis.closeEntry();
                                } else {
                                    // Files with other extensions are never written; getNextEntry
                                    // skips their unread data.
                                    zipEntry = zis.getNextEntry();
                                    continue;
                                }

                                // Non-SRT entries are converted to SRT, SRT entries are moved as they are
                                Log.d("convertertime","yes it did");
                                if(!fname.endsWith(".srt")){
                                    int lastindex = fname.lastIndexOf(".");
                                    // Both .ssa and .ass are passed to Convert as format "ass".
                                    // Other formats use the text after the last dot, such as
                                    // "ttml".
                                    if ((fname.endsWith(".ssa") || fname.endsWith(".ass"))){
                                        subname[1] = "ass";

                                    }else{
                                        subname[1] = fname.substring(lastindex + 1);
                                        Log.d("unz_sub",subname[1]);
                                    }

                                    subname[2] = "SRT";
                                    // Only the part after the last "/" is kept, and its extension
                                    // becomes ".srt". For example, "dl//movie.ttml" becomes
                                    // "movie.srt" inside the extractsrt folder.
                                    subname[3] = String.valueOf(MainActivity.extractsrt)
                                    +"/" + subname[0].substring(subname[0].lastIndexOf("/")+1).replaceFirst("[.][^.]*$", ".srt");
                                    Log.d("convcheck", subname[0] + "  " + subname[1] + "  " + subname[2] + "  " + subname[3]);
                                    if (subname[1].endsWith("nfo")) {
                                        Log.d("noconvert", "Then why?");
                                        zipEntry = zis.getNextEntry();
                                        continue;
                                    }else{
                                        Log.d("noconvert", subname[1]);
                                        Log.d("!Done_unz",subname[3]);
                                        // Called on this worker thread with the shared subname
                                        // array, the button view and the context captured by
                                        // startUnzipping.
                                        Convert.main(subname,buttonView,context,null);
                                    }
                                }else{

                                    int lastindex = fname.lastIndexOf(".");
                                    if (fname.endsWith(".ssa")){
                                        subname[1] = "ass";

                                    }else{
                                        subname[1] = fname.substring(lastindex + 1);
                                    }

                                    subname[2] = "SRT";
                                    subname[3] = String.valueOf(MainActivity.extractsrt)+"/"+subname[0].substring(subname[0].lastIndexOf("/")+1).replace(".ssa", ".srt").replace(".ass",".srt");
                                    // SRT files need no conversion and are moved under their own
                                    // name, so "dl//movie.srt" ends up as "movie.srt" inside
                                    // extractsrt.
                                    MainActivity.movefile(subname[0],String.valueOf(MainActivity.extractsrt)+"/"+subname[0].substring(subname[0].lastIndexOf("/")+1));
                                    Log.d("Done_unz",String.valueOf(MainActivity.extractsrt));
                                }
                            }

                            zipEntry = zis.getNextEntry();

                        }
                        // Reached only when getNextEntry returns null at the end of the archive.
                        zis.close();
                        Log.d("DEBUG", "--------------------------------");
                        Log.d("DEBUG", "Unzipping completed..");
                        i = 1;

                    } catch (IOException e) {
                        Log.d("DEB1UG", "Exception occured: " + e);
                        // Matches the whole exception message, ignoring case; any other
                        // IOException leaves isLowOnMemory false.
                        if("No space left on device".equalsIgnoreCase(e.getMessage()))
                            isLowOnMemory = true;

                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        Log.d("DEB1UG", "Exception occured: " + e);
                    }
                    isDownloadInProgress = false;
                }
            }

}
