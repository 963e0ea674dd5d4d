/*
 * Maps animation resource names to the int identifiers that Android resource APIs such as
 * AnimationUtils.loadAnimation or Activity.overridePendingTransition accept; the class holds only
 * static constants, with no state or methods to call.
 */
package com.pelrivik.android.language;

public final class R$anim {
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    /**
     * Values rise with the alphabetical order of names but skip numbers: abc_tooltip_exit is
     * 2130771979, while this next entry is 2130771986. Code must therefore name each entry and
     * never work out one ID from another by arithmetic.
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771986;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771987;
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130771988;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771989;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771990;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771991;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771992;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771993;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771994;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771995;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771996;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771997;
    public static final int design_bottom_sheet_slide_in = 2130772001;
    public static final int design_bottom_sheet_slide_out = 2130772002;
    public static final int design_snackbar_in = 2130772003;
    public static final int design_snackbar_out = 2130772004;
    public static final int fragment_fast_out_extra_slow_in = 2130772007;
    public static final int mtrl_bottom_sheet_slide_in = 2130772016;
    public static final int mtrl_bottom_sheet_slide_out = 2130772017;
    public static final int mtrl_card_lowers_interpolator = 2130772018;
    /**
     * Every field is a public static final int, so Java inlines the value into each class that
     * reads it, and changing a value here does not reach already compiled callers until they are
     * rebuilt.
     */
    public static final int right_in = 2130772025;
    public static final int right_out = 2130772026;
    public static final int slide_from_left = 2130772030;
    public static final int slide_from_right = 2130772031;
    public static final int slide_to_left = 2130772034;
    public static final int slide_to_right = 2130772035;

    /**
     * The private constructor keeps the class from being instantiated; it serves only as a
     * namespace for the IDs.
     */
    private R$anim() {
    }
}
