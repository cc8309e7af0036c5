package com.galmeto.statistics;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165268;
        public static final int activity_vertical_margin = 2131165269;

        private dimen() {
        }
    }

    public static final class id {
        public static final int action_settings = 2131296379;
        public static final int button1 = 2131297017;
        public static final int clear = 2131297223;
        public static final int hide = 2131298238;
        public static final int list = 2131300947;
        public static final int textView1 = 2131303671;
        public static final int textview = 2131303684;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131492919;
        public static final int kk_log_item = 2131493528;
        public static final int kk_log_list = 2131493529;

        private layout() {
        }
    }

    public static final class menu {
        public static final int main = 2131558401;

        private menu() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131820607;
        public static final int app_name = 2131820775;
        public static final int hello_world = 2131821115;
        public static final int kk_hide = 2131822754;
        public static final int kk_open_window_tip = 2131823485;
        public static final int kk_show = 2131824752;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131886093;
        public static final int AppTheme = 2131886094;

        private style() {
        }
    }
}
