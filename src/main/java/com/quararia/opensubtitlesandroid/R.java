package com.quararia.opensubtitlesandroid;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820584;

        private string() {
        }
    }
}
