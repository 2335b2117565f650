package com.cocos.sdkhub.framework.huaweihms;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int ad_flag = 2131165246;
        public static final int ad_call_to_action = 2131165245;
        public static final int ad_media = 2131165247;
        public static final int ad_source = 2131165248;
        public static final int ad_title = 2131165249;
        public static final int background = 2131165256;
        public static final int center_view = 2131165264;
        public static final int left_bottom_view = 2131165392;
        public static final int native_small_view = 2131165404;
        public static final int native_video_view = 2131165405;
        public static final int right_bottom_view = 2131165418;

        private id() {
        }

    }

    public static final class layout {
        public static final int native_full = 2131361857;
        public static final int native_small = 2131361858;

        private layout() {
        }
    }

    public static final class string {
        public static final int hiad_ad_label = 2131558494;

        private string() {
        }
    }

    public static final class drawable {
        public static final int native_button_rounded_corners_shape = 2131099801;
        public static final int native_flag_rounded_corners_shape = 2131099802;

        private drawable() {
        }
    }
}
