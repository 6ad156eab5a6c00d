package com.belrirex.android.api;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020187;
    }
    public static final class string {
        public static final int wrapper_error=0x7f0a002c;
        public static final int main_corporate_news=0x7f0a002a;
        /**  Inbox  */
        public static final int inbox_event_type_like=0x7f0a0033;
        public static final int inbox_event_type_comment=0x7f0a0032;
        public static final int error_making_request=0x7f0a002f;
        public static final int upload_profile_image=0x7f0a002d;
        public static final int main_private_news=0x7f0a002b;
        public static final int app_name=0x7f0a0028;
        public static final int do_post_profile_image=0x7f0a002e;
        public static final int main_personal_news=0x7f0a0029;
        public static final int inbox_event_type_follow=0x7f0a0034;
        public static final int upload_file_group=0x7f0a0031;
        public static final int do_post_file_group=0x7f0a0030;
    }
    public static final class style {
        public static final int AppTheme=0x7f0b005a;
        public static final int AppBaseTheme=0x7f0b0059;
    }
}
