/*
 * Gives names to a fixed set of int values, laid out as an Android resource class for drawables so
 * that code can refer to a drawable by a field rather than by a raw number. Most fields are
 * initialized where they are declared, so they are compile-time constants that javac copies into
 * every class that reads them. Seven fields are blank finals filled in by the static block at the
 * end. Readers load those seven from this class at run time, and the first such read runs that
 * block. The values are distinct and rise in declaration order, with gaps.
 */
package com.google.android.material;

/**
 * Declared final and given only a private constructor, so it can be neither subclassed nor
 * instantiated, and every member is static.
 */
public final class R$drawable {

    /**
     * Because this initializer is a constant expression, code compiled against it holds the
     * literal rather than a field reference, so changing the number here does not reach such
     * callers until they are recompiled.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f0800fe;

    public static final int abc_action_bar_item_background_material = 0x7f0800ff;

    public static final int abc_btn_borderless_material = 0x7f080100;

    public static final int abc_btn_check_material = 0x7f080101;

    public static final int abc_btn_check_material_anim = 0x7f080102;

    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080103;

    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080104;

    public static final int abc_btn_colored_material = 0x7f080105;

    public static final int abc_btn_default_mtrl_shape = 0x7f080106;

    public static final int abc_btn_radio_material = 0x7f080107;

    public static final int abc_btn_radio_material_anim = 0x7f080108;

    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080109;

    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08010a;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08010b;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08010c;

    public static final int abc_cab_background_internal_bg = 0x7f08010d;

    public static final int abc_cab_background_top_material = 0x7f08010e;

    public static final int abc_cab_background_top_mtrl_alpha = 0x7f08010f;

    public static final int abc_control_background_material = 0x7f080110;

    public static final int abc_dialog_material_background = 0x7f080111;

    public static final int abc_edit_text_material = 0x7f080112;

    public static final int abc_ic_ab_back_material = 0x7f080113;

    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080114;

    public static final int abc_ic_clear_material = 0x7f080115;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080116;

    public static final int abc_ic_go_search_api_material = 0x7f080117;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080118;

    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080119;

    public static final int abc_ic_menu_overflow_material = 0x7f08011a;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08011b;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08011c;

    /**
     * The value jumps from 0x7f08011c to 0x7f08011e here, so identifiers are distinct but not
     * contiguous, and one field cannot be derived by adding to its neighbour.
     */
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08011e;

    public static final int abc_ic_search_api_material = 0x7f08011f;

    public static final int abc_ic_voice_search_api_material = 0x7f080120;

    public static final int abc_item_background_holo_dark = 0x7f080121;

    public static final int abc_item_background_holo_light = 0x7f080122;

    public static final int abc_list_divider_material = 0x7f080123;

    public static final int abc_list_divider_mtrl_alpha = 0x7f080126;

    public static final int abc_list_focused_holo = 0x7f080127;

    public static final int abc_list_longpressed_holo = 0x7f080128;

    public static final int abc_list_pressed_holo_dark = 0x7f080129;

    public static final int abc_list_pressed_holo_light = 0x7f08012a;

    public static final int abc_list_selector_background_transition_holo_dark = 0x7f08012b;

    public static final int abc_list_selector_background_transition_holo_light = 0x7f08012c;

    public static final int abc_list_selector_disabled_holo_dark = 0x7f08012d;

    public static final int abc_list_selector_disabled_holo_light = 0x7f08012e;

    public static final int abc_list_selector_holo_dark = 0x7f08012f;

    public static final int abc_list_selector_holo_light = 0x7f080130;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080131;

    public static final int abc_popup_background_mtrl_mult = 0x7f080132;

    public static final int abc_ratingbar_indicator_material = 0x7f080133;

    public static final int abc_ratingbar_material = 0x7f080134;

    public static final int abc_ratingbar_small_material = 0x7f080135;

    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080136;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080137;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080138;

    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080139;

    public static final int abc_scrubber_track_mtrl_alpha = 0x7f08013a;

    public static final int abc_seekbar_thumb_material = 0x7f08013b;

    public static final int abc_seekbar_tick_mark_material = 0x7f08013c;

    public static final int abc_seekbar_track_material = 0x7f08013d;

    public static final int abc_spinner_mtrl_am_alpha = 0x7f08013e;

    public static final int abc_spinner_textfield_background_material = 0x7f08013f;

    public static final int abc_switch_thumb_material = 0x7f080142;

    public static final int abc_switch_track_mtrl_alpha = 0x7f080143;

    public static final int abc_tab_indicator_material = 0x7f080144;

    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080145;

    public static final int abc_text_cursor_material = 0x7f080146;

    public static final int abc_textfield_activated_mtrl_alpha = 0x7f08014a;

    public static final int abc_textfield_default_mtrl_alpha = 0x7f08014c;

    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08014d;

    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08014e;

    public static final int abc_textfield_search_material = 0x7f08014f;

    public static final int abc_vector_test = 0x7f080150;

    /**
     * Field names run in alphabetical order and the values climb with them, so the value for any
     * name lies between those of its alphabetical neighbours, even across the jump from 0x7f080150
     * to 0x7f08021a.
     */
    public static final int avd_hide_password = 0x7f08021a;

    public static final int avd_show_password = 0x7f08021b;

    public static final int btn_checkbox_checked_mtrl = 0x7f080366;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080367;

    public static final int btn_checkbox_unchecked_mtrl = 0x7f080368;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080369;

    public static final int btn_radio_off_mtrl = 0x7f080377;

    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080378;

    public static final int btn_radio_on_mtrl = 0x7f080379;

    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08037a;

    public static final int design_fab_background = 0x7f0803b4;

    public static final int design_ic_visibility = 0x7f0803b5;

    public static final int design_ic_visibility_off = 0x7f0803b6;

    /**
     * Declared without an initializer, so it is a blank final, and the compiler requires exactly
     * one assignment to it in the static block; omitting that assignment or adding a second one is
     * a compile error. Its value, 0x7f0803b8, falls between design_ic_visibility_off and
     * design_snackbar_background, which keeps the ascending order.
     */
    public static final int design_password_eye;

    public static final int design_snackbar_background = 0x7f0803b9;

    public static final int ic_clock_black_24dp = 0x7f0804d5;

    public static final int ic_keyboard_black_24dp = 0x7f080546;

    public static final int ic_mtrl_checked_circle = 0x7f080574;

    public static final int ic_mtrl_chip_checked_black = 0x7f080575;

    public static final int ic_mtrl_chip_checked_circle = 0x7f080576;

    public static final int ic_mtrl_chip_close_circle = 0x7f080577;

    public static final int material_cursor_drawable = 0x7f0806ee;

    /**
     * As a blank final this is not a constant variable, so unlike the initialized fields around
     * it, it cannot appear as a switch case label or as an annotation element value.
     */
    public static final int material_ic_calendar_black_24dp;

    public static final int material_ic_clear_black_24dp = 0x7f0806f0;

    public static final int material_ic_edit_black_24dp;

    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0806f2;

    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0806f3;

    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0806f4;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0806f5;

    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0806f6;

    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0806f7;

    public static final int mtrl_dialog_background = 0x7f080793;

    /**
     * A read of this field from another class is a real field access, so the JVM first runs this
     * class's static initializer and then returns 0x7f080794.
     */
    public static final int mtrl_dropdown_arrow;

    public static final int mtrl_ic_arrow_drop_down = 0x7f080795;

    public static final int mtrl_ic_arrow_drop_up = 0x7f080796;

    /**
     * Its value, 0x7f080797, comes between mtrl_ic_arrow_drop_up (0x7f080796) and mtrl_ic_error
     * (0x7f080798), which matches the declared order even though the field is set later.
     */
    public static final int mtrl_ic_cancel;

    public static final int mtrl_ic_error = 0x7f080798;

    /**
     * Callers read whatever the static block assigns when the class initializes, so a changed
     * value there reaches them without recompiling them, unlike the initialized fields.
     */
    public static final int mtrl_navigation_bar_item_background;

    public static final int mtrl_popupmenu_background = 0x7f08079a;

    public static final int mtrl_popupmenu_background_dark = 0x7f08079b;

    public static final int mtrl_tabs_default_indicator = 0x7f08079c;

    /**
     * Its value, 0x7f08079f, leaves 0x7f08079d and 0x7f08079e unused between
     * mtrl_tabs_default_indicator and notification_action_background.
     */
    public static final int navigation_empty_icon;

    public static final int notification_action_background = 0x7f0807a0;

    public static final int notification_bg = 0x7f0807a1;

    public static final int notification_bg_low = 0x7f0807a2;

    public static final int notification_bg_low_normal = 0x7f0807a3;

    public static final int notification_bg_low_pressed = 0x7f0807a4;

    public static final int notification_bg_normal = 0x7f0807a5;

    public static final int notification_bg_normal_pressed = 0x7f0807a6;

    public static final int notification_icon_background = 0x7f0807a9;

    public static final int notification_template_icon_bg = 0x7f0807aa;

    public static final int notification_template_icon_low_bg = 0x7f0807ab;

    public static final int notification_tile_bg = 0x7f0807ac;

    public static final int notify_panel_notification_icon_bg = 0x7f0807ae;

    public static final int test_custom_background = 0x7f080885;

    public static final int tooltip_frame_dark = 0x7f080889;

    /**
     * This is the last and highest value in the class, 0x7f08088a, and every other field holds a
     * smaller value.
     */
    public static final int tooltip_frame_light = 0x7f08088a;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // Each of the seven blank finals is assigned exactly once here, and none of these
        // statements reads another field, so their order does not affect the results.
        design_password_eye = 0x7f0803b8;
        material_ic_calendar_black_24dp = 0x7f0806ef;
        material_ic_edit_black_24dp = 0x7f0806f1;
        mtrl_dropdown_arrow = 0x7f080794;
        mtrl_ic_cancel = 0x7f080797;
        mtrl_navigation_bar_item_background = 0x7f080799;
        navigation_empty_icon = 0x7f08079f;
    }

    /**
     * Private and empty, so no instance can be created outside this class, and all access goes
     * through the static fields.
     */
    private R$drawable() {
    }
}
