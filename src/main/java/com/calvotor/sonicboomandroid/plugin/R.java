package com.calvotor.sonicboomandroid.plugin;

public final class R
{
	public static final class attr
	{
		public static final int adSize = 0x7f010000;
		public static final int adSizes = 0x7f010001;
		public static final int adUnitId = 0x7f010002;
		public static final int buttonSize = 0x7f01000a;
		public static final int circleCrop = 0x7f010005;
		public static final int colorScheme = 0x7f01000b;
		public static final int com_facebook_auxiliary_view_position = 0x7f010011;
		public static final int com_facebook_confirm_logout = 0x7f010013;
		public static final int com_facebook_foreground_color = 0x7f01000d;
		public static final int com_facebook_horizontal_alignment = 0x7f010012;
		public static final int com_facebook_is_cropped = 0x7f010018;
		public static final int com_facebook_login_text = 0x7f010014;
		public static final int com_facebook_logout_text = 0x7f010015;
		public static final int com_facebook_object_id = 0x7f01000e;
		public static final int com_facebook_object_type = 0x7f01000f;
		public static final int com_facebook_preset_size = 0x7f010017;
		public static final int com_facebook_style = 0x7f010010;
		public static final int com_facebook_tooltip_mode = 0x7f010016;
		public static final int imageAspectRatio = 0x7f010004;
		public static final int imageAspectRatioAdjust = 0x7f010003;
		public static final int layoutManager = 0x7f010006;
		public static final int reverseLayout = 0x7f010008;
		public static final int scopeUris = 0x7f01000c;
		public static final int spanCount = 0x7f010007;
		public static final int stackFromEnd = 0x7f010009;
	}

	public static final class color
	{
		public static final int com_facebook_blue = 0x7f070000;
		public static final int com_facebook_button_background_color = 0x7f070001;
		public static final int com_facebook_button_background_color_disabled = 0x7f070002;
		public static final int com_facebook_button_background_color_pressed = 0x7f070003;
		public static final int com_facebook_button_like_background_color_selected = 0x7f070004;
		public static final int com_facebook_button_login_silver_background_color = 0x7f070005;
		public static final int com_facebook_button_login_silver_background_color_pressed = 0x7f070006;
		public static final int com_facebook_button_send_background_color = 0x7f070007;
		public static final int com_facebook_button_send_background_color_pressed = 0x7f070008;
		public static final int com_facebook_likeboxcountview_border_color = 0x7f070009;
		public static final int com_facebook_likeboxcountview_text_color = 0x7f07000a;
		public static final int com_facebook_likeview_text_color = 0x7f07000b;
		public static final int com_facebook_share_button_text_color = 0x7f07000c;
		public static final int common_google_signin_btn_text_dark = 0x7f070015;
		public static final int common_google_signin_btn_text_dark_default = 0x7f07000d;
		public static final int common_google_signin_btn_text_dark_disabled = 0x7f07000e;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f07000f;
		public static final int common_google_signin_btn_text_dark_pressed = 0x7f070010;
		public static final int common_google_signin_btn_text_light = 0x7f070016;
		public static final int common_google_signin_btn_text_light_default = 0x7f070011;
		public static final int common_google_signin_btn_text_light_disabled = 0x7f070012;
		public static final int common_google_signin_btn_text_light_focused = 0x7f070013;
		public static final int common_google_signin_btn_text_light_pressed = 0x7f070014;
		public static final int common_google_signin_btn_tint = 0x7f070017;
	}

	public static final class dimen
	{
		public static final int com_facebook_likeboxcountview_border_radius = 0x7f080000;
		public static final int com_facebook_likeboxcountview_border_width = 0x7f080001;
		public static final int com_facebook_likeboxcountview_caret_height = 0x7f080002;
		public static final int com_facebook_likeboxcountview_caret_width = 0x7f080003;
		public static final int com_facebook_likeboxcountview_text_padding = 0x7f080004;
		public static final int com_facebook_likeboxcountview_text_size = 0x7f080005;
		public static final int com_facebook_likeview_edge_padding = 0x7f080006;
		public static final int com_facebook_likeview_internal_padding = 0x7f080007;
		public static final int com_facebook_likeview_text_size = 0x7f080008;
		public static final int com_facebook_profilepictureview_preset_size_large = 0x7f080009;
		public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f08000a;
		public static final int com_facebook_profilepictureview_preset_size_small = 0x7f08000b;
		public static final int com_facebook_share_button_compound_drawable_padding = 0x7f08000c;
		public static final int com_facebook_share_button_padding_bottom = 0x7f08000d;
		public static final int com_facebook_share_button_padding_left = 0x7f08000e;
		public static final int com_facebook_share_button_padding_right = 0x7f08000f;
		public static final int com_facebook_share_button_padding_top = 0x7f080010;
		public static final int com_facebook_share_button_text_size = 0x7f080011;
		public static final int com_facebook_tooltip_horizontal_padding = 0x7f080012;
		public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f080013;
	}

	public static final class drawable
	{
		public static final int app_icon = 0x7f020000;
		public static final int com_facebook_button_background = 0x7f020001;
		public static final int com_facebook_button_icon = 0x7f020002;
		public static final int com_facebook_button_like_background = 0x7f020003;
		public static final int com_facebook_button_like_icon_selected = 0x7f020004;
		public static final int com_facebook_button_login_silver_background = 0x7f020005;
		public static final int com_facebook_button_send_background = 0x7f020006;
		public static final int com_facebook_button_send_icon = 0x7f020007;
		public static final int com_facebook_close = 0x7f020008;
		public static final int com_facebook_profile_picture_blank_portrait = 0x7f020009;
		public static final int com_facebook_profile_picture_blank_square = 0x7f02000a;
		public static final int com_facebook_tooltip_black_background = 0x7f02000b;
		public static final int com_facebook_tooltip_black_bottomnub = 0x7f02000c;
		public static final int com_facebook_tooltip_black_topnub = 0x7f02000d;
		public static final int com_facebook_tooltip_black_xout = 0x7f02000e;
		public static final int com_facebook_tooltip_blue_background = 0x7f02000f;
		public static final int com_facebook_tooltip_blue_bottomnub = 0x7f020010;
		public static final int com_facebook_tooltip_blue_topnub = 0x7f020011;
		public static final int com_facebook_tooltip_blue_xout = 0x7f020012;
		public static final int common_full_open_on_phone = 0x7f020013;
		public static final int common_google_signin_btn_icon_dark = 0x7f020014;
		public static final int common_google_signin_btn_icon_dark_focused = 0x7f020015;
		public static final int common_google_signin_btn_icon_dark_normal = 0x7f020016;
		public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f020017;
		public static final int common_google_signin_btn_icon_disabled = 0x7f020018;
		public static final int common_google_signin_btn_icon_light = 0x7f020019;
		public static final int common_google_signin_btn_icon_light_focused = 0x7f02001a;
		public static final int common_google_signin_btn_icon_light_normal = 0x7f02001b;
		public static final int common_google_signin_btn_icon_light_normal_background = 0x7f02001c;
		public static final int common_google_signin_btn_text_dark = 0x7f02001d;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f02001e;
		public static final int common_google_signin_btn_text_dark_normal = 0x7f02001f;
		public static final int common_google_signin_btn_text_dark_normal_background = 0x7f020020;
		public static final int common_google_signin_btn_text_disabled = 0x7f020021;
		public static final int common_google_signin_btn_text_light = 0x7f020022;
		public static final int common_google_signin_btn_text_light_focused = 0x7f020023;
		public static final int common_google_signin_btn_text_light_normal = 0x7f020024;
		public static final int common_google_signin_btn_text_light_normal_background = 0x7f020025;
		public static final int googleg_disabled_color_18 = 0x7f020026;
		public static final int googleg_standard_color_18 = 0x7f020027;
		public static final int ic_plusone_medium_off_client = 0x7f020028;
		public static final int ic_plusone_small_off_client = 0x7f020029;
		public static final int ic_plusone_standard_off_client = 0x7f02002a;
		public static final int ic_plusone_tall_off_client = 0x7f02002b;
		public static final int messenger_bubble_large_blue = 0x7f02002c;
		public static final int messenger_bubble_large_white = 0x7f02002d;
		public static final int messenger_bubble_small_blue = 0x7f02002e;
		public static final int messenger_bubble_small_white = 0x7f02002f;
		public static final int messenger_button_blue_bg_round = 0x7f020030;
		public static final int messenger_button_blue_bg_selector = 0x7f020031;
		public static final int messenger_button_send_round_shadow = 0x7f020032;
		public static final int messenger_button_white_bg_round = 0x7f020033;
		public static final int messenger_button_white_bg_selector = 0x7f020034;
		public static final int notification_icon = 0x7f020035;
		public static final int notification_icon_large = 0x7f020036;
	}

	public static final class id
	{
		public static final int adjust_height = 0x7f090001;
		public static final int adjust_width = 0x7f090002;
		public static final int approveCellular = 0x7f09002c;
		public static final int auto = 0x7f090007;
		public static final int automatic = 0x7f090015;
		public static final int bottom = 0x7f09000f;
		public static final int box_count = 0x7f09000d;
		public static final int button = 0x7f09000e;
		public static final int buttonRow = 0x7f09002f;
		public static final int cancelButton = 0x7f09002b;
		public static final int center = 0x7f090012;
		public static final int com_facebook_body_frame = 0x7f09001d;
		public static final int com_facebook_button_xout = 0x7f09001f;
		public static final int com_facebook_fragment_container = 0x7f09001b;
		public static final int com_facebook_login_activity_progress_bar = 0x7f09001c;
		public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f090021;
		public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f090020;
		public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f09001e;
		public static final int dark = 0x7f090008;
		public static final int display_always = 0x7f090016;
		public static final int downloaderButtons = 0x7f090029;
		public static final int downloaderDashboard = 0x7f090023;
		public static final int icon_only = 0x7f090004;
		public static final int inline = 0x7f090010;
		public static final int item_touch_helper_previous_elevation = 0x7f090000;
		public static final int large = 0x7f090018;
		public static final int left = 0x7f090013;
		public static final int light = 0x7f090009;
		public static final int messenger_send_button = 0x7f090032;
		public static final int never_display = 0x7f090017;
		public static final int none = 0x7f090003;
		public static final int normal = 0x7f090019;
		public static final int open_graph = 0x7f09000a;
		public static final int page = 0x7f09000b;
		public static final int pauseButton = 0x7f09002a;
		public static final int progressAsFraction = 0x7f090024;
		public static final int progressAsPercentage = 0x7f090025;
		public static final int progressAverageSpeed = 0x7f090027;
		public static final int progressBar = 0x7f090026;
		public static final int progressTimeRemaining = 0x7f090028;
		public static final int resumeOverCellular = 0x7f090030;
		public static final int right = 0x7f090014;
		public static final int small = 0x7f09001a;
		public static final int standard = 0x7f090005;
		public static final int statusText = 0x7f090022;
		public static final int textPausedParagraph1 = 0x7f09002d;
		public static final int textPausedParagraph2 = 0x7f09002e;
		public static final int top = 0x7f090011;
		public static final int unknown = 0x7f09000c;
		public static final int wide = 0x7f090006;
		public static final int wifiSettingsButton = 0x7f090031;
	}

	public static final class integer
	{
		public static final int google_play_services_version = 0x7f0a0000;
	}

	public static final class layout
	{
		public static final int com_facebook_activity_layout = 0x7f030000;
		public static final int com_facebook_login_fragment = 0x7f030001;
		public static final int com_facebook_tooltip_bubble = 0x7f030002;
		public static final int main = 0x7f030003;
		public static final int messenger_button_send_blue_large = 0x7f030004;
		public static final int messenger_button_send_blue_round = 0x7f030005;
		public static final int messenger_button_send_blue_small = 0x7f030006;
		public static final int messenger_button_send_white_large = 0x7f030007;
		public static final int messenger_button_send_white_round = 0x7f030008;
		public static final int messenger_button_send_white_small = 0x7f030009;
	}

	public static final class raw
	{
		public static final int ring_collect_notification = 0x7f040000;
	}

	public static final class string
	{
		public static final int accept = 0x7f050000;
		public static final int app_name = 0x7f05002d;
		public static final int com_facebook_image_download_unknown_error = 0x7f050001;
		public static final int com_facebook_internet_permission_error_message = 0x7f050002;
		public static final int com_facebook_internet_permission_error_title = 0x7f050003;
		public static final int com_facebook_like_button_liked = 0x7f050004;
		public static final int com_facebook_like_button_not_liked = 0x7f050005;
		public static final int com_facebook_loading = 0x7f050006;
		public static final int com_facebook_loginview_cancel_action = 0x7f050007;
		public static final int com_facebook_loginview_log_in_button = 0x7f050008;
		public static final int com_facebook_loginview_log_in_button_long = 0x7f050009;
		public static final int com_facebook_loginview_log_out_action = 0x7f05000a;
		public static final int com_facebook_loginview_log_out_button = 0x7f05000b;
		public static final int com_facebook_loginview_logged_in_as = 0x7f05000c;
		public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f05000d;
		public static final int com_facebook_send_button_text = 0x7f05000e;
		public static final int com_facebook_share_button_text = 0x7f05000f;
		public static final int com_facebook_tooltip_default = 0x7f050010;
		public static final int common_google_play_services_enable_button = 0x7f050011;
		public static final int common_google_play_services_enable_text = 0x7f050012;
		public static final int common_google_play_services_enable_title = 0x7f050013;
		public static final int common_google_play_services_install_button = 0x7f050014;
		public static final int common_google_play_services_install_text = 0x7f050015;
		public static final int common_google_play_services_install_title = 0x7f050016;
		public static final int common_google_play_services_notification_ticker = 0x7f050017;
		public static final int common_google_play_services_unknown_issue = 0x7f050018;
		public static final int common_google_play_services_unsupported_text = 0x7f050019;
		public static final int common_google_play_services_update_button = 0x7f05001a;
		public static final int common_google_play_services_update_text = 0x7f05001b;
		public static final int common_google_play_services_update_title = 0x7f05001c;
		public static final int common_google_play_services_updating_text = 0x7f05001d;
		public static final int common_google_play_services_wear_update_text = 0x7f05001e;
		public static final int common_open_on_phone = 0x7f05001f;
		public static final int common_signin_button_text = 0x7f050020;
		public static final int common_signin_button_text_long = 0x7f050021;
		public static final int create_calendar_message = 0x7f050022;
		public static final int create_calendar_title = 0x7f050023;
		public static final int debug_menu_ad_information = 0x7f050024;
		public static final int debug_menu_creative_preview = 0x7f050025;
		public static final int debug_menu_title = 0x7f050026;
		public static final int debug_menu_troubleshooting = 0x7f050027;
		public static final int decline = 0x7f050028;
		public static final int facebook_app_id = 0x7f05002f;
		public static final int messenger_send_button_text = 0x7f050029;
		public static final int store_picture_message = 0x7f05002a;
		public static final int store_picture_title = 0x7f05002b;
		public static final int text_button_cancel = 0x7f050030;
		public static final int text_button_cancel_verify = 0x7f050031;
		public static final int text_button_pause = 0x7f050032;
		public static final int text_button_resume = 0x7f050033;
		public static final int text_button_resume_cellular = 0x7f050034;
		public static final int text_button_wifi_settings = 0x7f050035;
		public static final int text_paused_cellular = 0x7f050036;
		public static final int text_paused_cellular_2 = 0x7f050037;
		public static final int text_validation_complete = 0x7f050038;
		public static final int text_validation_failed = 0x7f050039;
		public static final int text_verifying_download = 0x7f05003a;
	}

	public static final class style
	{
		public static final int MessengerButton = 0x7f060003;
		public static final int MessengerButtonText = 0x7f06000a;
		public static final int MessengerButtonText_Blue = 0x7f06000b;
		public static final int MessengerButtonText_Blue_Large = 0x7f06000c;
		public static final int MessengerButtonText_Blue_Small = 0x7f06000d;
		public static final int MessengerButtonText_White = 0x7f06000e;
		public static final int MessengerButtonText_White_Large = 0x7f06000f;
		public static final int MessengerButtonText_White_Small = 0x7f060010;
		public static final int MessengerButton_Blue = 0x7f060004;
		public static final int MessengerButton_Blue_Large = 0x7f060005;
		public static final int MessengerButton_Blue_Small = 0x7f060006;
		public static final int MessengerButton_White = 0x7f060007;
		public static final int MessengerButton_White_Large = 0x7f060008;
		public static final int MessengerButton_White_Small = 0x7f060009;
		public static final int Theme_IAPTheme = 0x7f060011;
		public static final int com_facebook_button = 0x7f060012;
		public static final int com_facebook_button_like = 0x7f060013;
		public static final int com_facebook_button_send = 0x7f060014;
		public static final int com_facebook_button_share = 0x7f060015;
		public static final int com_facebook_loginview_default_style = 0x7f060016;
		public static final int com_facebook_loginview_silver_style = 0x7f060017;
		public static final int tooltip_bubble_text = 0x7f060018;
	}

	public static final class styleable
	{
		public static final int[] AdsAttrs = { 0x7f010000, 0x7f010001, 0x7f010002 };
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;
		public static final int[] LoadingImageView = { 0x7f010003, 0x7f010004, 0x7f010005 };
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int[] RecyclerView = { 0x010100c4, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009 };
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_layoutManager = 1;
		public static final int RecyclerView_reverseLayout = 3;
		public static final int RecyclerView_spanCount = 2;
		public static final int RecyclerView_stackFromEnd = 4;
		public static final int[] SignInButton = { 0x7f01000a, 0x7f01000b, 0x7f01000c };
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;
		public static final int[] com_facebook_like_view = { 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012 };
		public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
		public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
		public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
		public static final int com_facebook_like_view_com_facebook_object_id = 1;
		public static final int com_facebook_like_view_com_facebook_object_type = 2;
		public static final int com_facebook_like_view_com_facebook_style = 3;
		public static final int[] com_facebook_login_view = { 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016 };
		public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
		public static final int com_facebook_login_view_com_facebook_login_text = 1;
		public static final int com_facebook_login_view_com_facebook_logout_text = 2;
		public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
		public static final int[] com_facebook_profile_picture_view = { 0x7f010017, 0x7f010018 };
		public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;
		public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
	}
}
