package com.minelor.engine;

public final class R {

    public static final class style {

        public static final int transparent_dialog = 0x7f090003;
    }

    public static final class string {

        public static final int APP_SUB_PATH = 0x7f08001e;

        public static final int AUTOUP_SUB_PATH = 0x7f080020;

        public static final int DOC_SUB_PATH = 0x7f08001f;

        public static final int PreferenceName = 0x7f080021;

        public static final int app_name = 0x7f08001a;

        public static final int dialog_msg_billing_not_supported = 0x7f080012;

        public static final int dialog_msg_cannot_connect = 0x7f080014;

        public static final int dialog_msg_exit_game = 0x7f080004;

        public static final int dialog_msg_gcm_error_account_missing = 0x7f080017;

        public static final int dialog_msg_gcm_error_authentication_failed = 0x7f080018;

        public static final int dialog_msg_need_mount_sd = 0x7f08000c;

        public static final int dialog_msg_payment_purchased = 0x7f080015;

        public static final int dialog_msg_sd_space_not_enough = 0x7f08000d;

        public static final int dialog_msg_unzip_failed = 0x7f08000e;

        public static final int dialog_msg_unzipping_file = 0x7f08000f;

        public static final int dialog_title_billing_not_supported = 0x7f080011;

        public static final int dialog_title_cannot_connect = 0x7f080013;

        public static final int dialog_title_gcm_error = 0x7f080016;

        public static final int dialog_title_unzipping_file = 0x7f08000b;

        public static final int facebook_app_id = 0x7f080022;

        public static final int gms_app_id = 0x7f080023;

        public static final int google_billing_help_url = 0x7f080010;

        public static final int language = 0x7f080019;

        public static final int learn_more = 0x7f080009;

        public static final int local_notification_title = 0x7f08001d;

        public static final int logo_name = 0x7f080024;

        public static final int no = 0x7f080008;

        public static final int ok = 0x7f080006;

        public static final int open_url_tip = 0x7f08001c;

        public static final int remind_me_later = 0x7f08000a;

        public static final int send_mail_tip = 0x7f08001b;

        public static final int sorry = 0x7f080005;

        public static final int yes = 0x7f080007;
    }

    public static final class layout {

        public static final int chat_layout = 0x7f030000;

        public static final int emoji_grid_view = 0x7f030001;

        public static final int game_layout = 0x7f030002;

        public static final int gcm_msg_layout = 0x7f030003;
    }

    public static final class id {

        public static final int emojiLayout = 0x7F0A0001;

        public static final int emojiRgp = 0x7F0A0004;

        public static final int emoji_bt01 = 0x7F0A0005;

        public static final int emoji_bt02 = 0x7F0A0006;

        public static final int emoji_bt03 = 0x7F0A0007;

        public static final int emoji_bt04 = 0x7F0A0008;

        public static final int emoji_bt05 = 0x7F0A0009;

        public static final int emoji_bt06 = 0x7F0A000a;

        public static final int emoji_delete_btn = 0x7F0A000b;

        public static final int emoji_image = 0X7F0A0013;

        public static final int gameLayout = 0x7F0A0014;

        public static final int mainLayout = 0X7F0A0000;

        public static final int scroll_layout1 = 0x7F0A000d;

        public static final int scroll_layout2 = 0x7F0A000e;

        public static final int scroll_layout3 = 0x7F0A000f;

        public static final int scroll_layout4 = 0x7F0A0010;

        public static final int scroll_layout5 = 0x7F0A0011;

        public static final int scroll_layout6 = 0x7F0A0012;

        public static final int tabhost = 0X7F0A0002;

        public static final int view = 0x7F0A0003;

        public static final int viewGroup = 0x7F0A000c;
    }

    public static final class drawable {

        public static final int edit_text_shape = 0x7F020000;

        public static final int emoji_back_btn_click = 0x7F020001;

        public static final int emoji_back_btn_out = 0x7F020002;

        public static final int emoji_bt01 = 0x7F020003;

        public static final int emoji_bt02 = 0x7F020004;

        public static final int emoji_bt03 = 0x7F020005;

        public static final int emoji_bt04 = 0x7F020006;

        public static final int emoji_bt05 = 0x7F020007;

        public static final int emoji_bt06 = 0x7F020008;

        public static final int emoji_click_btn01 = 0x7F020009;

        public static final int emoji_click_btn02 = 0x7F02000a;

        public static final int emoji_click_btn03 = 0x7F02000b;

        public static final int emoji_click_btn04 = 0x7F02000c;

        public static final int emoji_click_btn05 = 0x7F02000d;

        public static final int emoji_click_btn06 = 0x7F02000e;

        public static final int emoji_delete_bt = 0x7F02000f;

        public static final int emoji_key_bg = 0x7F020010;

        public static final int emoji_out_btn01 = 0x7F020011;

        public static final int emoji_out_btn02 = 0x7F020012;

        public static final int emoji_out_btn03 = 0x7F020013;

        public static final int emoji_out_btn04 = 0x7F020014;

        public static final int emoji_out_btn05 = 0x7F020015;

        public static final int emoji_out_btn06 = 0x7F020016;

        public static final int movie_skip_btn_shape = 0x7F0200d7;

        public static final int skip = 0x7F0200d8;

        public static final int test_border = 0x7F0200d9;
    }

    public static final class anim {

        public static final int skip_fadeout_anim = 0x7f040002;
    }
}
