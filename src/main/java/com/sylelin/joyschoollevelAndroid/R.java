package com.sylelin.joyschoollevelAndroid;

public final class R {
    private R() {}

    public static final class layout {
        public static final int activity_main = 0x7f020000;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 0x7f040000;

        private string() {}
    }
}
