package com.galmeto.engine.agora;

public final class R {
    public static final class string {
        public static final int app_name = 2131820775;

        private string() {
        }
    }

    private R() {
    }
}
