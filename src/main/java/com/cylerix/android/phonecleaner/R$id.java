/*
 * Declares the integer keys used to name views, one public static final int per name, reached
 * elsewhere as R$id.name and compared only by value. The keys come in two groups: fields with a
 * decimal or hex literal right in their declaration, and fields declared without a value and
 * filled in by the static block at the end. The numbers from both groups interleave, so a key from
 * one group often sits between two keys of the other. Any new or changed value therefore has to be
 * checked against both the declarations and the static block. The class has no methods and no
 * state other than these fields, and the static block runs once, when the class is first
 * initialised.
 */
package com.cylerix.android.phonecleaner;

/**
 * View ID constants, one int per view id name. Each is a key that is compared only for equality,
 * so every value has to differ from all the others; the numbers carry no order or arithmetic
 * meaning. A field with a literal int value is a compile-time constant under Java rules. A class
 * compiled against such a field keeps the number in its own code and does not read it from here,
 * so changing a value here does not reach those callers until they are rebuilt. Every literal
 * value in this class is distinct; keep it that way, because a switch that uses two of them as
 * case labels will not compile if they are equal. The other fields are blank finals assigned in
 * the static block, not initialised where declared. That makes them runtime values rather than
 * compile-time constants, so Java code cannot use them as case labels in a switch statement and
 * must compare them with if/else chains. Reading any one field initialises the whole class, which
 * assigns every field at once. The class is final and its constructor private, so it only serves
 * as a namespace for these constants.
 */
public final class R$id {
    // Assigned in a static initializer of this class.
    public static final int action_back;
    /**
     * action_back and action_back_empty get 2131361864 and 2131361865 in the static block, which
     * fits them between actionUp (2131361863) and action_bar (2131361866) in the literal list
     * below. The literal list alone looks as if it skips those two numbers, but they are in use.
     */
    public static final int action_back_empty;
    /**
     * access_switch is set to 2131361826 in the static block, the one number between accelerate
     * (2131361825) and accessibility_action_clickable_span (2131361827). Reusing 2131361826 for a
     * new literal field would make two keys equal.
     */
    public static final int access_switch;
    /**
     * ad_bottom_line receives 2131361888, between adLogoView (2131361887) and ad_btn (2131361889).
     * This is another value that a scan of the literal fields alone would wrongly take to be free.
     */
    public static final int ad_bottom_line;
    /**
     * alert_weather's static-block value 2131361907 sits between alertTitle (2131361906) and
     * alignBounds (2131361908).
     */
    public static final int alert_weather;
    /**
     * animationViewPlain receives 2131361917, between animateToStart (2131361916) and
     * antiClockwise (2131361918).
     */
    public static final int animationViewPlain;

    /**
     * ALT holds the smallest value in the literal list. Written in hex, 2131361792 is 0x7f0a0000,
     * the same base the hex literals further down build on. So 0x7f0a0161 is 2131361792 + 0x161
     * (353) = 2131362145, which lets the decimal and hex values be compared directly.
     */
    public static final int ALT = 2131361792;
    public static final int BLOCK = 2131361793;
    public static final int BOTH = 2131361794;
    /**
     * Field names are case-sensitive, so BOTTOM (2131361795) and bottom (0x7f0a01aa, which is
     * 2131362218) are separate keys. A lookup written with the wrong case compiles, because both
     * names exist, but it matches a different view.
     */
    public static final int BOTTOM = 2131361795;
    public static final int BOTTOM_END = 2131361796;
    public static final int BOTTOM_START = 2131361797;
    public static final int BaseQuickAdapter_databinding_support = 2131361798;
    public static final int BaseQuickAdapter_dragging_support = 2131361799;
    public static final int BaseQuickAdapter_swiping_support = 2131361800;
    public static final int BaseQuickAdapter_viewholder_support = 2131361801;
    public static final int CTRL = 2131361802;
    public static final int FUNCTION = 2131361803;
    public static final int FixedBehind = 2131361804;
    public static final int FixedFront = 2131361805;
    public static final int LEFT = 2131361806;
    public static final int META = 2131361807;
    public static final int MatchLayout = 2131361808;
    /**
     * NONE is an ordinary key like the others, a nonzero number that equals only itself. Comparing
     * an id against NONE matches just the view declared with that name; the comparison tests no
     * absence of an id.
     */
    public static final int NONE = 2131361809;
    public static final int NORMAL = 2131361810;
    public static final int NO_DEBUG = 2131361811;
    public static final int RIGHT = 2131361812;
    public static final int SELECT = 2131361813;
    public static final int SHIFT = 2131361814;
    public static final int SHOW_ALL = 2131361815;
    public static final int SHOW_PATH = 2131361816;
    public static final int SHOW_PROGRESS = 2131361817;
    public static final int SYM = 2131361818;
    public static final int Scale = 2131361819;
    public static final int TOP = 2131361820;
    public static final int TOP_END = 2131361821;
    public static final int TOP_START = 2131361822;
    public static final int TRIANGLE = 2131361823;
    public static final int Translate = 2131361824;
    /**
     * accelerate (2131361825) is followed in this list by 2131361827. The number between them is
     * not free: the static block gives it to access_switch.
     */
    public static final int accelerate = 2131361825;
    public static final int accessibility_action_clickable_span = 2131361827;
    /**
     * The accessibility_custom_action numbers follow the text order of the names, not their
     * numeric suffix. _0 is 2131361828 and _1 is 2131361829, but _10 is 2131361830 and _2 is
     * 2131361840. The id for action k therefore cannot be computed as a base plus k; code that
     * needs one per index must refer to each field by name or build its own table.
     */
    public static final int accessibility_custom_action_0 = 2131361828;
    public static final int accessibility_custom_action_1 = 2131361829;
    public static final int accessibility_custom_action_10 = 2131361830;
    public static final int accessibility_custom_action_11 = 2131361831;
    public static final int accessibility_custom_action_12 = 2131361832;
    public static final int accessibility_custom_action_13 = 2131361833;
    public static final int accessibility_custom_action_14 = 2131361834;
    public static final int accessibility_custom_action_15 = 2131361835;
    public static final int accessibility_custom_action_16 = 2131361836;
    public static final int accessibility_custom_action_17 = 2131361837;
    public static final int accessibility_custom_action_18 = 2131361838;
    public static final int accessibility_custom_action_19 = 2131361839;
    public static final int accessibility_custom_action_2 = 2131361840;
    public static final int accessibility_custom_action_20 = 2131361841;
    public static final int accessibility_custom_action_21 = 2131361842;
    public static final int accessibility_custom_action_22 = 2131361843;
    public static final int accessibility_custom_action_23 = 2131361844;
    public static final int accessibility_custom_action_24 = 2131361845;
    public static final int accessibility_custom_action_25 = 2131361846;
    public static final int accessibility_custom_action_26 = 2131361847;
    public static final int accessibility_custom_action_27 = 2131361848;
    public static final int accessibility_custom_action_28 = 2131361849;
    public static final int accessibility_custom_action_29 = 2131361850;
    /**
     * Tracing the string order: accessibility_custom_action_29 is 2131361850, _3 comes next at
     * 2131361851, then _30 and _31 at 2131361852 and 2131361853, and _4 resumes at 2131361854.
     */
    public static final int accessibility_custom_action_3 = 2131361851;
    public static final int accessibility_custom_action_30 = 2131361852;
    public static final int accessibility_custom_action_31 = 2131361853;
    public static final int accessibility_custom_action_4 = 2131361854;
    public static final int accessibility_custom_action_5 = 2131361855;
    public static final int accessibility_custom_action_6 = 2131361856;
    public static final int accessibility_custom_action_7 = 2131361857;
    public static final int accessibility_custom_action_8 = 2131361858;
    public static final int accessibility_custom_action_9 = 2131361859;
    /**
     * action0 is a separate key from action_bar and the other action_ names. Each is matched by
     * exact value, so a shared prefix gives no grouping or range test.
     */
    public static final int action0 = 2131361860;
    public static final int actionDown = 2131361861;
    public static final int actionDownUp = 2131361862;
    public static final int actionUp = 2131361863;
    /**
     * action_bar starts at 2131361866, three above actionUp, because action_back and
     * action_back_empty take 2131361864 and 2131361865 through the static block.
     */
    public static final int action_bar = 2131361866;
    public static final int action_bar_activity_content = 2131361867;
    public static final int action_bar_container = 2131361868;
    public static final int action_bar_root = 2131361869;
    public static final int action_bar_spinner = 2131361870;
    public static final int action_bar_subtitle = 2131361871;
    public static final int action_bar_title = 2131361872;
    public static final int action_container = 2131361873;
    public static final int action_context_bar = 2131361874;
    public static final int action_divider = 2131361875;
    public static final int action_image = 2131361876;
    public static final int action_menu_divider = 2131361877;
    public static final int action_menu_presenter = 2131361878;
    public static final int action_mode_bar = 2131361879;
    public static final int action_mode_bar_stub = 2131361880;
    public static final int action_mode_close_button = 2131361881;
    public static final int action_share = 2131361882;
    public static final int action_text = 2131361883;
    public static final int actions = 2131361884;
    public static final int activity_chooser_view_content = 2131361885;
    /**
     * adButton, ad_btn and ad_control_button are three different keys (2131361886, 2131361889 and
     * 2131361891). Code must use the name its layout declares, because the similar names do not
     * share a value.
     */
    public static final int adButton = 2131361886;
    public static final int adLogoView = 2131361887;
    public static final int ad_btn = 2131361889;
    public static final int ad_choose = 2131361890;
    public static final int ad_control_button = 2131361891;
    public static final int ad_controls_view = 2131361892;
    public static final int ad_desc = 2131361893;
    public static final int ad_divider = 2131361894;
    public static final int ad_flag = 2131361895;
    public static final int ad_icon_media = 2131361896;
    public static final int ad_media = 2131361897;
    public static final int ad_presenter_view = 2131361898;
    public static final int ad_sacn = 2131361899;
    public static final int ad_title = 2131361900;
    public static final int ad_view_container = 2131361901;
    public static final int add = 2131361902;
    public static final int adjust_height = 2131361903;
    public static final int adjust_width = 2131361904;
    public static final int agreed_btn = 2131361905;
    /**
     * alertTitle (2131361906) and alert_weather (2131361907, set in the static block) differ in
     * case and separator as well as in value, so neither can stand in for the other.
     */
    public static final int alertTitle = 2131361906;
    public static final int alignBounds = 2131361908;
    public static final int alignMargins = 2131361909;
    public static final int aligned = 2131361910;
    public static final int all = 2131361911;
    public static final int allStates = 2131361912;
    public static final int always = 2131361913;
    public static final int aniView = 2131361914;
    public static final int animateToEnd = 2131361915;
    public static final int animateToStart = 2131361916;
    /**
     * antiClockwise (2131361918), counterclockwise and dragAnticlockwise are unrelated keys
     * despite the similar words. Each one equals only its own number.
     */
    public static final int antiClockwise = 2131361918;
    public static final int anticipate = 2131361919;
    /**
     * The anythink_ names run from 2131361920 up to 2131362143 in this list. Several numbers
     * inside that run belong to hex-literal fields declared much later, such as btn_accelerate
     * (0x7f0a0088) and battery_title (0x7f0a008b). Those must be counted when checking a new value
     * against this block.
     */
    public static final int anythink_bottom_finger_bg = 2131361920;
    public static final int anythink_bottom_icon_iv = 2131361921;
    public static final int anythink_bottom_item_rl = 2131361922;
    public static final int anythink_bottom_iv = 2131361923;
    public static final int anythink_bottom_play_bg = 2131361924;
    public static final int anythink_bottom_ration = 2131361925;
    public static final int anythink_bottom_title_tv = 2131361926;
    /**
     * anythink_bt_container is 2131361927 and the next name here is 2131361929. The number between
     * them is btn_accelerate's 0x7f0a0088, because 2131361792 + 136 = 2131361928.
     */
    public static final int anythink_bt_container = 2131361927;
    public static final int anythink_bt_container_root = 2131361929;
    /**
     * anythink_center_view (2131361930) and anythink_choice_frl (2131361932) leave 2131361931 to
     * battery_title, whose 0x7f0a008b is 2131361792 + 139.
     */
    public static final int anythink_center_view = 2131361930;
    public static final int anythink_choice_frl = 2131361932;
    public static final int anythink_choice_one_countdown_tv = 2131361933;
    public static final int anythink_cta_layout = 2131361934;
    public static final int anythink_ec_layout_center = 2131361935;
    public static final int anythink_ec_layout_top = 2131361936;
    public static final int anythink_gdpr_btn_area = 2131361937;
    public static final int anythink_interstitial_iv_loading = 2131361938;
    public static final int anythink_interstitial_tv_loading = 2131361939;
    public static final int anythink_iv_adbanner = 2131361940;
    public static final int anythink_iv_adbanner_bg = 2131361941;
    public static final int anythink_iv_appicon = 2131361942;
    public static final int anythink_iv_close = 2131361943;
    public static final int anythink_iv_flag = 2131361944;
    public static final int anythink_iv_icon = 2131361945;
    public static final int anythink_iv_iconbg = 2131361946;
    public static final int anythink_iv_link = 2131361947;
    public static final int anythink_iv_logo = 2131361948;
    public static final int anythink_iv_vastclose = 2131361949;
    public static final int anythink_iv_vastok = 2131361950;
    public static final int anythink_layout_bottomLayout = 2131361951;
    public static final int anythink_more_offer_ll_item = 2131361952;
    public static final int anythink_myoffer_ad_logo = 2131361953;
    public static final int anythink_myoffer_banner_ad_desc = 2131361954;
    public static final int anythink_myoffer_banner_ad_install_btn = 2131361955;
    public static final int anythink_myoffer_banner_ad_title = 2131361956;
    public static final int anythink_myoffer_banner_center_line = 2131361957;
    public static final int anythink_myoffer_banner_close = 2131361958;
    public static final int anythink_myoffer_banner_container = 2131361959;
    public static final int anythink_myoffer_banner_desc = 2131361960;
    public static final int anythink_myoffer_banner_icon = 2131361961;
    public static final int anythink_myoffer_banner_main_image = 2131361962;
    public static final int anythink_myoffer_banner_permission_manage = 2131361963;
    /**
     * Between anythink_myoffer_banner_privacy_agreement (2131361964) and
     * anythink_myoffer_banner_publisher_name (2131361966), the value 2131361965 belongs to
     * battery_content, written as 0x7f0a00ad (173 above the base).
     */
    public static final int anythink_myoffer_banner_privacy_agreement = 2131361964;
    public static final int anythink_myoffer_banner_publisher_name = 2131361966;
    public static final int anythink_myoffer_banner_root = 2131361967;
    public static final int anythink_myoffer_banner_self_ad_logo = 2131361968;
    public static final int anythink_myoffer_banner_spread_layout = 2131361969;
    public static final int anythink_myoffer_banner_version_name = 2131361970;
    /**
     * 2131361972, between anythink_myoffer_banner_view_id and anythink_myoffer_btn_banner_cta, is
     * btn_auto_save's 0x7f0a00b4 (the base plus 180).
     */
    public static final int anythink_myoffer_banner_view_id = 2131361971;
    public static final int anythink_myoffer_btn_banner_cta = 2131361973;
    public static final int anythink_myoffer_btn_close_id = 2131361974;
    public static final int anythink_myoffer_btn_mute_id = 2131361975;
    public static final int anythink_myoffer_button_group = 2131361976;
    public static final int anythink_myoffer_center_line = 2131361977;
    public static final int anythink_myoffer_confirm_continue = 2131361978;
    public static final int anythink_myoffer_confirm_give_up = 2131361979;
    public static final int anythink_myoffer_confirm_line_1 = 2131361980;
    public static final int anythink_myoffer_confirm_line_2 = 2131361981;
    public static final int anythink_myoffer_confirm_msg = 2131361982;
    public static final int anythink_myoffer_count_down_view_id = 2131361983;
    public static final int anythink_myoffer_end_card_id = 2131361984;
    public static final int anythink_myoffer_feedback_et = 2131361985;
    /**
     * anythink_myoffer_feedback_iv_close (2131361986) and anythink_myoffer_feedback_ll_abnormal
     * (2131361988) leave 2131361987 to btn_battery, whose 0x7f0a00c3 is the base plus 195.
     */
    public static final int anythink_myoffer_feedback_iv_close = 2131361986;
    public static final int anythink_myoffer_feedback_ll_abnormal = 2131361988;
    public static final int anythink_myoffer_feedback_ll_id = 2131361989;
    public static final int anythink_myoffer_feedback_ll_report_ad_1 = 2131361990;
    public static final int anythink_myoffer_feedback_ll_report_ad_2 = 2131361991;
    public static final int anythink_myoffer_feedback_tv_1 = 2131361992;
    public static final int anythink_myoffer_feedback_tv_2 = 2131361993;
    public static final int anythink_myoffer_feedback_tv_3 = 2131361994;
    public static final int anythink_myoffer_feedback_tv_4 = 2131361995;
    public static final int anythink_myoffer_feedback_tv_5 = 2131361996;
    public static final int anythink_myoffer_feedback_tv_6 = 2131361997;
    public static final int anythink_myoffer_feedback_tv_7 = 2131361998;
    public static final int anythink_myoffer_feedback_tv_8 = 2131361999;
    public static final int anythink_myoffer_feedback_tv_9 = 2131362000;
    /**
     * After anythink_myoffer_feedback_tv_abnormal (2131362001) this list jumps to 2131362004. The
     * two numbers between are boost_charging_tip (0x7f0a00d2, 2131362002) and bgNoPermission
     * (0x7f0a00d3, 2131362003).
     */
    public static final int anythink_myoffer_feedback_tv_abnormal = 2131362001;
    public static final int anythink_myoffer_feedback_tv_commit = 2131362004;
    public static final int anythink_myoffer_feedback_tv_other_suggestion = 2131362005;
    public static final int anythink_myoffer_feedback_tv_report_ad = 2131362006;
    public static final int anythink_myoffer_four_element_container = 2131362007;
    public static final int anythink_myoffer_four_element_container_bg = 2131362008;
    public static final int anythink_myoffer_full_screen_view_id = 2131362009;
    public static final int anythink_myoffer_guide_to_click_finger = 2131362010;
    public static final int anythink_myoffer_guide_to_click_view = 2131362011;
    public static final int anythink_myoffer_half_screen_view_id = 2131362012;
    public static final int anythink_myoffer_iv_banner_icon = 2131362013;
    public static final int anythink_myoffer_loading_id = 2131362014;
    public static final int anythink_myoffer_media_ad_bg_blur = 2131362015;
    public static final int anythink_myoffer_media_ad_close = 2131362016;
    public static final int anythink_myoffer_media_ad_container = 2131362017;
    public static final int anythink_myoffer_media_ad_cta = 2131362018;
    public static final int anythink_myoffer_media_ad_icon = 2131362019;
    public static final int anythink_myoffer_media_ad_main_image = 2131362020;
    public static final int anythink_myoffer_media_ad_main_image_container = 2131362021;
    /**
     * 2131362023, between anythink_myoffer_panel_view_blank and
     * anythink_myoffer_permission_manage, is btn_play's 0x7f0a00e7 (the base plus 231).
     */
    public static final int anythink_myoffer_panel_view_blank = 2131362022;
    public static final int anythink_myoffer_permission_manage = 2131362024;
    public static final int anythink_myoffer_player_view_id = 2131362025;
    public static final int anythink_myoffer_privacy_agreement = 2131362026;
    public static final int anythink_myoffer_publisher_name = 2131362027;
    public static final int anythink_myoffer_rl_container = 2131362028;
    public static final int anythink_myoffer_rl_root = 2131362029;
    public static final int anythink_myoffer_shake_border_view = 2131362030;
    public static final int anythink_myoffer_shake_hint_text = 2131362031;
    public static final int anythink_myoffer_shake_view = 2131362032;
    public static final int anythink_myoffer_splash_ad_bottom_container = 2131362033;
    public static final int anythink_myoffer_splash_ad_content_image_area = 2131362034;
    public static final int anythink_myoffer_splash_ad_install_btn = 2131362035;
    public static final int anythink_myoffer_splash_ad_lable = 2131362036;
    public static final int anythink_myoffer_splash_ad_lable_area = 2131362037;
    public static final int anythink_myoffer_splash_ad_title = 2131362038;
    public static final int anythink_myoffer_splash_bg = 2131362039;
    public static final int anythink_myoffer_splash_desc = 2131362040;
    public static final int anythink_myoffer_splash_icon = 2131362041;
    public static final int anythink_myoffer_splash_root = 2131362042;
    public static final int anythink_myoffer_splash_skip = 2131362043;
    public static final int anythink_myoffer_splash_skip_area = 2131362044;
    public static final int anythink_myoffer_tv_banner_desc = 2131362045;
    public static final int anythink_myoffer_tv_banner_title = 2131362046;
    public static final int anythink_myoffer_version_name = 2131362047;
    public static final int anythink_myoffer_wave_anim_image = 2131362048;
    public static final int anythink_myoffer_wave_anim_image2 = 2131362049;
    public static final int anythink_native_ec_controller = 2131362050;
    public static final int anythink_native_ec_layout = 2131362051;
    public static final int anythink_native_endcard_feed_btn = 2131362052;
    public static final int anythink_playercommon_ll_loading = 2131362053;
    public static final int anythink_playercommon_ll_sur_container = 2131362054;
    public static final int anythink_playercommon_rl_root = 2131362055;
    public static final int anythink_policy_agree_view = 2131362056;
    public static final int anythink_policy_content_view = 2131362057;
    public static final int anythink_policy_loading_view = 2131362058;
    public static final int anythink_policy_reject_view = 2131362059;
    public static final int anythink_policy_webview_area = 2131362060;
    public static final int anythink_reward_choice_one_like_iv = 2131362061;
    public static final int anythink_reward_click_tv = 2131362062;
    public static final int anythink_reward_desc_tv = 2131362063;
    public static final int anythink_reward_end_card_item_iv = 2131362064;
    public static final int anythink_reward_end_card_item_title_tv = 2131362065;
    public static final int anythink_reward_end_card_like_tv = 2131362066;
    public static final int anythink_reward_end_card_list_rlv = 2131362067;
    public static final int anythink_reward_end_card_more_offer_rl = 2131362068;
    public static final int anythink_reward_end_card_offer_title_rl = 2131362069;
    public static final int anythink_reward_icon_riv = 2131362070;
    public static final int anythink_reward_logo_iv = 2131362071;
    public static final int anythink_reward_stars_mllv = 2131362072;
    public static final int anythink_reward_title_tv = 2131362073;
    public static final int anythink_rl_content = 2131362074;
    public static final int anythink_rl_playing_close = 2131362075;
    public static final int anythink_sound_switch = 2131362076;
    public static final int anythink_splash_feedback = 2131362077;
    public static final int anythink_splash_iv_foregroundimage = 2131362078;
    public static final int anythink_splash_iv_icon = 2131362079;
    public static final int anythink_splash_iv_image = 2131362080;
    public static final int anythink_splash_iv_image_bg = 2131362081;
    public static final int anythink_splash_iv_link = 2131362082;
    public static final int anythink_splash_landscape_foreground = 2131362083;
    public static final int anythink_splash_layout_appinfo = 2131362084;
    public static final int anythink_splash_layout_foreground = 2131362085;
    public static final int anythink_splash_topcontroller = 2131362086;
    public static final int anythink_splash_tv_adcircle = 2131362087;
    public static final int anythink_splash_tv_adrect = 2131362088;
    public static final int anythink_splash_tv_appinfo = 2131362089;
    public static final int anythink_splash_tv_click = 2131362090;
    public static final int anythink_splash_tv_permission = 2131362091;
    public static final int anythink_splash_tv_privacy = 2131362092;
    public static final int anythink_splash_tv_skip = 2131362093;
    public static final int anythink_splash_tv_title = 2131362094;
    public static final int anythink_sv_starlevel = 2131362095;
    public static final int anythink_tag_icon = 2131362096;
    public static final int anythink_tag_title = 2131362097;
    public static final int anythink_temp_container = 2131362098;
    public static final int anythink_tips = 2131362099;
    public static final int anythink_tips_area = 2131362100;
    public static final int anythink_title_layout = 2131362101;
    public static final int anythink_top_control = 2131362102;
    public static final int anythink_top_finger_bg = 2131362103;
    public static final int anythink_top_icon_iv = 2131362104;
    public static final int anythink_top_item_rl = 2131362105;
    public static final int anythink_top_iv = 2131362106;
    public static final int anythink_top_play_bg = 2131362107;
    public static final int anythink_top_ration = 2131362108;
    public static final int anythink_top_title_tv = 2131362109;
    public static final int anythink_tv_appdesc = 2131362110;
    public static final int anythink_tv_apptitle = 2131362111;
    public static final int anythink_tv_count = 2131362112;
    public static final int anythink_tv_cta = 2131362113;
    public static final int anythink_tv_desc = 2131362114;
    public static final int anythink_tv_install = 2131362115;
    public static final int anythink_tv_number = 2131362116;
    public static final int anythink_tv_number_layout = 2131362117;
    public static final int anythink_tv_splash_shake_hint_text = 2131362118;
    public static final int anythink_tv_title = 2131362119;
    public static final int anythink_tv_vasttag = 2131362120;
    public static final int anythink_tv_vasttitle = 2131362121;
    public static final int anythink_vec_btn = 2131362122;
    public static final int anythink_vec_iv_close = 2131362123;
    public static final int anythink_vec_iv_icon = 2131362124;
    public static final int anythink_vec_tv_desc = 2131362125;
    public static final int anythink_vec_tv_title = 2131362126;
    public static final int anythink_vfpv = 2131362127;
    public static final int anythink_vfpv_fl = 2131362128;
    public static final int anythink_video_common_alertview_cancel_button = 2131362129;
    public static final int anythink_video_common_alertview_confirm_button = 2131362130;
    public static final int anythink_video_common_alertview_contentview = 2131362131;
    public static final int anythink_video_common_alertview_contentview_scrollview = 2131362132;
    public static final int anythink_video_common_alertview_line = 2131362133;
    public static final int anythink_video_common_alertview_titleview = 2131362134;
    public static final int anythink_video_progress_bar = 2131362135;
    public static final int anythink_video_templete_container = 2131362136;
    public static final int anythink_video_templete_progressbar = 2131362137;
    public static final int anythink_video_templete_videoview = 2131362138;
    public static final int anythink_video_templete_webview_parent = 2131362139;
    public static final int anythink_videoview_bg = 2131362140;
    public static final int anythink_viewgroup_ctaroot = 2131362141;
    public static final int anythink_windwv_close = 2131362142;
    /**
     * anythink_windwv_content_rl (2131362143) is the last decimal literal. From apk_sacn on,
     * literal values are written in hex, and the next number, 2131362144, goes to apk_choose in
     * the static block.
     */
    public static final int anythink_windwv_content_rl = 2131362143;
    /**
     * apk_choose is a blank final assigned 2131362144, directly above anythink_windwv_content_rl's
     * 2131362143 and directly below apk_sacn's 0x7f0a0161.
     */
    public static final int apk_choose;
    /**
     * 0x7f0a0161 is 2131361792 + 353 = 2131362145. That puts apk_sacn between apk_choose
     * (2131362144) and apk_scan (2131362146), two names that differ from it only in letter order.
     * A lookup must spell the name exactly as its layout does.
     */
    public static final int apk_sacn = 0x7f0a0161;
    public static final int apk_scan;
    public static final int app_bar;
    /**
     * app_icon's 0x7f0a0164 is 2131362148, one above app_bar's static-block value 2131362147.
     */
    public static final int app_icon = 0x7f0a0164;
    public static final int app_name = 0x7f0a0165;
    public static final int app_title = 0x7f0a0166;
    /**
     * aqi is assigned 2131362151, the number between app_title (0x7f0a0166, 2131362150) and arc
     * (0x7f0a0168, 2131362152).
     */
    public static final int aqi;
    public static final int arc = 0x7f0a0168;
    public static final int asConfigured = 0x7f0a0169;
    public static final int async = 0x7f0a016a;
    /**
     * audio_choose (2131362155) and audio_sacn (2131362157) surround audio_name_tv's 0x7f0a016c
     * (2131362156). The literal and static-block values alternate here one number at a time.
     */
    public static final int audio_choose;
    public static final int audio_name_tv = 0x7f0a016c;
    public static final int audio_sacn;
    public static final int auto = 0x7f0a016e;
    public static final int autoComplete = 0x7f0a016f;
    public static final int autoCompleteToEnd = 0x7f0a0170;
    public static final int autoCompleteToStart = 0x7f0a0172;
    public static final int autoStartGuideView = 0x7f0a0173;
    public static final int autoSyn = 0x7f0a0174;
    /**
     * autocleanrecommendview is set to 2131362165, which is 0x7f0a0175. That is exactly between
     * autoSyn (0x7f0a0174) and automatic (0x7f0a0176).
     */
    public static final int autocleanrecommendview;
    public static final int automatic = 0x7f0a0176;
    /**
     * back receives 2131362167, that is 0x7f0a0177, one below back_button's 0x7f0a0178. The two
     * are separate keys.
     */
    public static final int back;
    public static final int back_button = 0x7f0a0178;
    public static final int background = 0x7f0a0179;
    /**
     * banner's static-block value 2131362170 is 0x7f0a017a, which fits between background
     * (0x7f0a0179) and banner_ad_view_container (0x7f0a017b).
     */
    public static final int banner;
    public static final int banner_ad_view_container = 0x7f0a017b;
    public static final int banner_control_button = 0x7f0a017c;
    public static final int banner_control_view = 0x7f0a017d;
    public static final int banner_desc = 0x7f0a017e;
    /**
     * banner_label jumps from banner_desc's 0x7f0a017e to 0x7f0a0180. The value between,
     * 0x7f0a017f, is cbShow's, declared much further down.
     */
    public static final int banner_label = 0x7f0a0180;
    public static final int banner_title = 0x7f0a0181;
    public static final int barchart_view = 0x7f0a0182;
    public static final int barrier = 0x7f0a0183;
    public static final int barrier0 = 0x7f0a0184;
    public static final int barrier1 = 0x7f0a0185;
    public static final int barrier2 = 0x7f0a0186;
    public static final int barrier_battery = 0x7f0a0187;
    public static final int barrier_end = 0x7f0a0188;
    public static final int barrier_tip = 0x7f0a0189;
    public static final int barrier_top = 0x7f0a018a;
    public static final int barrier_utilities0 = 0x7f0a018b;
    public static final int barrier_utilities1 = 0x7f0a018c;
    public static final int base_popup_content_root = 0x7f0a018d;
    public static final int base_title_bar = 0x7f0a018e;
    public static final int base_toolbar_back = 0x7f0a018f;
    public static final int base_toolbar_drawer = 0x7f0a0190;
    public static final int base_toolbar_more = 0x7f0a0191;
    public static final int base_toolbar_search = 0x7f0a0192;
    public static final int base_toolbar_select_all = 0x7f0a0193;
    public static final int base_toolbar_title = 0x7f0a0194;
    public static final int baseline = 0x7f0a0195;
    public static final int batteryElectricity = 0x7f0a0196;
    public static final int batteryStatusBar = 0x7f0a0197;
    public static final int batteryTemp = 0x7f0a0198;
    public static final int batteryV = 0x7f0a0199;
    /**
     * battery_content's 0x7f0a00ad (2131361965) is far below its hex neighbours around 0x7f0a0196
     * to 0x7f0a019d. Declaration order and numeric order differ, so checking only adjacent lines
     * finds no clash.
     */
    public static final int battery_content = 0x7f0a00ad;
    public static final int battery_estimate = 0x7f0a019b;
    public static final int battery_main_view = 0x7f0a019c;
    /**
     * battery_title's 0x7f0a008b equals 2131361931, a value in the middle of the decimal anythink_
     * run near the top of the class.
     */
    public static final int battery_title = 0x7f0a008b;
    public static final int battery_volume = 0x7f0a019d;
    public static final int beginOnFirstDraw = 0x7f0a019e;
    public static final int beginning = 0x7f0a019f;
    public static final int bestChoice = 0x7f0a01a0;
    /**
     * bg is assigned 2131362209, which is 0x7f0a01a1, between bestChoice (0x7f0a01a0) and
     * bg_header (2131362210, itself 0x7f0a01a2).
     */
    public static final int bg;
    /**
     * bgNoPermission (0x7f0a00d3) and boost_charging_tip (0x7f0a00d2) are consecutive numbers,
     * 2131362003 and 2131362002, even though their declarations are eight lines apart.
     */
    public static final int bgNoPermission = 0x7f0a00d3;
    public static final int bg_header;
    public static final int bg_note_dark = 0x7f0a01a3;
    public static final int bg_pwd = 0x7f0a01a5;
    public static final int bg_time_picker = 0x7f0a01a6;
    public static final int blank = 0x7f0a01a7;
    public static final int blocking = 0x7f0a01a8;
    public static final int bluetooth = 0x7f0a01a9;
    public static final int boost_charging_tip = 0x7f0a00d2;
    public static final int bottom = 0x7f0a01aa;
    /**
     * bottomBar's 2131362219 is 0x7f0a01ab, between bottom (0x7f0a01aa) and bottomDelBar
     * (0x7f0a01ac).
     */
    public static final int bottomBar;
    public static final int bottomDelBar = 0x7f0a01ac;
    public static final int bottom_ad = 0x7f0a01ad;
    public static final int bottom_bar = 0x7f0a01ae;
    /**
     * bottom_divider receives 2131362223 (0x7f0a01af), one below bottom_edge's 0x7f0a01b0.
     */
    public static final int bottom_divider;
    public static final int bottom_edge = 0x7f0a01b0;
    /**
     * bottom_line skips from 0x7f0a01b0 to 0x7f0a01b5. The four numbers between are the
     * charging_improver_ fields from app_icon through later, declared under c, and bounce's
     * 0x7f0a01b6 is followed by two more of them.
     */
    public static final int bottom_line = 0x7f0a01b5;
    public static final int bounce = 0x7f0a01b6;
    public static final int bounceBoth = 0x7f0a01b9;
    public static final int bounceEnd = 0x7f0a01ba;
    /**
     * bounceScrollView's 2131362235 is 0x7f0a01bb, between bounceEnd (0x7f0a01ba) and bounceStart
     * (0x7f0a01bc).
     */
    public static final int bounceScrollView;
    public static final int bounceStart = 0x7f0a01bc;
    public static final int box_count = 0x7f0a01bd;
    public static final int browser_actions_header_text = 0x7f0a01be;
    public static final int browser_actions_menu_item_icon = 0x7f0a01bf;
    public static final int browser_actions_menu_item_text = 0x7f0a01c0;
    public static final int browser_actions_menu_items = 0x7f0a01c1;
    public static final int browser_actions_menu_view = 0x7f0a01c2;
    /**
     * browser_loadingBar and browser_webview get 2131362243 and 2131362244 (0x7f0a01c3 and
     * 0x7f0a01c4), directly after browser_actions_menu_view's 0x7f0a01c2.
     */
    public static final int browser_loadingBar;
    public static final int browser_webview;
    /**
     * btn1 to btn5 are assigned 2131362245 to 2131362249, which is 0x7f0a01c5 to 0x7f0a01c9,
     * ending one below btnAccelerate's 0x7f0a01ca. Their numbers happen to be consecutive, but
     * code should still name each field rather than add an offset to btn1.
     */
    public static final int btn1;
    public static final int btn2;
    public static final int btn3;
    public static final int btn4;
    public static final int btn5;
    /**
     * btnAccelerate (0x7f0a01ca), btn_accelerate (0x7f0a0088) and accelerate (2131361825) are
     * three distinct keys. Swapping one for another compiles but matches a different view.
     */
    public static final int btnAccelerate = 0x7f0a01ca;
    public static final int btnAdd;
    public static final int btnBallShow = 0x7f0a01cc;
    public static final int btnBottomDel = 0x7f0a01cd;
    public static final int btnCPUTemp = 0x7f0a01ce;
    public static final int btnCancel;
    public static final int btnClean;
    public static final int btnClose;
    public static final int btnCloseDark = 0x7f0a01d2;
    public static final int btnCloseGuide;
    public static final int btnCloseLight = 0x7f0a01d4;
    public static final int btnCommit;
    public static final int btnConfirm;
    public static final int btnDel;
    public static final int btnDelete;
    public static final int btnExpand = 0x7f0a01d9;
    public static final int btnFlowPermissionOpen = 0x7f0a01da;
    public static final int btnGo = 0x7f0a01db;
    public static final int btnLoad = 0x7f0a01dc;
    public static final int btnLoadAd1;
    public static final int btnLoadAd2;
    public static final int btnNearbyWifiPermissionOpen = 0x7f0a01df;
    public static final int btnNetRepair = 0x7f0a01e0;
    public static final int btnNotSure;
    public static final int btnOnlyDesktop = 0x7f0a01e2;
    public static final int btnOpenVipIcon = 0x7f0a01e3;
    public static final int btnRecover;
    public static final int btnRemove;
    public static final int btnRestartCancel;
    public static final int btnRestartConfirm;
    public static final int btnShare;
    public static final int btnShow = 0x7f0a01e9;
    public static final int btnSl;
    public static final int btnSpeedTest = 0x7f0a01eb;
    public static final int btnStart;
    public static final int btnStillUse;
    public static final int btnToDeep = 0x7f0a01ee;
    /**
     * btn_accelerate's 0x7f0a0088 (2131361928) lies in the decimal anythink_ run, not among the
     * other btn_ values, which start near 0x7f0a01ef.
     */
    public static final int btn_accelerate = 0x7f0a0088;
    public static final int btn_again = 0x7f0a01ef;
    /**
     * btn_auto_save is 0x7f0a00b4, that is 2131361972, again a value inside the anythink_myoffer
     * range rather than beside its btn_ neighbours.
     */
    public static final int btn_auto_save = 0x7f0a00b4;
    /**
     * btn_battery's 0x7f0a00c3 is 2131361987 and btn_battery_ok's 0x7f0a01f0 is 2131362288, so the
     * two related names are not close in value.
     */
    public static final int btn_battery = 0x7f0a00c3;
    public static final int btn_battery_ok = 0x7f0a01f0;
    public static final int btn_buy;
    public static final int btn_cancel;
    public static final int btn_charge_dark = 0x7f0a01f3;
    public static final int btn_charge_light = 0x7f0a01f4;
    public static final int btn_clean;
    public static final int btn_clear = 0x7f0a01f6;
    public static final int btn_close;
    public static final int btn_collect = 0x7f0a01f8;
    public static final int btn_confirm;
    public static final int btn_delete = 0x7f0a01fa;
    public static final int btn_done = 0x7f0a01fb;
    public static final int btn_exit = 0x7f0a01fc;
    public static final int btn_go = 0x7f0a01fd;
    public static final int btn_go_on = 0x7f0a01fe;
    public static final int btn_got;
    public static final int btn_install;
    public static final int btn_normal;
    public static final int btn_ok;
    public static final int btn_one_key_connect = 0x7f0a0203;
    public static final int btn_open = 0x7f0a0204;
    /**
     * btn_play's 0x7f0a00e7 (2131362023) is the value between anythink_myoffer_panel_view_blank
     * and anythink_myoffer_permission_manage near the top.
     */
    public static final int btn_play = 0x7f0a00e7;
    public static final int btn_rec;
    public static final int btn_recover = 0x7f0a0206;
    public static final int btn_restart;
    public static final int btn_save = 0x7f0a0208;
    public static final int btn_scan = 0x7f0a0209;
    public static final int btn_see = 0x7f0a020a;
    public static final int btn_see_details;
    public static final int btn_select_all = 0x7f0a020c;
    public static final int btn_send = 0x7f0a020d;
    public static final int btn_start;
    public static final int btn_submit;
    public static final int btn_to = 0x7f0a0210;
    public static final int btn_type_file_clear = 0x7f0a0211;
    public static final int btn_type_pic_clear = 0x7f0a0212;
    public static final int btn_type_video_clear = 0x7f0a0213;
    public static final int btn_type_voice_clear = 0x7f0a0214;
    public static final int btn_uninstall = 0x7f0a0215;
    public static final int btn_update;
    public static final int btn_use_mode = 0x7f0a0217;
    public static final int btn_view = 0x7f0a0218;
    public static final int btn_wifi_close = 0x7f0a0219;
    public static final int btn_wifi_open = 0x7f0a021a;
    public static final int btn_wifi_share_device = 0x7f0a021b;
    public static final int bubble_anim = 0x7f0a021c;
    public static final int butt = 0x7f0a021d;
    public static final int button = 0x7f0a021e;
    public static final int buttonPanel = 0x7f0a021f;
    public static final int button_grant_permission = 0x7f0a0220;
    public static final int cache_choose = 0x7f0a0221;
    public static final int cache_measures = 0x7f0a0222;
    public static final int cache_sacn = 0x7f0a0223;
    public static final int callMeasure = 0x7f0a0224;
    public static final int cancel;
    public static final int cancel_action = 0x7f0a0226;
    public static final int cancel_button;
    public static final int card = 0x7f0a0228;
    public static final int cardIcon = 0x7f0a0229;
    public static final int carouselView = 0x7f0a022a;
    public static final int carryVelocity = 0x7f0a022b;
    public static final int cbAutoJunkFileSet;
    public static final int cbEnable = 0x7f0a022d;
    public static final int cbLocation = 0x7f0a022e;
    public static final int cbNotdisturb;
    public static final int cbService = 0x7f0a0230;
    /**
     * cbShow's 0x7f0a017f (2131362175) sits between banner_desc and banner_label, far from the
     * other cb_ fields.
     */
    public static final int cbShow = 0x7f0a017f;
    public static final int cbText;
    public static final int cb_0 = 0x7f0a0232;
    public static final int cb_1 = 0x7f0a0233;
    public static final int cb_2 = 0x7f0a0234;
    public static final int cb_3 = 0x7f0a0235;
    public static final int cb_4 = 0x7f0a0236;
    public static final int cb_agree;
    public static final int cb_app = 0x7f0a0238;
    public static final int cb_battery;
    public static final int cb_charging_monitoring;
    public static final int cb_check = 0x7f0a023b;
    public static final int cb_choose = 0x7f0a023c;
    public static final int cb_clean_report;
    public static final int cb_cpu_temperature;
    public static final int cb_flow_monitoring;
    public static final int cb_item_tag = 0x7f0a0240;
    public static final int cb_junk_files;
    public static final int cb_low_battery;
    public static final int cb_low_memory;
    public static final int cb_notification = 0x7f0a0245;
    public static final int cb_safe_scan;
    public static final int cb_save;
    public static final int cb_sensitive;
    public static final int cb_weather;
    public static final int cb_wifi_security;
    public static final int center = 0x7f0a024b;
    public static final int center_horizontal = 0x7f0a024c;
    public static final int center_vertical = 0x7f0a024d;
    public static final int chain = 0x7f0a024e;
    public static final int chain2 = 0x7f0a024f;
    public static final int chains = 0x7f0a0250;
    public static final int changing = 0x7f0a0251;
    public static final int chargePercent = 0x7f0a0252;
    public static final int charge_percent = 0x7f0a0253;
    public static final int charge_time = 0x7f0a0254;
    public static final int chargedTime = 0x7f0a0255;
    /**
     * The charging_improver_ values 0x7f0a01b1 to 0x7f0a01b4, then 0x7f0a01b7 and 0x7f0a01b8,
     * interleave with bottom_edge, bottom_line, bounce and bounceBoth. They are contiguous by
     * number but declared about 160 lines apart.
     */
    public static final int charging_improver_app_icon = 0x7f0a01b1;
    public static final int charging_improver_image = 0x7f0a01b2;
    public static final int charging_improver_improver = 0x7f0a01b3;
    public static final int charging_improver_later = 0x7f0a01b4;
    public static final int charging_improver_setting = 0x7f0a01b7;
    public static final int charging_improver_text = 0x7f0a01b8;
    public static final int chart = 0x7f0a0257;
    public static final int chartMobile = 0x7f0a0258;
    public static final int chartWifi = 0x7f0a0259;
    public static final int checkbox = 0x7f0a025a;
    public static final int checked = 0x7f0a025b;
    public static final int chip = 0x7f0a025c;
    public static final int chip1 = 0x7f0a025d;
    public static final int chip2 = 0x7f0a025f;
    public static final int chip3 = 0x7f0a0260;
    public static final int chip_group = 0x7f0a0261;
    public static final int chooseNum = 0x7f0a0262;
    /**
     * choose_1 to choose_6 take 2131362403 to 2131362408, which is 0x7f0a0263 to 0x7f0a0268. That
     * fills the span between chooseNum (0x7f0a0262) and choose_all (0x7f0a0269).
     */
    public static final int choose_1;
    public static final int choose_2;
    public static final int choose_3;
    public static final int choose_4;
    public static final int choose_5;
    public static final int choose_6;
    public static final int choose_all = 0x7f0a0269;
    public static final int chronometer = 0x7f0a026a;
    public static final int cip_prg = 0x7f0a026b;
    public static final int circle_center = 0x7f0a026c;
    public static final int circle_progress_bar = 0x7f0a026d;
    /**
     * cl1_1 starts at 2131362414 (0x7f0a026e), one above circle_progress_bar's 0x7f0a026d. The
     * cl1_ and cl2_ ids then continue to 2131362419, and cl_all and cl_anim take 0x7f0a0274 and
     * 0x7f0a0275 just before cl_content's 0x7f0a0276.
     */
    public static final int cl1_1;
    public static final int cl1_2;
    public static final int cl1_3;
    public static final int cl2_1;
    public static final int cl2_2;
    public static final int cl2_3;
    public static final int cl_all;
    public static final int cl_anim;
    public static final int cl_content = 0x7f0a0276;
    public static final int cl_finish;
    public static final int cl_item = 0x7f0a0278;
    public static final int cl_list = 0x7f0a0279;
    public static final int cl_main = 0x7f0a027a;
    public static final int cl_menu_dialog = 0x7f0a027b;
    public static final int cl_privacy_policy;
    public static final int cl_ratingbar;
    public static final int cl_special = 0x7f0a027e;
    public static final int cl_top;
    public static final int cl_tt_native = 0x7f0a0280;
    public static final int cl_view;
    public static final int cleanFeatureCard = 0x7f0a0282;
    public static final int clean_3_second_scan_view = 0x7f0a0283;
    /**
     * clean_icon is 2131362436, which is 0x7f0a0284, between clean_3_second_scan_view (0x7f0a0283)
     * and clear_text (0x7f0a0285).
     */
    public static final int clean_icon;
    public static final int clear_text = 0x7f0a0285;
    public static final int clip_battery = 0x7f0a0286;
    public static final int clip_drawable = 0x7f0a0287;
    public static final int clip_horizontal = 0x7f0a0288;
    public static final int clip_vertical = 0x7f0a0289;
    public static final int clockwise = 0x7f0a028a;
    public static final int close_right_top_btn = 0x7f0a028b;
    public static final int closest = 0x7f0a028c;
    public static final int collapseActionView = 0x7f0a028d;
    public static final int collectIcon = 0x7f0a028e;
    public static final int column = 0x7f0a028f;
    public static final int column_reverse = 0x7f0a0290;
    public static final int com_facebook_body_frame = 0x7f0a0291;
    public static final int com_facebook_button_xout = 0x7f0a0292;
    public static final int com_facebook_device_auth_instructions = 0x7f0a0293;
    public static final int com_facebook_fragment_container = 0x7f0a0294;
    public static final int com_facebook_login_fragment_progress_bar = 0x7f0a0295;
    public static final int com_facebook_smart_instructions_0 = 0x7f0a0296;
    public static final int com_facebook_smart_instructions_or = 0x7f0a0297;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0a0298;
    public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0a0299;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0a029a;
    /**
     * confirm_button's 2131362459 equals 0x7f0a029b. That is the step between the last
     * com_facebook_ id (0x7f0a029a) and confirmation_code (0x7f0a029c).
     */
    public static final int confirm_button;
    public static final int confirmation_code = 0x7f0a029c;
    public static final int constraint = 0x7f0a029d;
    public static final int container = 0x7f0a029e;
    public static final int containerFrame = 0x7f0a029f;
    public static final int content = 0x7f0a02a0;
    public static final int contentLayout = 0x7f0a02a1;
    public static final int contentPanel = 0x7f0a02a2;
    public static final int content_1 = 0x7f0a02a3;
    public static final int content_2 = 0x7f0a02a4;
    public static final int content_3 = 0x7f0a02a5;
    public static final int content_4 = 0x7f0a02a6;
    public static final int content_layout = 0x7f0a02a7;
    public static final int contiguous = 0x7f0a02a8;
    public static final int continuousVelocity = 0x7f0a02a9;
    public static final int coordinator = 0x7f0a02aa;
    public static final int cos = 0x7f0a02ab;
    public static final int counterclockwise = 0x7f0a02ac;
    public static final int crop_image = 0x7f0a02ad;
    public static final int cta_parent = 0x7f0a02ae;
    public static final int currentState = 0x7f0a02af;
    public static final int current_capacity = 0x7f0a02b0;
    public static final int custom = 0x7f0a02b1;
    public static final int customPanel = 0x7f0a02b2;
    public static final int cut = 0x7f0a02b3;
    public static final int cvCancel = 0x7f0a02b4;
    public static final int cv_item_1 = 0x7f0a02b5;
    public static final int cv_item_2 = 0x7f0a02b6;
    public static final int cv_item_3 = 0x7f0a02b7;
    public static final int cv_vip = 0x7f0a02b8;
    public static final int dark = 0x7f0a02b9;
    public static final int date_picker_actions = 0x7f0a02ba;
    public static final int day_title = 0x7f0a02bb;
    /**
     * day_weather_view receives 2131362492, that is 0x7f0a02bc, between day_title (0x7f0a02bb) and
     * decelerate (0x7f0a02bd).
     */
    public static final int day_weather_view;
    public static final int decelerate = 0x7f0a02bd;
    public static final int decelerateAndComplete = 0x7f0a02be;
    public static final int decode = 0x7f0a02bf;
    public static final int decode_failed = 0x7f0a02c0;
    public static final int decode_succeeded = 0x7f0a02c1;
    public static final int decor_content_parent = 0x7f0a02c2;
    public static final int default_activity_button = 0x7f0a02c3;
    public static final int delegateCheckBox = 0x7f0a02c4;
    public static final int delete_image = 0x7f0a02c5;
    public static final int delete_tv = 0x7f0a02c6;
    public static final int deltaRelative = 0x7f0a02c7;
    public static final int dependency_ordering = 0x7f0a02c8;
    public static final int desc = 0x7f0a02c9;
    public static final int descText = 0x7f0a02ca;
    public static final int desc_1 = 0x7f0a02cb;
    public static final int desc_2 = 0x7f0a02cc;
    public static final int desc_3 = 0x7f0a02cd;
    public static final int desc_4 = 0x7f0a02ce;
    /**
     * desc_tv's 2131362511 is 0x7f0a02cf, between desc_4 (0x7f0a02ce) and design_bottom_sheet
     * (0x7f0a02d0).
     */
    public static final int desc_tv;
    public static final int design_bottom_sheet = 0x7f0a02d0;
    public static final int design_menu_item_action_area = 0x7f0a02d1;
    public static final int design_menu_item_action_area_stub = 0x7f0a02d2;
    public static final int design_menu_item_text = 0x7f0a02d3;
    public static final int design_navigation_view = 0x7f0a02d4;
    public static final int detailImageView = 0x7f0a02d5;
    public static final int dialog_btn_cancel = 0x7f0a02d6;
    public static final int dialog_btn_neutral = 0x7f0a02d7;
    public static final int dialog_btn_ok = 0x7f0a02d8;
    public static final int dialog_button = 0x7f0a02d9;
    public static final int dialog_cancel = 0x7f0a02da;
    /**
     * dialog_content is 0x7f0a02dc, two above dialog_cancel's 0x7f0a02da. The 0x7f0a02db between
     * them is fl_close's 2131362523, assigned in the static block.
     */
    public static final int dialog_content = 0x7f0a02dc;
    public static final int dialog_content_layout = 0x7f0a02de;
    public static final int dialog_edit = 0x7f0a02df;
    public static final int dialog_msg = 0x7f0a02e0;
    public static final int dialog_restart_text = 0x7f0a02e1;
    public static final int dialog_title = 0x7f0a02e2;
    public static final int dialog_title_desc = 0x7f0a02e3;
    public static final int dimensions = 0x7f0a02e4;
    public static final int direct = 0x7f0a02e5;
    public static final int disableHome = 0x7f0a02e6;
    public static final int disableIntraAutoTransition = 0x7f0a02e7;
    public static final int disablePostScroll = 0x7f0a02e8;
    public static final int disableScroll = 0x7f0a02e9;
    public static final int disjoint = 0x7f0a02ea;
    public static final int dislikeButton = 0x7f0a02eb;
    public static final int display_always = 0x7f0a02ec;
    public static final int divide = 0x7f0a02ed;
    public static final int divide2 = 0x7f0a02ee;
    public static final int divide_line = 0x7f0a02ef;
    /**
     * divider's 0x7f0a0256 is declared after the dialog_ ids but is smaller than them: it fits
     * between chargedTime (0x7f0a0255) and chart (0x7f0a0257).
     */
    public static final int divider = 0x7f0a0256;
    public static final int done_cancel_bar = 0x7f0a02f0;
    public static final int dragAnticlockwise = 0x7f0a02f1;
    public static final int dragClockwise = 0x7f0a02f2;
    public static final int dragDown = 0x7f0a02f3;
    public static final int dragEnd = 0x7f0a02f4;
    public static final int dragLeft = 0x7f0a02f5;
    public static final int dragRight = 0x7f0a02f6;
    public static final int dragStart = 0x7f0a02f7;
    public static final int dragUp = 0x7f0a02f8;
    public static final int drawerLayout = 0x7f0a02f9;
    public static final int dropdown_menu = 0x7f0a02fa;
    public static final int easeIn = 0x7f0a02fb;
    public static final int easeInOut = 0x7f0a02fc;
    public static final int easeOut = 0x7f0a02fd;
    public static final int east = 0x7f0a02fe;
    /**
     * easyProgress is assigned 2131362559 (0x7f0a02ff), one below edit_query's 0x7f0a0300.
     */
    public static final int easyProgress;
    public static final int edit_query = 0x7f0a0300;
    /**
     * edt_content's 2131362561 is 0x7f0a0301, between edit_query (0x7f0a0300) and edt_pwd
     * (0x7f0a0302).
     */
    public static final int edt_content;
    public static final int edt_pwd = 0x7f0a0302;
    public static final int edt_url = 0x7f0a0303;
    public static final int elastic = 0x7f0a0304;
    /**
     * emptyRecyclerView is 2131362565, which is 0x7f0a0305, one above elastic's 0x7f0a0304. The
     * three empty-view ids after it continue at 0x7f0a0306 to 0x7f0a0308.
     */
    public static final int emptyRecyclerView;
    /**
     * emptyRecyclerView, emptyView, empty_view and emptyview are four separate ids that differ only
     * in case or underscores. Renaming one to match another would merge two keys that are meant to
     * stay distinct. emptyView, empty_view and emptyview each have their own value (2131362566,
     * 2131362567, 2131362568). Code that looks up a view must use the exact name its layout
     * declares, or the lookup hits a different ID.
     */
    public static final int emptyView;
    public static final int empty_view;
    public static final int emptyview;
    public static final int end = 0x7f0a030a;
    public static final int endToStart = 0x7f0a030b;
    public static final int end_padder = 0x7f0a030c;
    public static final int end_time = 0x7f0a030d;
    public static final int enterAlways = 0x7f0a030e;
    public static final int enterAlwaysCollapsed = 0x7f0a030f;
    public static final int err_view = 0x7f0a0310;
    /**
     * etContent (2131362577, 0x7f0a0311), etEmailInput (0x7f0a0313) and etKeyContent (0x7f0a0314)
     * alternate with the literals err_view (0x7f0a0310), etDeviceNickname (0x7f0a0312) and et_lat
     * (0x7f0a0315).
     */
    public static final int etContent;
    public static final int etDeviceNickname = 0x7f0a0312;
    public static final int etEmailInput;
    public static final int etKeyContent;
    public static final int et_lat = 0x7f0a0315;
    public static final int et_lon = 0x7f0a0316;
    public static final int exitUntilCollapsed = 0x7f0a0317;
    public static final int exo_ad_overlay = 0x7f0a0318;
    public static final int exo_artwork = 0x7f0a031a;
    public static final int exo_audio_track = 0x7f0a031c;
    public static final int exo_basic_controls = 0x7f0a031d;
    public static final int exo_bottom_bar = 0x7f0a031e;
    public static final int exo_buffering = 0x7f0a0320;
    public static final int exo_center_controls = 0x7f0a0321;
    public static final int exo_check = 0x7f0a0322;
    public static final int exo_content_frame = 0x7f0a0323;
    public static final int exo_controller = 0x7f0a0325;
    public static final int exo_controller_placeholder = 0x7f0a0327;
    public static final int exo_controls_background = 0x7f0a0328;
    public static final int exo_duration = 0x7f0a0329;
    public static final int exo_error_message = 0x7f0a032a;
    public static final int exo_extra_controls = 0x7f0a032b;
    public static final int exo_extra_controls_scroll_view = 0x7f0a032c;
    public static final int exo_ffwd = 0x7f0a032d;
    public static final int exo_ffwd_with_amount = 0x7f0a032e;
    public static final int exo_fullscreen = 0x7f0a032f;
    public static final int exo_icon = 0x7f0a0331;
    public static final int exo_main_text = 0x7f0a0332;
    public static final int exo_minimal_controls = 0x7f0a0333;
    public static final int exo_minimal_fullscreen = 0x7f0a0334;
    public static final int exo_next = 0x7f0a0335;
    public static final int exo_overflow_hide = 0x7f0a0336;
    public static final int exo_overflow_show = 0x7f0a0339;
    public static final int exo_overlay = 0x7f0a033a;
    public static final int exo_pause = 0x7f0a033b;
    public static final int exo_play = 0x7f0a033c;
    public static final int exo_play_pause = 0x7f0a034f;
    public static final int exo_playback_speed = 0x7f0a0352;
    public static final int exo_position = 0x7f0a0353;
    public static final int exo_prev = 0x7f0a0354;
    public static final int exo_progress = 0x7f0a0355;
    /**
     * exo_progress_placeholder's 0x7f0a0357 (2131362647) is the last literal value. Every field
     * declared below it is a blank final, starting with first_ll at 2131362684.
     */
    public static final int exo_progress_placeholder = 0x7f0a0357;

    /**
     * Each field from here to the constructor is a blank static final. Java requires it to be
     * assigned exactly once in the static block below. Dropping its assignment, or assigning it twice, is a compile error.
     */
    public static final int first_ll;
    /**
     * fl_close's value, 2131362523, is lower than first_ll's 2131362684 declared just above and
     * lands back inside the dialog_ hex run.
     */
    public static final int fl_close;
    public static final int fl_container;
    public static final int func_button;
    /**
     * goHome and the guideView names are plain keys, each set to its own number in the static
     * block. Name order and value order need not agree.
     */
    public static final int goHome;
    public static final int gradeview;
    public static final int group_content;
    public static final int group_progressBar_splash;
    public static final int group_special_all;
    public static final int group_special_title;
    public static final int guideSwitch;
    /**
     * Numbered names do not promise consecutive values: guideView2 is 2131362769 and guideView3 is
     * 2131362771, and guideViewMiUi1 is 2131362779 while guideViewMiUi2 is 2131362781.
     */
    public static final int guideView1;
    public static final int guideView2;
    public static final int guideView3;
    public static final int guideViewByUnknownRom1;
    public static final int guideViewByUnknownRom2;
    public static final int guideViewByUnknownRom3;
    public static final int guideViewHuawei1;
    public static final int guideViewHuawei2;
    public static final int guideViewHuawei3;
    public static final int guideViewHuawei4;
    public static final int guideViewMiUi1;
    public static final int guideViewMiUi2;
    public static final int head;
    public static final int hookview;
    public static final int humidity;
    public static final int ic_alertWin;
    public static final int ic_change;
    public static final int ic_notify_setting;
    public static final int ic_usage;
    /**
     * icon is 2131362836, well above icon1 to icon8 (2131362698 to 2131362705). The unnumbered
     * name is not a base from which the numbered ones can be reached.
     */
    public static final int icon;
    public static final int icon1;
    public static final int icon2;
    public static final int icon3;
    public static final int icon4;
    public static final int icon5;
    public static final int icon6;
    public static final int icon7;
    public static final int icon8;
    public static final int icon_tomorrow_weather;
    public static final int imageView7;
    public static final int img_hand;
    public static final int ivAnimCircle;
    public static final int ivAppIcon;
    public static final int ivBallShow;
    /**
     * ivClose (2131362918) and iv_close (2131362894, in the list below) are separate keys that
     * differ only in case and separator.
     */
    public static final int ivClose;
    public static final int ivClosePermission;
    public static final int ivContent;
    /**
     * One declaration introduces many blank finals. Each name still needs its own assignment in
     * the static block, and its place in the list does not set its value: iv_close, listed after
     * ivFloat (2131362924), gets the smaller 2131362894.
     */
    public static final int ivFloat, ivHolder, ivImage1, ivImage2, ivOnlyDesktop, ivPic, ivPlane,
            ivScan, ivSet1, ivSet2, ivSet3, ivSet4, ivSlIcon, ivWifiSafeClose, iv_0, iv_bg,
            iv_bottom_mask, iv_btn_bom_arrow, iv_circle, iv_close, iv_cur_temp_type, iv_del,
            iv_error, iv_file, iv_icon, iv_icon2, iv_item_1, iv_item_1_step, iv_kss_logo, iv_light,
            iv_more_item_icon, iv_more_item_red, iv_necessary_permissions_1,
            iv_necessary_permissions_1_step, iv_necessary_permissions_2,
            iv_necessary_permissions_2_step, iv_notification, iv_notification_step,
            iv_permission_controll, iv_phone1, iv_phone2, iv_pic, iv_protected_map,
            iv_protected_rocket, iv_rec_close, iv_rec_icon, iv_recommended_icon0,
            iv_recommended_icon1, iv_recommended_icon2, iv_recommended_icon3, iv_red, iv_scan_ok0,
            iv_scan_ok1, iv_scanning, iv_search, iv_select_all, iv_splash_kss_logo, iv_switch_pic,
            iv_tips, iv_top, iv_torch, iv_update_red, iv_wifi_1, iv_wifi_1_step, iv_wifi_2,
            iv_wifi_2_step;
    /**
     * In this group the values do not follow the listed order: layout_main is 2131363114, below
     * layout_ad's 2131363159, and layout_bg (2131363119) and layout_bottom (2131363121) are also
     * lower than layoutBottomBar (2131363124).
     */
    public static final int lat_anim, layoutBottomBar, layoutInfo, layoutIng, layoutLoding,
            layoutPermission, layoutSettings, layoutTabBtns, layoutTabBtnsByFloat, layoutView,
            layout_ad, layout_ad_result, layout_alertWin, layout_battery, layout_battery_hint,
            layout_bg, layout_bgPop, layout_bottom, layout_charging_monitoring, layout_clean_report,
            layout_cpu_temperature, layout_flow_monitoring, layout_full, layout_func,
            layout_important, layout_junk_files, layout_low_memory, layout_main, layout_rec,
            layout_safe_scan, layout_save, layout_select, layout_sensitive, layout_simple,
            layout_top_info, layout_usage, layout_weather, layout_wifi_security,
            llNotificationGuide, ll_content, ll_header, ll_item_1, ll_location,
            ll_necessary_permissions_1, ll_necessary_permissions_2, ll_necessary_permissions_3,
            ll_security_scan, ll_svip_privilege, ll_vip_item, ll_wifi_1, ll_wifi_2, lottieView,
            lottie_fan, ly_open_ad;
    /**
     * progress (2131363753) and prg (2131363819) show that alphabetical order and value order
     * diverge here: prg sorts first by name but has the larger number.
     */
    public static final int motion_layout, networkErrBg, new_vip_root3, new_vipview3,
            notiGuideView, nsv, nsv_vip, object_rippleview, offbtn, onbtn, page_title,
            pb_scan_ing0, pb_scan_ing1, pbscan_load0, pbscan_load1, percent_view_ram,
            percent_view_rom, permission_guide_view, photo_choose, photo_sacn, prg, prg_bg,
            prg_bg_shade1, prg_bg_shade4, prgl, prgm, progress, progressBar_splash,
            progressBar_splash_bom, progressView, progress_view;
    /**
     * recycler, recyclerView, recycler_view and recyclerview are four distinct keys, 2131363792,
     * 2131363793, 2131363801 and 2131363802. A lookup must use the exact spelling its layout
     * declares.
     */
    public static final int ram_percentage, ratingbar, rb_hs, rb_ss, recomDivide,
            recommendListView, recommendSlView, recycler, recyclerView, recyclerView_special,
            recycler_view, recyclerview, rl_1, rl_2, rl_bg, rl_common_dialog, rl_common_tip_dialog,
            rl_content, rl_edt, rl_empty, rl_fb, rl_flow_type_item,
            rl_game_accelerate_guide3_dialog, rl_gp, rl_grade_view, rl_help, rl_ignore_list,
            rl_item_1, rl_item_2, rl_item_3, rl_loading, rl_num, rl_pass,
            rl_restore_sbscription_dialog, rl_result, rl_scan_flow, rl_scan_permission,
            rl_security_battery_dialog, rl_svip_tab, rl_tab_svip, rl_tab_vip, rl_top,
            rl_update_temperature_dialog, rl_vip_buy_dialog, rl_vip_tab, rv, rvGallery, rvImage,
            rvRecomList, rvTrash;
    /**
     * sacn_1 to sacn_6 take 2131363928 to 2131363933 in the static block. The names are used as
     * they stand and are separate from screenshot_sacn and the other _sacn keys.
     */
    public static final int sacn_1, sacn_2, sacn_3, sacn_4, sacn_5, sacn_6, sc_security_no,
            sc_security_ok, scan2_item_list, scan_item_list, scan_view, screenshot_choose,
            screenshot_sacn, scrollView, size_ll, size_tv, sl_bg, sr_layout, start_btn,
            storage_percentage, sunrise, sv_battery_detail_ad_bg, sv_root, sw_open,
            switch_alertWin, switch_bg, switch_usage, tabBtn1, tabBtn1ByFloat, tabBtn2,
            tabBtn2ByFloat, tabLayout, tab_float_line1, tab_float_line2, tab_layout, tab_line1,
            tab_line2, third_ll, tip_desc_tv, tip_tv, tom_aqi, tom_tmp_range, tomorrow_weather,
            top_head, trashRecyclerView, trashResultView, trash_discover_str, trash_size,
            trash_size_type;
    /**
     * tv1, tv2 and tv3 (2131364496, 2131364503, 2131364508) do not step by one. Numbered text-view
     * keys in this group must be named individually.
     */
    public static final int tv1, tv1_1_alert, tv1_2_alert, tv1_3_alert, tv2, tv2_1_alert,
            tv2_2_alert, tv3, tvAccelerateStatus, tvAlert2, tvCleanedNum, tvCompress,
            tvConfirmDesc, tvContent, tvContent1, tvContent2, tvCpuTemp, tvDeleteum, tvDesc,
            tvDesc1, tvDesc2, tvEconomize, tvEmailErrorTip, tvEndSize, tvImproveIng1,
            tvImproveIng2, tvInfo, tvName, tvNextTime, tvNum, tvPhotoNum, tvPolicyAndService,
            tvProgress, tvQuestionNum, tvReserved, tvScreenSize, tvSize, tvSlDesc, tvSlTitle,
            tvStartSize, tvTime, tvTimeDemo, tvTip, tvTitle, tvTotalNum, tvUpdate, tvUpdateContent,
            tvView, tvWifiName, tvWifiSafeCancel, tvWifiSafeGo, tvWifiSafeTitle;
    /**
     * Look-alike names in this list carry unrelated values: tv_title is 2131364210 while tvTitle
     * is 2131364644, and tv_content is 2131362990 while tvContent is 2131364535.
     */
    public static final int tv_add, tv_apk_name, tv_apk_size, tv_app, tv_app_name, tv_battery_0,
            tv_battery_1, tv_battery_2, tv_battery_threshold, tv_buy_1, tv_buy_2, tv_buy_3,
            tv_check_now, tv_clean, tv_clean_desc, tv_clean_title, tv_content, tv_content3,
            tv_count, tv_count_un, tv_cpu_temp, tv_cur_temp, tv_cur_temp_range, tv_cur_temp_type,
            tv_cur_temp_unit, tv_desc, tv_desc_1, tv_desc_2, tv_desc_3, tv_disable_full_intent,
            tv_discount_price_1, tv_discount_price_2, tv_discount_price_3, tv_enable_full_intent,
            tv_finish, tv_finish_desc, tv_flow, tv_header, tv_ignore, tv_ignore_content,
            tv_ignore_list1, tv_info, tv_input_cur, tv_item_1, tv_item_1_btn, tv_jump, tv_kav_logo,
            tv_layout_home_use_function_title, tv_location, tv_more_item_content, tv_name,
            tv_necessary_permissions_1, tv_necessary_permissions_1_btn, tv_necessary_permissions_2,
            tv_necessary_permissions_2_btn, tv_necessary_permissions_title, tv_next_title,
            tv_notification, tv_notification_btn, tv_notification_title, tv_num, tv_num1, tv_num2,
            tv_num3, tv_num4, tv_ok, tv_optimize, tv_original_price_1, tv_original_price_2,
            tv_original_price_3, tv_period_1, tv_period_2, tv_period_3, tv_policy,
            tv_policy_service, tv_progress, tv_protected_day, tv_rec_content, tv_rec_title,
            tv_recommended_desc0, tv_recommended_desc1, tv_recommended_desc2, tv_recommended_desc3,
            tv_recommended_title0, tv_recommended_title1, tv_recommended_title2,
            tv_recommended_title3, tv_red, tv_relocation, tv_renew, tv_save_1, tv_save_2, tv_save_3,
            tv_scan_path, tv_service, tv_size, tv_special_more, tv_special_title, tv_splash_desc,
            tv_status_bar, tv_sub_tip, tv_submit, tv_svip_privilege_title, tv_svip_tab, tv_t_unit,
            tv_test_ad, tv_test_grade, tv_test_push, tv_test_push2, tv_test_push3, tv_test_push4,
            tv_tip, tv_title, tv_title1, tv_title2, tv_title3, tv_title4, tv_top_txt, tv_total,
            tv_unit, tv_utilities0, tv_utilities1, tv_utilities2, tv_utilities3, tv_utilities4,
            tv_utilities5, tv_utilities6, tv_version_name, tv_vip, tv_vip_count, tv_vip_desc,
            tv_vip_tab, tv_vn, tv_wifi_1_btn, tv_wifi_2_btn, tv_wifi_title, tvaccessTip, unit_tv;
    /**
     * v_item10 (2131365078) sits between v_item1 (2131365077) and v_item2 (2131365079), again
     * following text order rather than numeric suffix.
     */
    public static final int v_item0, v_item1, v_item10, v_item2, v_item3, v_item4, v_item5,
            v_item6, v_item8, v_item9, v_protected_line, v_recommended_bg0, v_recommended_bg1,
            v_recommended_bg2, v_recommended_bg3, v_svip_line, v_tab_ff, v_top_bg, v_vip_line,
            v_wave, vgAnimation, vgClean, vgContainer, vgEmptyView, vgResult, vgRoot, vgShow,
            vgWrapper, vg_container, vg_ram, vg_rom, video_choose, video_sacn, view1, view2, view3,
            view5, viewEmpty, viewMidLine, viewPager, viewPagerPhoto, view_pager,
            view_privacy_policy, viewstub_bottom, viewstub_ram, viewstub_rom, vipEmptyview,
            vipTabView, vs_bom_pb, vs_vip_privilege, warning, week_weather_view, wind;

    private R$id() {}

    static {
        // The static block runs once, during class initialisation, and contains only assignments,
        // so their order among themselves does not change any value. Reading a literal field
        // elsewhere compiles to the number and does not start this block; reading a blank-final
        // field does. A blank final read during its own class initialisation on the same thread
        // would show 0, a value no field here is given.
        action_back = 2131361864;
        action_back_empty = 2131361865;
        access_switch = 2131361826;
        ad_bottom_line = 2131361888;
        alert_weather = 2131361907;
        animationViewPlain = 2131361917;

        // Each blank-final name from the declarations above is assigned exactly once below,
        // roughly in name order, and the values are not sorted. This is the only place those
        // numbers appear, so a new blank final needs both a declaration and a line here.
        apk_choose = 2131362144;
        apk_scan = 2131362146;
        app_bar = 2131362147;
        aqi = 2131362151;
        audio_choose = 2131362155;
        audio_sacn = 2131362157;
        autocleanrecommendview = 2131362165;
        back = 2131362167;
        banner = 2131362170;
        bg = 2131362209;
        bg_header = 2131362210;
        bottomBar = 2131362219;
        bottom_divider = 2131362223;
        bounceScrollView = 2131362235;
        browser_loadingBar = 2131362243;
        browser_webview = 2131362244;
        btn1 = 2131362245;
        btn2 = 2131362246;
        btn3 = 2131362247;
        btn4 = 2131362248;
        btn5 = 2131362249;
        btnAdd = 2131362251;
        btnCancel = 2131362255;
        btnClean = 2131362256;
        btnClose = 2131362257;
        btnCloseGuide = 2131362259;
        btnCommit = 2131362261;
        btnConfirm = 2131362262;
        btnDel = 2131362263;
        btnDelete = 2131362264;
        btnLoadAd1 = 2131362269;
        btnLoadAd2 = 2131362270;
        btnNotSure = 2131362273;
        btnRecover = 2131362276;
        btnRemove = 2131362277;
        btnRestartCancel = 2131362278;
        btnRestartConfirm = 2131362279;
        btnShare = 2131362280;
        btnSl = 2131362282;
        btnStart = 2131362284;
        btnStillUse = 2131362285;
        btn_buy = 2131362289;
        btn_cancel = 2131362290;
        btn_clean = 2131362293;
        btn_close = 2131362295;
        btn_confirm = 2131362297;
        btn_got = 2131362303;
        btn_install = 2131362304;
        btn_normal = 2131362305;
        btn_ok = 2131362306;
        btn_rec = 2131362309;
        btn_restart = 2131362311;
        btn_see_details = 2131362315;
        btn_start = 2131362318;
        btn_submit = 2131362319;
        btn_update = 2131362326;
        cancel = 2131362341;
        cancel_button = 2131362343;
        cbAutoJunkFileSet = 2131362348;
        cbNotdisturb = 2131362351;
        cbText = 2131362353;
        cb_agree = 2131362359;
        cb_battery = 2131362361;
        cb_charging_monitoring = 2131362362;
        cb_clean_report = 2131362365;
        cb_cpu_temperature = 2131362366;
        cb_flow_monitoring = 2131362367;
        cb_junk_files = 2131362369;
        cb_low_battery = 2131362370;
        cb_low_memory = 2131362371;
        cb_safe_scan = 2131362374;
        cb_save = 2131362375;
        cb_sensitive = 2131362376;
        cb_weather = 2131362377;
        cb_wifi_security = 2131362378;
        choose_1 = 2131362403;
        choose_2 = 2131362404;
        choose_3 = 2131362405;
        choose_4 = 2131362406;
        choose_5 = 2131362407;
        choose_6 = 2131362408;
        cl1_1 = 2131362414;
        cl1_2 = 2131362415;
        cl1_3 = 2131362416;
        cl2_1 = 2131362417;
        cl2_2 = 2131362418;
        cl2_3 = 2131362419;
        cl_all = 2131362420;
        cl_anim = 2131362421;
        cl_finish = 2131362423;
        cl_privacy_policy = 2131362428;
        cl_ratingbar = 2131362429;
        cl_top = 2131362431;
        cl_view = 2131362433;
        clean_icon = 2131362436;
        confirm_button = 2131362459;
        day_weather_view = 2131362492;
        desc_tv = 2131362511;
        easyProgress = 2131362559;
        edt_content = 2131362561;
        // The four consecutive values 2131362565 to 2131362568 match the hex neighbours elastic
        // (0x7f0a0304) below them and end (0x7f0a030a) above them, so they stay clear of both.
        emptyRecyclerView = 2131362565;
        emptyView = 2131362566;
        empty_view = 2131362567;
        emptyview = 2131362568;
        etContent = 2131362577;
        etEmailInput = 2131362579;
        etKeyContent = 2131362580;
        // first_ll is 2131362684 and fl_close on the next line is smaller, 2131362523. The lines
        // in this block are grouped by name, so nearby lines say nothing about nearby numbers.
        first_ll = 2131362684;
        fl_close = 2131362523;
        fl_container = 2131362693;
        func_button = 2131362724;
        goHome = 2131362742;
        gradeview = 2131362744;
        group_content = 2131362759;
        group_progressBar_splash = 2131362762;
        group_special_all = 2131362763;
        group_special_title = 2131362764;
        guideSwitch = 2131362767;
        guideView1 = 2131362768;
        guideView2 = 2131362769;
        guideView3 = 2131362771;
        guideViewByUnknownRom1 = 2131362772;
        guideViewByUnknownRom2 = 2131362773;
        guideViewByUnknownRom3 = 2131362774;
        guideViewHuawei1 = 2131362775;
        guideViewHuawei2 = 2131362776;
        guideViewHuawei3 = 2131362777;
        guideViewHuawei4 = 2131362778;
        guideViewMiUi1 = 2131362779;
        guideViewMiUi2 = 2131362781;
        head = 2131362786;
        hookview = 2131362804;
        humidity = 2131362808;
        ic_alertWin = 2131362817;
        ic_change = 2131362820;
        ic_notify_setting = 2131362828;
        ic_usage = 2131362833;
        icon = 2131362836;
        // icon1 to icon8 step by one from 2131362698 to 2131362705, while icon on the previous
        // line is 2131362836. Any code that derives one of these from another by arithmetic
        // depends on this exact run.
        icon1 = 2131362698;
        icon2 = 2131362699;
        icon3 = 2131362700;
        icon4 = 2131362701;
        icon5 = 2131362702;
        icon6 = 2131362703;
        icon7 = 2131362704;
        icon8 = 2131362705;
        icon_tomorrow_weather = 2131362846;
        imageView7 = 2131362855;
        img_hand = 2131362871;
        ivAnimCircle = 2131362913;
        ivAppIcon = 2131362915;
        ivBallShow = 2131362916;
        ivClose = 2131362918;
        ivClosePermission = 2131362919;
        ivContent = 2131362920;
        ivFloat = 2131362924;
        ivHolder = 2131362930;
        ivImage1 = 2131362933;
        ivImage2 = 2131362934;
        ivOnlyDesktop = 2131362937;
        ivPic = 2131362939;
        ivPlane = 2131362940;
        ivScan = 2131362949;
        ivSet1 = 2131362951;
        ivSet2 = 2131362952;
        ivSet3 = 2131362953;
        ivSet4 = 2131362956;
        ivSlIcon = 2131362957;
        ivWifiSafeClose = 2131362966;
        iv_0 = 2131362967;
        iv_bg = 2131362973;
        iv_bottom_mask = 2131362976;
        iv_btn_bom_arrow = 2131362977;
        iv_circle = 2131362981;
        // iv_close's 2131362894 is below ivAnimCircle's 2131362913 assigned above, although the
        // name sorts later. Values and alphabetical order are independent.
        iv_close = 2131362894;
        iv_cur_temp_type = 2131362982;
        iv_del = 2131362983;
        iv_error = 2131362986;
        iv_file = 2131362988;
        iv_icon = 2131362907;
        iv_icon2 = 2131362942;
        iv_item_1 = 2131363015;
        iv_item_1_step = 2131363016;
        iv_kss_logo = 2131363021;
        iv_light = 2131363022;
        iv_more_item_icon = 2131363028;
        iv_more_item_red = 2131363029;
        iv_necessary_permissions_1 = 2131363031;
        iv_necessary_permissions_1_step = 2131363032;
        iv_necessary_permissions_2 = 2131363033;
        iv_necessary_permissions_2_step = 2131363034;
        iv_notification = 2131363039;
        iv_notification_step = 2131363040;
        iv_permission_controll = 2131363047;
        iv_phone1 = 2131363050;
        iv_phone2 = 2131363051;
        iv_pic = 2131363053;
        iv_protected_map = 2131363055;
        iv_protected_rocket = 2131363056;
        iv_rec_close = 2131363057;
        iv_rec_icon = 2131363058;
        iv_recommended_icon0 = 2131363063;
        iv_recommended_icon1 = 2131363064;
        iv_recommended_icon2 = 2131363065;
        iv_recommended_icon3 = 2131363066;
        iv_red = 2131363067;
        iv_scan_ok0 = 2131363069;
        iv_scan_ok1 = 2131363070;
        iv_scanning = 2131363071;
        iv_search = 2131363072;
        iv_select_all = 2131363074;
        iv_splash_kss_logo = 2131363076;
        iv_switch_pic = 2131363085;
        iv_tips = 2131363089;
        iv_top = 2131363090;
        iv_torch = 2131363092;
        iv_update_red = 2131363093;
        iv_wifi_1 = 2131363096;
        iv_wifi_1_step = 2131363098;
        iv_wifi_2 = 2131363099;
        iv_wifi_2_step = 2131363100;
        lat_anim = 2131363112;
        layoutBottomBar = 2131363124;
        layoutInfo = 2131363134;
        layoutIng = 2131363135;
        layoutLoding = 2131363143;
        layoutPermission = 2131363146;
        layoutSettings = 2131363150;
        layoutTabBtns = 2131363153;
        layoutTabBtnsByFloat = 2131363154;
        layoutView = 2131363157;
        layout_ad = 2131363159;
        layout_ad_result = 2131363161;
        layout_alertWin = 2131363162;
        layout_battery = 2131363172;
        layout_battery_hint = 2131363173;
        layout_bg = 2131363119;
        layout_bgPop = 2131363174;
        layout_bottom = 2131363121;
        layout_charging_monitoring = 2131363178;
        layout_clean_report = 2131363179;
        layout_cpu_temperature = 2131363181;
        layout_flow_monitoring = 2131363189;
        layout_full = 2131363190;
        layout_func = 2131363192;
        layout_important = 2131363197;
        layout_junk_files = 2131363201;
        layout_low_memory = 2131363203;
        layout_main = 2131363114;
        layout_rec = 2131363212;
        layout_safe_scan = 2131363219;
        layout_save = 2131363220;
        layout_select = 2131363221;
        layout_sensitive = 2131363222;
        layout_simple = 2131363223;
        layout_top_info = 2131363229;
        layout_usage = 2131363230;
        layout_weather = 2131363234;
        layout_wifi_security = 2131363238;
        llNotificationGuide = 2131363256;
        ll_content = 2131363281;
        ll_header = 2131363289;
        ll_item_1 = 2131363292;
        ll_location = 2131363295;
        ll_necessary_permissions_1 = 2131363302;
        ll_necessary_permissions_2 = 2131363303;
        ll_necessary_permissions_3 = 2131363304;
        ll_security_scan = 2131363312;
        ll_svip_privilege = 2131363315;
        ll_vip_item = 2131363328;
        ll_wifi_1 = 2131363329;
        ll_wifi_2 = 2131363330;
        lottieView = 2131363346;
        lottie_fan = 2131363347;
        ly_open_ad = 2131363361;
        motion_layout = 2131363597;
        networkErrBg = 2131363647;
        new_vip_root3 = 2131363655;
        new_vipview3 = 2131363656;
        notiGuideView = 2131363667;
        nsv = 2131363673;
        nsv_vip = 2131363674;
        object_rippleview = 2131363678;
        offbtn = 2131363680;
        onbtn = 2131363683;
        page_title = 2131363705;
        pb_scan_ing0 = 2131363731;
        pb_scan_ing1 = 2131363732;
        pbscan_load0 = 2131363734;
        pbscan_load1 = 2131363735;
        percent_view_ram = 2131363740;
        percent_view_rom = 2131363742;
        permission_guide_view = 2131363744;
        photo_choose = 2131363746;
        photo_sacn = 2131363747;
        prg = 2131363819;
        prg_bg = 2131363820;
        prg_bg_shade1 = 2131363821;
        prg_bg_shade4 = 2131363822;
        prgl = 2131363823;
        prgm = 2131363824;
        // progress receives 2131363753, lower than prg's 2131363819 a few lines up.
        progress = 2131363753;
        progressBar_splash = 2131363754;
        progressBar_splash_bom = 2131363755;
        progressView = 2131363758;
        progress_view = 2131363767;
        ram_percentage = 2131363778;
        ratingbar = 2131363781;
        rb_hs = 2131363785;
        rb_ss = 2131363786;
        recomDivide = 2131363787;
        recommendListView = 2131363789;
        recommendSlView = 2131363790;
        recycler = 2131363792;
        recyclerView = 2131363793;
        recyclerView_special = 2131363800;
        recycler_view = 2131363801;
        recyclerview = 2131363802;
        rl_1 = 2131363831;
        rl_2 = 2131363832;
        rl_bg = 2131363835;
        rl_common_dialog = 2131363840;
        rl_common_tip_dialog = 2131363842;
        rl_content = 2131363843;
        rl_edt = 2131363844;
        rl_empty = 2131363845;
        rl_fb = 2131363846;
        rl_flow_type_item = 2131363852;
        rl_game_accelerate_guide3_dialog = 2131363856;
        rl_gp = 2131363858;
        rl_grade_view = 2131363859;
        rl_help = 2131363860;
        rl_ignore_list = 2131363861;
        rl_item_1 = 2131363863;
        rl_item_2 = 2131363864;
        rl_item_3 = 2131363865;
        rl_loading = 2131363872;
        rl_num = 2131363874;
        rl_pass = 2131363876;
        rl_restore_sbscription_dialog = 2131363878;
        rl_result = 2131363879;
        rl_scan_flow = 2131363882;
        rl_scan_permission = 2131363884;
        rl_security_battery_dialog = 2131363890;
        rl_svip_tab = 2131363891;
        rl_tab_svip = 2131363892;
        rl_tab_vip = 2131363893;
        rl_top = 2131363896;
        rl_update_temperature_dialog = 2131363898;
        rl_vip_buy_dialog = 2131363899;
        rl_vip_tab = 2131363902;
        rv = 2131363917;
        rvGallery = 2131363921;
        rvImage = 2131363922;
        rvRecomList = 2131363925;
        rvTrash = 2131363926;
        sacn_1 = 2131363928;
        sacn_2 = 2131363929;
        sacn_3 = 2131363930;
        sacn_4 = 2131363931;
        sacn_5 = 2131363932;
        sacn_6 = 2131363933;
        sc_security_no = 2131363942;
        sc_security_ok = 2131363943;
        scan2_item_list = 2131363947;
        scan_item_list = 2131363951;
        scan_view = 2131363952;
        screenshot_choose = 2131363954;
        screenshot_sacn = 2131363955;
        scrollView = 2131363959;
        size_ll = 2131363993;
        size_tv = 2131363994;
        sl_bg = 2131363997;
        sr_layout = 2131364027;
        start_btn = 2131364040;
        storage_percentage = 2131364049;
        sunrise = 2131364056;
        sv_battery_detail_ad_bg = 2131364059;
        sv_root = 2131364061;
        sw_open = 2131364063;
        switch_alertWin = 2131364066;
        switch_bg = 2131364067;
        switch_usage = 2131364075;
        tabBtn1 = 2131364077;
        tabBtn1ByFloat = 2131364078;
        tabBtn2 = 2131364079;
        tabBtn2ByFloat = 2131364080;
        tabLayout = 2131364081;
        tab_float_line1 = 2131364084;
        tab_float_line2 = 2131364085;
        tab_layout = 2131364088;
        tab_line1 = 2131364089;
        tab_line2 = 2131364090;
        third_ll = 2131364136;
        tip_desc_tv = 2131364138;
        tip_tv = 2131364139;
        tom_aqi = 2131364146;
        tom_tmp_range = 2131364148;
        tomorrow_weather = 2131364149;
        top_head = 2131364159;
        trashRecyclerView = 2131364174;
        trashResultView = 2131364175;
        trash_discover_str = 2131364185;
        trash_size = 2131364193;
        trash_size_type = 2131364196;
        tv1 = 2131364496;
        tv1_1_alert = 2131364498;
        tv1_2_alert = 2131364500;
        tv1_3_alert = 2131364502;
        tv2 = 2131364503;
        tv2_1_alert = 2131364504;
        tv2_2_alert = 2131364505;
        tv3 = 2131364508;
        tvAccelerateStatus = 2131364516;
        tvAlert2 = 2131364520;
        tvCleanedNum = 2131364530;
        tvCompress = 2131364531;
        tvConfirmDesc = 2131364534;
        tvContent = 2131364535;
        tvContent1 = 2131364536;
        tvContent2 = 2131364537;
        tvCpuTemp = 2131364539;
        tvDeleteum = 2131364549;
        tvDesc = 2131364550;
        tvDesc1 = 2131364551;
        tvDesc2 = 2131364552;
        tvEconomize = 2131364556;
        tvEmailErrorTip = 2131364557;
        tvEndSize = 2131364559;
        tvImproveIng1 = 2131364575;
        tvImproveIng2 = 2131364576;
        tvInfo = 2131364578;
        tvName = 2131364586;
        tvNextTime = 2131364595;
        tvNum = 2131364596;
        tvPhotoNum = 2131364600;
        tvPolicyAndService = 2131364601;
        tvProgress = 2131364602;
        tvQuestionNum = 2131364603;
        tvReserved = 2131364612;
        tvScreenSize = 2131364618;
        tvSize = 2131364619;
        tvSlDesc = 2131364620;
        tvSlTitle = 2131364621;
        tvStartSize = 2131364622;
        tvTime = 2131364641;
        tvTimeDemo = 2131364642;
        tvTip = 2131364643;
        tvTitle = 2131364644;
        tvTotalNum = 2131364649;
        tvUpdate = 2131364652;
        tvUpdateContent = 2131364653;
        tvView = 2131364654;
        tvWifiName = 2131364664;
        tvWifiSafeCancel = 2131364665;
        tvWifiSafeGo = 2131364668;
        tvWifiSafeTitle = 2131364671;
        tv_add = 2131364689;
        tv_apk_name = 2131364692;
        tv_apk_size = 2131364693;
        // tv_app is 2131364861, far from tv_apk_size (2131364693) and tv_app_name (2131364695) on
        // the lines around it. It falls between tv_protected_day (2131364860) and tv_rec_content
        // (2131364864).
        tv_app = 2131364861;
        tv_app_name = 2131364695;
        tv_battery_0 = 2131364697;
        tv_battery_1 = 2131364698;
        tv_battery_2 = 2131364699;
        tv_battery_threshold = 2131364702;
        tv_buy_1 = 2131364709;
        tv_buy_2 = 2131364710;
        tv_buy_3 = 2131364711;
        tv_check_now = 2131364721;
        // tv_clean is 2131364271, much lower than tv_clean_desc's 2131364724 on the next line, so
        // related names again do not share a range.
        tv_clean = 2131364271;
        tv_clean_desc = 2131364724;
        tv_clean_title = 2131364726;
        tv_content = 2131362990;
        tv_content3 = 2131362992;
        tv_count = 2131364741;
        tv_count_un = 2131364742;
        tv_cpu_temp = 2131364743;
        tv_cur_temp = 2131364744;
        tv_cur_temp_range = 2131364745;
        tv_cur_temp_type = 2131364747;
        tv_cur_temp_unit = 2131364748;
        tv_desc = 2131364759;
        tv_desc_1 = 2131364761;
        tv_desc_2 = 2131364762;
        tv_desc_3 = 2131364763;
        tv_disable_full_intent = 2131364767;
        tv_discount_price_1 = 2131364768;
        tv_discount_price_2 = 2131364769;
        tv_discount_price_3 = 2131364770;
        tv_enable_full_intent = 2131364772;
        tv_finish = 2131364779;
        tv_finish_desc = 2131364781;
        tv_flow = 2131364783;
        tv_header = 2131364791;
        // tv_ignore's 2131364071 falls between switch_bg (2131364067) and switch_usage
        // (2131364075), not among the other tv_ignore_ values near 2131364795.
        tv_ignore = 2131364071;
        tv_ignore_content = 2131364795;
        tv_ignore_list1 = 2131364796;
        tv_info = 2131364797;
        tv_input_cur = 2131364798;
        tv_item_1 = 2131364804;
        tv_item_1_btn = 2131364805;
        tv_jump = 2131364808;
        tv_kav_logo = 2131364809;
        tv_layout_home_use_function_title = 2131364813;
        tv_location = 2131364935;
        tv_more_item_content = 2131364820;
        tv_name = 2131364822;
        tv_necessary_permissions_1 = 2131364825;
        tv_necessary_permissions_1_btn = 2131364826;
        tv_necessary_permissions_2 = 2131364827;
        tv_necessary_permissions_2_btn = 2131364828;
        tv_necessary_permissions_title = 2131364831;
        tv_next_title = 2131364833;
        tv_notification = 2131364840;
        tv_notification_btn = 2131364841;
        tv_notification_title = 2131364842;
        // tv_num and tv_num1 to tv_num4 are 2131365045 to 2131365049, directly above unit_tv's
        // 2131365044.
        tv_num = 2131365045;
        tv_num1 = 2131365046;
        tv_num2 = 2131365047;
        tv_num3 = 2131365048;
        tv_num4 = 2131365049;
        tv_ok = 2131364394;
        tv_optimize = 2131364845;
        tv_original_price_1 = 2131364846;
        tv_original_price_2 = 2131364847;
        tv_original_price_3 = 2131364848;
        tv_period_1 = 2131364853;
        tv_period_2 = 2131364854;
        tv_period_3 = 2131364855;
        tv_policy = 2131364856;
        tv_policy_service = 2131364857;
        tv_progress = 2131364858;
        tv_protected_day = 2131364860;
        tv_rec_content = 2131364864;
        tv_rec_title = 2131364865;
        tv_recommended_desc0 = 2131364866;
        tv_recommended_desc1 = 2131364867;
        tv_recommended_desc2 = 2131364868;
        tv_recommended_desc3 = 2131364869;
        tv_recommended_title0 = 2131364870;
        tv_recommended_title1 = 2131364871;
        tv_recommended_title2 = 2131364872;
        tv_recommended_title3 = 2131364873;
        tv_red = 2131364874;
        tv_relocation = 2131364876;
        tv_renew = 2131364877;
        tv_save_1 = 2131364882;
        tv_save_2 = 2131364883;
        tv_save_3 = 2131364884;
        tv_scan_path = 2131364888;
        tv_service = 2131364894;
        tv_size = 2131364895;
        tv_special_more = 2131364897;
        tv_special_title = 2131364898;
        tv_splash_desc = 2131364905;
        tv_status_bar = 2131364908;
        tv_sub_tip = 2131364910;
        tv_submit = 2131364911;
        tv_svip_privilege_title = 2131364913;
        tv_svip_tab = 2131364914;
        tv_t_unit = 2131364915;
        tv_test_ad = 2131364920;
        tv_test_grade = 2131364921;
        tv_test_push = 2131364922;
        tv_test_push2 = 2131364923;
        tv_test_push3 = 2131364924;
        tv_test_push4 = 2131364928;
        tv_tip = 2131364932;
        // tv_title is 2131364210, but tv_title1 to tv_title4 are 2131365147 to 2131365150, so the
        // numbered forms are not offsets from tv_title.
        tv_title = 2131364210;
        tv_title1 = 2131365147;
        tv_title2 = 2131365148;
        tv_title3 = 2131365149;
        tv_title4 = 2131365150;
        tv_top_txt = 2131364941;
        tv_total = 2131364943;
        // tv_unit's 2131365162 lies between video_choose (2131365161) and video_sacn (2131365164).
        tv_unit = 2131365162;
        tv_utilities0 = 2131364954;
        tv_utilities1 = 2131364955;
        tv_utilities2 = 2131364956;
        tv_utilities3 = 2131364963;
        tv_utilities4 = 2131364964;
        tv_utilities5 = 2131364965;
        tv_utilities6 = 2131364966;
        tv_version_name = 2131364970;
        tv_vip = 2131364972;
        tv_vip_count = 2131364973;
        tv_vip_desc = 2131364974;
        tv_vip_tab = 2131364975;
        tv_vn = 2131364977;
        tv_wifi_1_btn = 2131364983;
        tv_wifi_2_btn = 2131364985;
        tv_wifi_title = 2131365003;
        tvaccessTip = 2131365005;
        unit_tv = 2131365044;
        v_item0 = 2131365076;
        v_item1 = 2131365077;
        // v_item10 is assigned 2131365078, between v_item1 and v_item2, matching its text order.
        v_item10 = 2131365078;
        v_item2 = 2131365079;
        v_item3 = 2131365080;
        v_item4 = 2131365081;
        v_item5 = 2131365082;
        v_item6 = 2131365083;
        v_item8 = 2131365084;
        v_item9 = 2131365085;
        v_protected_line = 2131365096;
        v_recommended_bg0 = 2131365103;
        v_recommended_bg1 = 2131365104;
        v_recommended_bg2 = 2131365105;
        v_recommended_bg3 = 2131365108;
        v_svip_line = 2131365113;
        v_tab_ff = 2131365114;
        v_top_bg = 2131365118;
        v_vip_line = 2131365123;
        v_wave = 2131365124;
        vgAnimation = 2131365128;
        // vgClean is 2131364670, which places it among the tvWifiSafe values (tvWifiSafeGo
        // 2131364668, tvWifiSafeTitle 2131364671) rather than with the other vg keys starting at
        // 2131365128.
        vgClean = 2131364670;
        vgContainer = 2131365130;
        vgEmptyView = 2131365134;
        vgResult = 2131365138;
        vgRoot = 2131365139;
        vgShow = 2131365143;
        vgWrapper = 2131365146;
        vg_container = 2131365152;
        vg_ram = 2131365154;
        vg_rom = 2131365157;
        video_choose = 2131365161;
        video_sacn = 2131365164;
        view1 = 2131365166;
        view2 = 2131365167;
        view3 = 2131365168;
        view5 = 2131365170;
        viewEmpty = 2131365171;
        viewMidLine = 2131365174;
        viewPager = 2131365175;
        viewPagerPhoto = 2131365176;
        view_pager = 2131365185;
        view_privacy_policy = 2131365186;
        viewstub_bottom = 2131365193;
        viewstub_ram = 2131365194;
        viewstub_rom = 2131365195;
        vipEmptyview = 2131365197;
        vipTabView = 2131365198;
        vs_bom_pb = 2131365204;
        vs_vip_privilege = 2131365206;
        warning = 2131365207;
        week_weather_view = 2131365216;
        // 2131365221, the largest number assigned in this block, is still about 16.1 million below
        // Integer.MAX_VALUE (2147483647). A decimal literal above that limit would not compile,
        // and a hex literal of 0x80000000 or more would be a negative int.
        wind = 2131365221;
    }
}
