package com.dradenor.umeng;

public final class R {
    public static final class style {
        public static final int upsdkDlDialog = 2131624420;

        private style() {}
    }

    public static final class string {
        public static final int app_name = 2131558441;
        public static final int hms_abort = 2131558559;
        public static final int hms_abort_message = 2131558560;
        public static final int hms_bindfaildlg_message = 2131558561;
        public static final int hms_bindfaildlg_title = 2131558562;
        public static final int hms_cancel = 2131558563;
        public static final int hms_check_failure = 2131558564;
        public static final int hms_check_no_update = 2131558565;
        public static final int hms_checking = 2131558566;
        public static final int hms_confirm = 2131558567;
        public static final int hms_download_failure = 2131558568;
        public static final int hms_download_no_space = 2131558569;
        public static final int hms_download_retry = 2131558570;
        public static final int hms_downloading = 2131558571;
        public static final int hms_downloading_loading = 2131558572;
        public static final int hms_downloading_new = 2131558573;
        public static final int hms_gamebox_name = 2131558574;
        public static final int hms_install = 2131558575;
        public static final int hms_install_message = 2131558576;
        public static final int hms_push_channel = 2131558577;
        public static final int hms_retry = 2131558578;
        public static final int hms_update = 2131558579;
        public static final int hms_update_message = 2131558580;
        public static final int hms_update_message_new = 2131558581;
        public static final int hms_update_title = 2131558582;
        public static final int upsdk_app_dl_installing = 2131558684;
        public static final int upsdk_app_download_info_new = 2131558685;
        public static final int upsdk_app_size = 2131558686;
        public static final int upsdk_app_version = 2131558687;
        public static final int upsdk_cancel = 2131558688;
        public static final int upsdk_checking_update_prompt = 2131558689;
        public static final int upsdk_choice_update = 2131558690;
        public static final int upsdk_connect_server_fail_prompt_toast = 2131558691;
        public static final int upsdk_detail = 2131558692;
        public static final int upsdk_getting_message_fail_prompt_toast = 2131558693;
        public static final int upsdk_install = 2131558694;
        public static final int upsdk_no_available_network_prompt_toast = 2131558695;
        public static final int upsdk_ota_app_name = 2131558696;
        public static final int upsdk_ota_cancel = 2131558697;
        public static final int upsdk_ota_force_cancel_new = 2131558698;
        public static final int upsdk_ota_notify_updatebtn = 2131558699;
        public static final int upsdk_ota_title = 2131558700;
        public static final int upsdk_storage_utils = 2131558701;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131558702;
        public static final int upsdk_third_app_dl_install_failed = 2131558703;
        public static final int upsdk_third_app_dl_sure_cancel_download = 2131558704;
        public static final int upsdk_update_check_no_new_version = 2131558705;
        public static final int upsdk_updating = 2131558706;

        private string() {}
    }

    public static final class layout {
        public static final int hms_download_progress = 2131361937;
        public static final int hwpush_buttons_layout = 2131361938;
        public static final int hwpush_icons_layout = 2131361939;
        public static final int hwpush_layout2 = 2131361940;
        public static final int hwpush_layout4 = 2131361941;
        public static final int hwpush_layout7 = 2131361942;
        public static final int hwpush_layout8 = 2131361943;
        public static final int push_expandable_big_image_notification = 2131361975;
        public static final int push_expandable_big_text_notification = 2131361976;
        public static final int push_pure_pic_notification = 2131361977;
        public static final int upsdk_app_dl_progress_dialog = 2131361995;
        public static final int upsdk_ota_update_view = 2131361996;
        public static final int upush_bar_image_notification = 2131361997;
        public static final int upush_notification = 2131361998;

        private layout() {}
    }

    public static final class id {
        public static final int action = 2131230749;
        public static final int allsize_textview = 2131230780;
        public static final int appsize_textview = 2131230783;
        public static final int big_pic = 2131230804;
        public static final int cancel_bg = 2131230862;
        public static final int cancel_imageview = 2131230864;
        public static final int content_layout = 2131230939;
        public static final int content_textview = 2131230943;
        public static final int divider = 2131230983;
        public static final int download_info_progress = 2131230992;
        public static final int hms_message_text = 2131231042;
        public static final int hms_progress_bar = 2131231043;
        public static final int hms_progress_text = 2131231044;
        public static final int icon = 2131231051;
        public static final int line1 = 2131231127;
        public static final int line3 = 2131231128;
        public static final int linear_buttons = 2131231129;
        public static final int linear_icons = 2131231130;
        public static final int name_layout = 2131231186;
        public static final int name_textview = 2131231187;
        public static final int notification_bar_image = 2131231199;
        public static final int notification_large_icon1 = 2131231200;
        public static final int notification_large_icon2 = 2131231201;
        public static final int notification_text = 2131231204;
        public static final int notification_title = 2131231205;
        public static final int push_big_bigtext_defaultView = 2131231262;
        public static final int push_big_bigview_defaultView = 2131231263;
        public static final int push_big_defaultView = 2131231264;
        public static final int push_big_notification = 2131231265;
        public static final int push_big_notification_content = 2131231266;
        public static final int push_big_notification_date = 2131231267;
        public static final int push_big_notification_icon = 2131231268;
        public static final int push_big_notification_icon2 = 2131231269;
        public static final int push_big_notification_title = 2131231270;
        public static final int push_big_pic_default_Content = 2131231271;
        public static final int push_big_text_notification_area = 2131231272;
        public static final int push_pure_bigview_banner = 2131231273;
        public static final int push_pure_bigview_expanded = 2131231274;
        public static final int right_btn = 2131231289;
        public static final int scroll_layout = 2131231322;
        public static final int size_layout = 2131231365;
        public static final int small_btn = 2131231379;
        public static final int smallicon = 2131231383;
        public static final int status_bar_latest_event_content = 2131231401;
        public static final int text = 2131231442;
        public static final int third_app_dl_progress_text = 2131231453;
        public static final int third_app_dl_progressbar = 2131231454;
        public static final int third_app_warn_text = 2131231455;
        public static final int title = 2131231461;
        public static final int upush_notification1 = 2131231532;
        public static final int upush_notification2 = 2131231533;
        public static final int version_layout = 2131231596;
        public static final int version_textview = 2131231597;

        private id() {}
    }

    public static final class drawable {
        public static final int stat_sys_third_app_notify = 2131165625;
        public static final int upsdk_btn_emphasis_normal_layer = 2131165779;
        public static final int upsdk_cancel_bg = 2131165780;
        public static final int upsdk_cancel_normal = 2131165781;
        public static final int upsdk_cancel_pressed_bg = 2131165782;
        public static final int upsdk_third_download_bg = 2131165783;
        public static final int upsdk_update_all_button = 2131165784;

        private drawable() {}
    }

    public static final class dimen {
        public static final int emui_master_body_2 = 2131099942;
        public static final int emui_master_subtitle = 2131099943;
        public static final int margin_l = 2131100127;
        public static final int margin_m = 2131100128;
        public static final int margin_xs = 2131100137;

        private dimen() {}
    }

    public static final class color {
        public static final int emui_color_gray_1 = 2131034410;
        public static final int emui_color_gray_10 = 2131034411;
        public static final int emui_color_gray_7 = 2131034412;
        public static final int upsdk_blue_text_007dff = 2131034864;
        public static final int upsdk_category_button_select_pressed = 2131034865;
        public static final int upsdk_white = 2131034866;

        private color() {}
    }
}
