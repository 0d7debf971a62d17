package com.example.library_commonsdk_res;

public final class R {
	public static final class drawable {
		public static final int kkk_btn_cancel_bg = 0x7f020033;
		public static final int kkk_btn_install_bg = 0x7f020034;
		public static final int kkk_common_header_close = 0x7f020036;
		public static final int kkk_common_icon_back = 0x7f020037;
		public static final int kkk_common_update_close = 0x7f020038;
		public static final int kkk_seekbar_horizontal = 0x7f0200c2;
		public static final int kkk_update_bg = 0x7f0200ca;
		public static final int kkk_wechat_off = 0x7f0200d4;
		public static final int kkk_wechat_on = 0x7f0200d5;
		public static final int kkk_wxlogin_btn_selector = 0x7f0200d6;
		public static final int kkk_board_post_title=0x7f02002d;
		public static final int kkk_game_progressbar_0 = 0x7f020057;
		public static final int kkk_board_line=0x7f020028;
		public static final int kkk_board_post_bg = 0x7f02002b;
	    public static final int kkk_qq_off = 0x7f0200bb;
		public static final int kkk_qqlogin_btn_selector = 0x7f0200bd;
		public static final int kkk_qq_on = 0x7f0200bc;
		public static final int kkk_board_post_contant_bg = 0x7f02002c;
		public static final int kkk_game_progressbar_30 = 0x7f020058;
		public static final int kkk_board_btn_selector = 0x7f020024;
		public static final int kkk_board_close_btn_p = 0x7f020027;
		public static final int kkk_commonsdk_dialog_close = 0x7f02003a;
		public static final int kkk_board_close_btn_n = 0x7f020026;
		public static final int kkk_board_ok_btn_n = 0x7f020029;
		public static final int kkk_commonsdk_dialog_bg = 0x7f020039;
		public static final int kkk_board_ok_btn_p = 0x7f02002a;
		public static final int kkk_board_cancelbtn_selector = 0x7f020025;
		
	}
	public static final class layout {
		public static final int kkk_commonsdk_notice_ad = 0x7f030011;
		public static final int kkk_commonsdk_notice_ad_land = 0x7f030012;
		public static final int kkk_qqgame_login = 0x7f030039;
		public static final int kkk_commonsdk_quxuan_exit_dialog = 0x7f030013;
		public static final int kkk_commonsdk_dialog = 0x7f030010;
		public static final int kkk_common_webview_page=0x7f03000e;
		public static final int kkk_commonsdk_charge_limit_dialog=0x7f03000f;
		public static final int kkk_down_seekbar = 0x7f030018;
	}
	
	public static final class id {

		public static final int kkk_commonsdk_tv_content = 0x7f0a0058;
		public static final int kkk_commonsdk_tv_action = 0x7f0a005a;
		public static final int kkk_install_apk = 0x7f0a0076;
		public static final int kkk_commonsdk_tv_title = 0x7f0a0056;
		public static final int kkk_btn_qianggeng = 0x7f0a0078;
		public static final int kkk_btn_feiqianggeng = 0x7f0a007b;
		public static final int kkk_rl_qianggeng = 0x7f0a0077;
		public static final int kkk_rl_feiqianggeng = 0x7f0a0079;
		public static final int kkk_commonsdk_sv = 0x7f0a0057;
		public static final int kkk_wxlogin_btn = 0x7f0a010f;
		public static final int kkk_commonsdk_tv_right = 0x7f0a005d;
		public static final int kkk_btn_cancel = 0x7f0a007a;
		public static final int kkk_close = 0x7f0a0017;
		public static final int kkk_commonsdk_notice_ad_close = 0x7f0a005e;
		public static final int kkk_commonsdk_quxuan_exit_title = 0x7f0a0060;
		public static final int kkk_commonsdk_notice_ad_img = 0x7f0a005f;
		public static final int kkk_dialog_title = 0x7f0a006d;
		public static final int kkk_commonsdk_iv_close = 0x7f0a0055;
		public static final int kkk_commonsdk_tv_left = 0x7f0a005c;
		public static final int kkk_qqlogin_btn = 0x7f0a010e;
		public static final int kkk_rl_down = 0x7f0a0073;
		public static final int kkk_sv_content = 0x7f0a0072;
		public static final int webview = 0x7f0a0050;
		public static final int kkk_webview_back=0x7f0a004e;
		public static final int kkk_commonsdk_charge_limit_content=0x7f0a0053;
		public static final int kkk_commonsdk_charge_limit_title=0x7f0a0051;
		public static final int kkk_commonsdk_charge_limit_action=0x7f0a0054;
		public static final int kkk_seekbar = 0x7f0a0074;
		public static final int kkk_commonsdk_quxuan_exit_line = 0x7f0a0061;
		public static final int kkk_commonsdk_charge_limit_linearLayout=0x7f0a0052;
		public static final int kkk_commonsdk_line = 0x7f0a0059;
		public static final int kkk_dialog_content = 0x7f0a006e;
		public static final int kkk_commonsdk_quxuan_exit_cancel = 0x7f0a0064;
		public static final int kkk_tv_downspeed = 0x7f0a0075;
		public static final int kkk_commonsdk_quxuan_exit_linearLayout = 0x7f0a0062;
		public static final int kkk_commonsdk_quxuan_exit_ok = 0x7f0a0063;
		public static final int kkk_commonsdk_ll_action = 0x7f0a005b;
		public static final int kkk_webview_title=0x7f0a004f;
	}
}
