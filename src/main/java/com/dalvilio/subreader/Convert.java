package com.dalvilio.subreader;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import subtitleFile.FormatASS;
import subtitleFile.FormatSCC;
import subtitleFile.FormatSTL;
import subtitleFile.FormatTTML;
import subtitleFile.TimedTextFileFormat;
import subtitleFile.TimedTextObject;

/**
 * Converts one subtitle file to SRT with the subtitleConvert library. args: [0] the file, [1] its
 * format ("ass" for ASS and SSA), [2] "SRT", [3] the path to write. The outcome is told in a toast
 * posted through the view, as callers may run on a worker thread; x is not read.
 */
public class Convert {

    public static void main(String[] args, View view, final Context context, Object x) {
        String message;
        String name = new File(args[0]).getName();
        TimedTextFileFormat format = reader(args[1]);
        if (format == null) {
            message = "Can't convert " + name;
        } else {
            try (InputStream in = new FileInputStream(args[0])) {
                TimedTextObject subtitles = format.parseFile(name, in);
                Files.write(new File(args[3]).toPath(), Arrays.asList(subtitles.toSRT()), StandardCharsets.UTF_8);
                message = "Converted " + new File(args[3]).getName();
            } catch (Exception e) {
                message = "Can't convert " + name + ": " + e;
            }
        }
        Log.d("Convert", message);
        final String toast = message;
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /** The reader for a source format, or null for one it can't read. */
    static TimedTextFileFormat reader(String format) {
        switch (format.toLowerCase()) {
            case "ass":
            case "ssa":
                return new FormatASS();
            case "scc":
                return new FormatSCC();
            case "stl":
            case "ebu":
                return new FormatSTL();
            case "ttml":
            case "w3c":
                return new FormatTTML();
            default:
                return null;
        }
    }
}
