/*
 * Holds int constants that identify animation resources, so other code can refer to each animation
 * by a compile-time name instead of a literal number. The class only carries values: every member
 * is a static final int, and nothing else in it runs.
 */
package com.android.pelrivik.statistics;

/**
 * Final with no instance state, so it cannot be subclassed or given behaviour; callers read its
 * fields statically.
 */
public final class R$anim {
		/**
		 * Every value starts with 0x7f01 and the values grow down the list but skip numbers:
		 * abc_tooltip_exit is 0x7f01000b and the next,
		 * btn_checkbox_to_checked_box_inner_merged_animation, is 0x7f010012. Code must not derive
		 * one id from another by adding an offset.
		 */
		public static final int abc_fade_in = 0x7f010000;
		public static final int abc_fade_out = 0x7f010001;
		public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
		public static final int abc_popup_enter = 0x7f010003;
		public static final int abc_popup_exit = 0x7f010004;
		public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
		public static final int abc_slide_in_bottom = 0x7f010006;
		public static final int abc_slide_in_top = 0x7f010007;
		public static final int abc_slide_out_bottom = 0x7f010008;
		public static final int abc_slide_out_top = 0x7f010009;
		public static final int abc_tooltip_enter = 0x7f01000a;
		public static final int abc_tooltip_exit = 0x7f01000b;
		/**
		 * These checkbox and radio ids are consecutive from 0x7f010012 through 0x7f01001d, twelve
		 * values in all.
		 */
		public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010012;
		public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010013;
		public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010014;
		public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010015;
		public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010016;
		public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010017;
		public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010018;
		public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010019;
		public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f01001a;
		public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f01001b;
		public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001c;
		public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001d;
		public static final int design_bottom_sheet_slide_in = 0x7f010021;
		public static final int design_bottom_sheet_slide_out = 0x7f010022;
		public static final int design_snackbar_in = 0x7f010023;
		public static final int design_snackbar_out = 0x7f010024;
		public static final int fragment_fast_out_extra_slow_in = 0x7f010027;
		public static final int mtrl_bottom_sheet_slide_in = 0x7f010030;
		public static final int mtrl_bottom_sheet_slide_out = 0x7f010031;
		public static final int mtrl_card_lowers_interpolator = 0x7f010032;
		public static final int right_in = 0x7f010039;
		public static final int right_out = 0x7f01003a;
		public static final int slide_from_left = 0x7f01003e;
		public static final int slide_from_right = 0x7f01003f;
		public static final int slide_to_left = 0x7f010042;
		public static final int slide_to_right = 0x7f010043;
		
		/**
		 * The private constructor blocks instantiation, since the class only groups constants.
		 */
		private R$anim() {}
	}
