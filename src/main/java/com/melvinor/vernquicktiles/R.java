package com.melvinor.vernquicktiles;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int divider_buttons = 0x7f020000;
        public static final int ic_vibration = 0x7f020001;
        public static final int ic_volume = 0x7f020002;
        public static final int ic_volume_off = 0x7f020003;
    }

    public static final class layout {
        public static final int activity_main = 0x7f040000;
    }

    public static final class color {
        public static final int colorPrimary = 0x7f060001;
        public static final int colorPrimaryDark = 0x7f060002;
        public static final int colorAccent = 0x7f060000;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f030000;
    }

    public static final class id {
        public static final int donate_1_button = 0x7f090005;
        public static final int donate_10_button = 0x7f090008;
        public static final int donate_description = 0x7f090003;
        public static final int request_permission_button = 0x7f090002;
        public static final int donate_2_button = 0x7f090006;
        public static final int permission_description = 0x7f090001;
        public static final int donate_buttons_container = 0x7f090004;
        public static final int all_good_text = 0x7f090000;
        public static final int donate_5_button = 0x7f090007;

    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f050000;
        public static final int activity_vertical_margin = 0x7f050001;
        public static final int spacing_buttons = 0x7f050002;
    }

    public static final class string {
        public static final int com_crashlytics_android_build_id = 0x7f070001;
        public static final int app_name = 0x7f070000;

    }

    public static final class style {
        public static final int AppTheme = 0x7f080000;

    }
}
