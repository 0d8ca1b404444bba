package com.mpaas.ocr;

public final class R {
    private R() {
    }
    public static final class attr {
        public static final int detectAreaHeightWidthRatio = 2130968835;
        public static final int detectAreaMarginTop = 2130968836;
        public static final int detectAreaWidthPercent = 2130968837;
        public static final int detectCornerColor = 2130968838;
        public static final int detectCornerHeight = 2130968839;
        public static final int detectCornerLength = 2130968840;
        public static final int detectEdgeColor = 2130968841;
        public static final int detectEdgeWidth = 2130968842;
        public static final int lefticon = 2130969064;
        public static final int lefttext = 2130969065;
        public static final int lefttextcolor = 2130969066;
        public static final int lefttextsize = 2130969067;
        public static final int maskBackgroundColor = 2130969139;
        public static final int righticon = 2130969233;
        private attr() {
        }
    }
    public static final class color {
        public static final int AU_COLOR16 = 2131099655;
        public static final int AU_COLOR6 = 2131099670;
        public static final int AU_COLOR_BUTTON_PRESS = 2131099681;
        public static final int AU_COLOR_SUB_CONTENT = 2131099704;
        public static final int captureBlue = 2131099779;
        public static final int colorLandscapeBarBg = 2131099791;
        public static final int colorPortraitBarBg = 2131099793;
        public static final int colorRecordCancel = 2131099794;
        public static final int colorRecordNormal = 2131099795;
        public static final int colorRed = 2131099796;
        public static final int colorWhite = 2131099798;
        public static final int default_cover_color = 2131099810;
        public static final int default_drawable_color = 2131099811;
        public static final int effect_package_bg = 2131099858;
        public static final int et_hint_color = 2131099866;
        public static final int feed_content_user_name_color = 2131099867;
        public static final int feed_message_left_text_delete = 2131099868;
        public static final int feed_message_left_text_normal = 2131099869;
        public static final int feed_option_seprator = 2131099870;
        public static final int filter_et_bg = 2131099872;
        public static final int filter_genericbtn_color = 2131099873;
        public static final int filter_selected_color = 2131099874;
        public static final int filter_unselected_color = 2131099875;
        public static final int home_feed_name_link_pressed = 2131099901;
        public static final int home_feed_text_pressed = 2131099902;
        public static final int home_header_seprator_line = 2131099903;
        public static final int item_update_bg_normal = 2131099909;
        public static final int item_update_bg_pressed = 2131099910;
        public static final int life_emotion_line_color = 2131099917;
        public static final int life_item_text_color = 2131099918;
        public static final int life_item_unknown_back_color = 2131099919;
        public static final int life_item_unknown_text_color = 2131099920;
        public static final int list_background = 2131099925;
        public static final int list_divider = 2131099926;
        public static final int list_footer_normal = 2131099927;
        public static final int list_footer_pressed = 2131099928;
        public static final int list_selected = 2131099930;
        public static final int live_entrance_bg = 2131099931;
        public static final int option_menu_normal = 2131100027;
        public static final int option_menu_pressed = 2131100028;
        public static final int option_str_color = 2131100029;
        public static final int option_str_pressed_color = 2131100030;
        public static final int personal_text_type_bg_color = 2131100033;
        public static final int press_cover_color = 2131100036;
        public static final int press_personal_text_type_bg_color = 2131100037;
        public static final int record_btn_inside = 2131100050;
        public static final int record_console_bg = 2131100051;
        public static final int send_to_activity_name = 2131100061;
        public static final int send_to_activity_permissions_tip = 2131100062;
        public static final int send_to_activity_tip = 2131100063;
        public static final int send_to_bg = 2131100064;
        public static final int seprator_line = 2131100065;
        public static final int social_searchTextColor = 2131100067;
        public static final int social_searchTextColorHT = 2131100068;
        public static final int social_search_Blue = 2131100069;
        public static final int social_search_BlueHT = 2131100070;
        public static final int textBlack = 2131100086;
        public static final int textBlack_username_shadow = 2131100087;
        public static final int textColorRed = 2131100088;
        public static final int text_color_grey = 2131100089;
        public static final int text_color_red = 2131100090;
        public static final int title_resource_alpha = 2131100100;
        public static final int tl_edit_line_color = 2131100101;
        public static final int tl_home_background = 2131100102;
        public static final int tl_homeline_edit_color = 2131100103;
        public static final int tl_life_personal_bg = 2131100104;
        public static final int tl_life_personal_list_pull_bg = 2131100105;
        public static final int tl_reply_bg = 2131100106;
        private color() {
        }
    }
    public static final class dimen {
        public static final int AU_AMOUNT_CLEAR_ICON_SIZE = 2131165184;
        public static final int AU_AMOUNT_INPUT_EDIT_HEIGHT = 2131165185;
        public static final int AU_AMOUNT_UNIT_TEXT_SIZE = 2131165186;
        public static final int AU_CORNER1 = 2131165187;
        public static final int AU_CORNER2 = 2131165188;
        public static final int AU_CORNER3 = 2131165189;
        public static final int AU_CURSOR_WIDTH = 2131165191;
        public static final int AU_DEFAULT_RADIUS = 2131165192;
        public static final int AU_DIVIDER_SPACE1 = 2131165193;
        public static final int AU_DIVIDER_SPACE2 = 2131165194;
        public static final int AU_DIVIDER_SPACE3 = 2131165195;
        public static final int AU_DIVIDER_SPACE4 = 2131165196;
        public static final int AU_HEIGHT1 = 2131165197;
        public static final int AU_HEIGHT10 = 2131165198;
        public static final int AU_HEIGHT2 = 2131165199;
        public static final int AU_HEIGHT3 = 2131165200;
        public static final int AU_HEIGHT4 = 2131165201;
        public static final int AU_HEIGHT5 = 2131165202;
        public static final int AU_HEIGHT6 = 2131165203;
        public static final int AU_HEIGHT7 = 2131165204;
        public static final int AU_HEIGHT8 = 2131165205;
        public static final int AU_HEIGHT9 = 2131165206;
        public static final int AU_HOTSPACE1 = 2131165207;
        public static final int AU_HOTSPACE2 = 2131165208;
        public static final int AU_HOTSPACE3 = 2131165209;
        public static final int AU_ICONSIZE1 = 2131165211;
        public static final int AU_ICONSIZE2 = 2131165212;
        public static final int AU_ICONSIZE3 = 2131165213;
        public static final int AU_ICONSIZE4 = 2131165214;
        public static final int AU_ICONSIZE5 = 2131165215;
        public static final int AU_ICONSIZE6 = 2131165216;
        public static final int AU_ICONSIZE7 = 2131165217;
        public static final int AU_ICONSIZE8 = 2131165218;
        public static final int AU_ICONSIZE9 = 2131165219;
        public static final int AU_INPUT_MIN_HEIGHT = 2131165220;
        public static final int AU_MARGIN_ARROW_RIGHT = 2131165222;
        public static final int AU_MARGIN_UNIVERSAL = 2131165223;
        public static final int AU_SPACE1 = 2131165226;
        public static final int AU_SPACE10 = 2131165227;
        public static final int AU_SPACE11 = 2131165228;
        public static final int AU_SPACE12 = 2131165229;
        public static final int AU_SPACE13 = 2131165230;
        public static final int AU_SPACE14 = 2131165231;
        public static final int AU_SPACE15 = 2131165232;
        public static final int AU_SPACE16 = 2131165233;
        public static final int AU_SPACE17 = 2131165234;
        public static final int AU_SPACE18 = 2131165235;
        public static final int AU_SPACE19 = 2131165236;
        public static final int AU_SPACE2 = 2131165237;
        public static final int AU_SPACE20 = 2131165238;
        public static final int AU_SPACE3 = 2131165239;
        public static final int AU_SPACE4 = 2131165240;
        public static final int AU_SPACE5 = 2131165241;
        public static final int AU_SPACE6 = 2131165242;
        public static final int AU_SPACE7 = 2131165243;
        public static final int AU_SPACE8 = 2131165244;
        public static final int AU_SPACE9 = 2131165245;
        public static final int AU_TEXTSIZE1 = 2131165246;
        public static final int AU_TEXTSIZE2 = 2131165247;
        public static final int AU_TEXTSIZE3 = 2131165248;
        public static final int AU_TEXTSIZE4 = 2131165249;
        public static final int AU_TEXTSIZE5 = 2131165250;
        public static final int AU_TEXTSIZE6 = 2131165251;
        public static final int AU_TEXTSIZE7 = 2131165252;
        public static final int AU_TEXTSIZE8 = 2131165253;
        public static final int AU_TEXTSIZE9 = 2131165254;
        public static final int amount_space_size_1 = 2131165344;
        public static final int amount_space_size_2 = 2131165345;
        public static final int amount_space_size_3 = 2131165346;
        public static final int amount_space_size_4 = 2131165347;
        public static final int assistant_text_size = 2131165351;
        public static final int back_icon_size = 2131165390;
        public static final int border_arrow_height = 2131165401;
        public static final int border_arrow_width = 2131165402;
        public static final int common_dimen_118dp = 2131165415;
        public static final int common_dimen_4px = 2131165416;
        public static final int coupons_assist_text_height = 2131165427;
        public static final int coupons_assist_text_size = 2131165428;
        public static final int coupons_card_height = 2131165429;
        public static final int dialog_min_height = 2131165487;
        public static final int dialog_padding_top = 2131165488;
        public static final int filer_15 = 2131165495;
        public static final int flag_left_margin = 2131165496;
        public static final int flag_top_margin = 2131165497;
        public static final int flow_step_line_width = 2131165498;
        public static final int flow_step_view_lengthen_margin_top = 2131165499;
        public static final int flow_step_view_normal_margin_top = 2131165500;
        public static final int image_dialog_img_width = 2131165552;
        public static final int list_dialog_max_height = 2131165561;
        public static final int menu_margin_vertical = 2131165569;
        public static final int menu_min_width = 2131165570;
        public static final int net_error_icon_size = 2131165718;
        public static final int notice_max_button_width = 2131165720;
        public static final int notice_size = 2131165721;
        public static final int operation_divider_margin_top = 2131165737;
        public static final int operation_title_margin_top = 2131165738;
        public static final int qr_code_bg_corner = 2131165746;
        public static final int qr_code_bg_padding = 2131165747;
        public static final int qr_code_bg_padding_bottom = 2131165748;
        public static final int search_bar_hint_icon_space = 2131165768;
        public static final int search_inputbox_line_margin = 2131165771;
        public static final int switch_tab_line_height = 2131165790;
        public static final int titlebar_icon_special_size = 2131165794;
        public static final int titlebar_segment_width = 2131165795;
        public static final int toast_min_width = 2131165797;
        private dimen() {
        }
    }
    public static final class drawable {
        public static final int ic_back_normal = 2131231078;
        public static final int ic_back_pressed = 2131231079;
        public static final int ic_close = 2131231083;
        public static final int ic_flash_off = 2131231085;
        public static final int ic_flash_on = 2131231086;
        public static final int selector_btn_back = 2131231893;
        private drawable() {
        }
    }
    public static final class id {
        public static final int cameraContainer = 2131296437;
        public static final int capture_mask = 2131296445;
        public static final int icon = 2131296755;
        public static final int img1 = 2131296768;
        public static final int img2 = 2131296769;
        public static final int left_icon = 2131296825;
        public static final int left_text = 2131296826;
        public static final int result = 2131297023;
        public static final int right_icon = 2131297043;
        public static final int root_view = 2131297058;
        public static final int title = 2131297229;
        public static final int title_ly = 2131297244;
        public static final int tv_rect_tip = 2131297276;
        public static final int txt = 2131297277;
        public static final int white_bottom = 2131297309;
        private id() {
        }
    }
    public static final class layout {
        public static final int activity_detect = 2131492895;
        public static final int activity_detect_maskarea = 2131492896;
        public static final int common_iconview = 2131492978;
        public static final int common_titlebar = 2131492979;
        private layout() {
        }
    }
    public static final class string {
        public static final int capture_rect_tip = 2131820621;
        public static final int loadingview_loadingText = 2131821100;
        public static final int scan_card = 2131821262;
        public static final int scan_id_card_back = 2131821265;
        public static final int scan_id_card_front = 2131821266;
        public static final int tips_unable_to_flush = 2131821337;
        private string() {
        }
    }
    public static final class styleable {
        public static final int[] CaptureMaskView = {2130968835, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130968841, 2130968842, 2130969139};
        public static final int[] CommonTitleBar = {2130969064, 2130969065, 2130969066, 2130969067, 2130969233};
        public static final int CaptureMaskView_detectAreaHeightWidthRatio = 0;
        public static final int CaptureMaskView_detectAreaMarginTop = 1;
        public static final int CaptureMaskView_detectAreaWidthPercent = 2;
        public static final int CaptureMaskView_detectCornerColor = 3;
        public static final int CaptureMaskView_detectCornerHeight = 4;
        public static final int CaptureMaskView_detectCornerLength = 5;
        public static final int CaptureMaskView_detectEdgeColor = 6;
        public static final int CaptureMaskView_detectEdgeWidth = 7;
        public static final int CaptureMaskView_maskBackgroundColor = 8;
        public static final int CommonTitleBar_lefticon = 0;
        public static final int CommonTitleBar_lefttext = 1;
        public static final int CommonTitleBar_lefttextcolor = 2;
        public static final int CommonTitleBar_lefttextsize = 3;
        public static final int CommonTitleBar_righticon = 4;
        private styleable() {
        }
    }
}
