package com.dalvilio.subreader;

import android.util.Log;

import de.timroes.axmlrpc.XMLRPCClient;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Callers must set username, password, useragent, language and search before a request. Results
 * land in the shared Return field.
 */
public class OpensubsRequest {

    static String username;
    static String password;
    static String useragent;

    static String language;
    static String search;
    static List Return;
    // The XML-RPC server; runs and tests point it at a server on this machine.
    static String server = "https://api.opensubtitles.org/xml-rpc";

    public static List makerequest() throws InterruptedException {
        // Network calls run off the calling thread, as Android refuses them on the main thread.
        Thread thread = new Thread() {
            public void run() {
                try {
                    XMLRPCClient client = new XMLRPCClient(new URL(server));

                    //This hashmap will be returned by the "LogIn" xml-rpc function
                    HashMap login = (HashMap) client.call("LogIn", username, password, language, useragent);
                    String token = (String) login.get("token");
                    Log.d("diditworkLogin", String.valueOf(login.get("status")));


                    //You'll need to pass this hashmap as params to "SearchSubtitles" , to search for a sub
                    Map<String, String> subtitles = new HashMap<>();
                    //This is for getting the subtitle of your set language
                    subtitles.put("sublanguageid", language);
                    subtitles.put("query", search);
                    //This is the token from the Log-In response
                    Object[] param1 = {token, new Object[]{subtitles}};

                    // The arguments are the login token and an array holding one criteria map.
                    client.call("SearchSubtitles", param1);
                    HashMap response = (HashMap) client.call("SearchSubtitles", param1);
                    Log.d("jsonresp", String.valueOf(response));
                    Object[] object = (Object[]) response.get("data");

                    Log.d("jasonresp", String.valueOf(object));
                    Return = Arrays.asList(object);
                    // An empty data array makes get(0) throw, which also ends in the catch below.
                    Map map = (Map) Return.get(0);
                    Log.d("diditworkArray", String.valueOf(Return.get(0)));
                    Log.d("diditworkstring", String.valueOf(map.get("ZipDownloadLink")));
                    Log.d("sub_language", String.valueOf(map.get("LanguageName")));
                }
                catch (Exception e) {
                    Log.d("diditworkexception", String.valueOf(e));
                    // Any failure, whether in login, the search or the casts, is reported to
                    // MainActivity as the site being down.
                    MainActivity.sitedown = true;
                }
            }
        };
        thread.start();
        // Waits at most 50 s. On timeout or failure, Return still holds whatever an earlier call
        // left, or null.
        thread.join(50000);
        return Return;
    }

    /**
     * Same flow as makerequest, but it searches by a fixed movie hash instead of the search text.
     */
    public static List makerequestHash() throws InterruptedException {
        Thread thread = new Thread() {
            public void run() {
                try {
                    XMLRPCClient client = new XMLRPCClient(new URL(server));

                    //This hashmap will be returned by the "LogIn" xml-rpc function
                    HashMap login = (HashMap) client.call("LogIn", username, password, language, useragent);
                    String token = (String) login.get("token");
                    Log.d("diditworkLogin", String.valueOf(login.get("status")));


                    //You'll need to pass this hashmap as params to "SearchSubtitles" , to search for a sub
                    Map<String, String> subtitles = new HashMap<>();
                    //This is for getting the subtitle of your set language
                    subtitles.put("sublanguageid", language);
                    subtitles.put("moviehash", "413142fb64bcd269");
                    //This is the token from the Log-In response
                    Object[] response = (Object[]) ((HashMap) client.call("SearchSubtitles", token, new Object[]{subtitles})).get("data");
                    Return = Arrays.asList(response);
                    Map map = (Map) Return.get(0);
                    Log.d("diditworkArray", String.valueOf(Return.get(0)));
                    Log.d("diditworkstring", String.valueOf(map.get("ZipDownloadLink")));
                } catch (Exception e) {
                    Log.d("diditworkexception", String.valueOf(e));
                    MainActivity.sitedown = true;
                }
            }
        };
        thread.start();
        thread.join(50000);
        return Return;
    }


}
