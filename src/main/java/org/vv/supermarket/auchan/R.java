package org.vv.supermarket.auchan;

/**
 * Wrapper class for the resources directory.
 */
public final class R {
    public static final class anim {
        public static final int content_move_left=0x7f040000;
        public static final int content_move_right=0x7f040001;
        public static final int lv_move_left=0x7f040002;
        public static final int lv_move_right=0x7f040003;
        public static final int rotate_anticlockwise_45=0x7f040004;
        public static final int rotate_clockwise_45=0x7f040005;
        public static final int scale_big=0x7f040006;
        public static final int search_index_alert_hide=0x7f040007;
        public static final int search_index_alert_show=0x7f040008;
        public static final int view_move_left_hide=0x7f040009;
        public static final int view_move_left_show=0x7f04000a;
        public static final int view_move_right_hide=0x7f04000b;
        public static final int view_move_right_show=0x7f04000c;
        public static final int vv_alpha_in=0x7f04000d;
        public static final int vv_cycle=0x7f04000e;
    }
    public static final class array {
        public static final int pref_sync_frequency_titles=0x7f080000;
        public static final int pref_sync_frequency_values=0x7f080001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f060005;
        public static final int black_overlay=0x7f060000;
        public static final int green=0x7f060001;
        public static final int red=0x7f060002;
        public static final int white=0x7f060004;
        public static final int yellow=0x7f060003;
    }
    public static final class drawable {
        public static final int bg_fri_box=0x7f020000;
        public static final int elv_down=0x7f020001;
        public static final int elv_next=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int icon_marka=0x7f020004;
        public static final int icon_markb=0x7f020005;
        public static final int icon_markc=0x7f020006;
        public static final int icon_markd=0x7f020007;
        public static final int icon_marke=0x7f020008;
        public static final int icon_markf=0x7f020009;
        public static final int icon_markg=0x7f02000a;
        public static final int icon_markh=0x7f02000b;
        public static final int icon_marki=0x7f02000c;
        public static final int icon_markj=0x7f02000d;
        public static final int icon_supermarket=0x7f02000e;
        public static final int loading=0x7f02000f;
        public static final int loading_half=0x7f020010;
        public static final int loading_quarter=0x7f020011;
        public static final int loading_three_quarter=0x7f020012;
        public static final int pop=0x7f020013;
        public static final int sliding_bg=0x7f020014;
        public static final int welcome=0x7f020015;
    }
    public static final class id {
        public static final int ad_layout=0x7f0b000a;
        public static final int elv_category=0x7f0b0001;
        public static final int gallery_image=0x7f0b0015;
        public static final int iv_catelog_icon=0x7f0b000d;
        public static final int iv_cover=0x7f0b0012;
        public static final int iv_logo=0x7f0b000c;
        public static final int iv_next_logo=0x7f0b0014;
        public static final int iv_show=0x7f0b0011;
        public static final int ll_ad=0x7f0b0002;
        public static final int ll_loading=0x7f0b0004;
        public static final int lv_poster=0x7f0b0007;
        public static final int map_view=0x7f0b0003;
        public static final int menu_about=0x7f0b0018;
        public static final int menu_area=0x7f0b001d;
        public static final int menu_clear=0x7f0b0016;
        public static final int menu_exit=0x7f0b0019;
        public static final int menu_fetch_over_due=0x7f0b001c;
        public static final int menu_map=0x7f0b001a;
        public static final int menu_refresh=0x7f0b001b;
        public static final int menu_settings=0x7f0b0017;
        public static final int pager=0x7f0b0008;
        public static final int progressBar1=0x7f0b0005;
        public static final int tabs=0x7f0b0009;
        public static final int tv_address=0x7f0b000e;
        public static final int tv_bus=0x7f0b0010;
        public static final int tv_date=0x7f0b0013;
        public static final int tv_intro=0x7f0b0000;
        public static final int tv_loading=0x7f0b0006;
        public static final int tv_name=0x7f0b000b;
        public static final int tv_tel=0x7f0b000f;
    }
    public static final class layout {
        public static final int activity_about=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_map=0x7f030002;
        public static final int activity_poster=0x7f030003;
        public static final int activity_view=0x7f030004;
        public static final int activity_welcome=0x7f030005;
        public static final int ad=0x7f030006;
        public static final int elv_first_item=0x7f030007;
        public static final int elv_second_item=0x7f030008;
        public static final int fragment_view=0x7f030009;
        public static final int poster_list_item=0x7f03000a;
        public static final int view_gly_item=0x7f03000b;
    }
    public static final class menu {
        public static final int activity_main=0x7f0a0000;
        public static final int activity_poster=0x7f0a0001;
        public static final int activity_view=0x7f0a0002;
    }
    public static final class string {
        public static final int about_introduction=0x7f070006;
        public static final int app_name=0x7f070000;
        public static final int back=0x7f07001e;
        public static final int blank_txt=0x7f07000a;
        public static final int error0=0x7f07001d;
        public static final int icon_tip=0x7f070001;
        public static final int load_msg=0x7f07001f;
        public static final int main_intro=0x7f070007;
        public static final int main_menu_about=0x7f070011;
        public static final int main_menu_clear=0x7f070010;
        public static final int main_menu_eixt=0x7f070012;
        public static final int main_menu_settings=0x7f07000f;
        public static final int main_progressDialog_message=0x7f070004;
        public static final int main_progressDialog_title=0x7f070003;
        public static final int menu_settings=0x7f07000b;
        public static final int poster_intro=0x7f070008;
        public static final int poster_loading=0x7f070009;
        public static final int poster_menu_clear=0x7f070017;
        public static final int poster_menu_fetch_over_due=0x7f07001a;
        public static final int poster_menu_map=0x7f070019;
        public static final int poster_menu_refresh=0x7f070018;
        public static final int poster_menu_settings=0x7f07001b;
        public static final int pref_download_wifi_only_summary=0x7f070023;
        public static final int pref_download_wifi_only_title=0x7f070022;
        public static final int pref_header_data_sync=0x7f070026;
        public static final int pref_header_general=0x7f070021;
        public static final int pref_header_notifications=0x7f070029;
        public static final int pref_open_accelerated_in_view_summary=0x7f070024;
        public static final int pref_open_accelerated_in_view_title=0x7f070025;
        public static final int pref_ringtone_silent=0x7f07002c;
        public static final int pref_title_new_message_notifications=0x7f07002a;
        public static final int pref_title_ringtone=0x7f07002b;
        public static final int pref_title_sync_frequency=0x7f070027;
        public static final int pref_title_system_sync_settings=0x7f070028;
        public static final int supermarket_name=0x7f070002;
        public static final int tip=0x7f070005;
        public static final int title_activity_about=0x7f07001c;
        public static final int title_activity_map=0x7f07000d;
        public static final int title_activity_setting=0x7f07000e;
        public static final int title_activity_settings=0x7f070020;
        public static final int title_activity_view=0x7f07000c;
        public static final int view_menu_area=0x7f070015;
        public static final int view_menu_clear=0x7f070013;
        public static final int view_menu_refresh=0x7f070014;
        public static final int view_menu_settings=0x7f070016;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int black_bold=0x7f090002;
        public static final int black_normal=0x7f090003;
        public static final int white_bold=0x7f090004;
        public static final int white_noraml=0x7f090005;
    }
    public static final class xml {
        public static final int pref_data_sync=0x7f050000;
        public static final int pref_general=0x7f050001;
        public static final int pref_headers=0x7f050002;
        public static final int pref_notification=0x7f050003;
    }
}
