// Stand-in for the OpenSubtitles Android library's URL builder: builds the REST search URL from
// the query and the subtitle language id that OpensubRequest.kt sets.
package com.quararia.opensubtitlesandroid;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class OpenSubtitlesUrlBuilder {
    private String query = "";
    private String subLanguageId = "all";

    public OpenSubtitlesUrlBuilder query(String query) {
        this.query = query;
        return this;
    }

    public OpenSubtitlesUrlBuilder subLanguageId(String subLanguageId) {
        this.subLanguageId = subLanguageId;
        return this;
    }

    /** Path segments are lowercase; the query text is URL-encoded with %20 for spaces. */
    public String build() {
        String encoded = URLEncoder.encode(query.toLowerCase(), StandardCharsets.UTF_8).replace("+", "%20");
        return "https://rest.opensubtitles.org/search/query-" + encoded + "/sublanguageid-" + subLanguageId;
    }
}
