/*
 * Builds an OpenSubtitles search URL for one fixed title and language.
 */
package com.dalvilio.subreader

import com.quararia.opensubtitlesandroid.OpenSubtitlesUrlBuilder

/**
 * Computed once, when this file's top-level properties are initialized.
 */
val url: String = OpenSubtitlesUrlBuilder()
    .query("Hackers 1995")
    .subLanguageId("ger")
    .build();

fun tryit(){
}
