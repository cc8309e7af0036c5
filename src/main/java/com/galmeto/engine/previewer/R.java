package com.galmeto.engine.previewer;

public final class R {
    private R() {

    }

    public static final class string {
        private string() {

        }

        public static final int app_name = 0x7f1100e7;
    }
}
