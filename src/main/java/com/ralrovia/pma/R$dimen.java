/*
 * Maps each dimension resource name to the int ID that Android's resource system uses to look it
 * up. Code passes an ID to Resources methods such as getDimension or getDimensionPixelSize and
 * gets back a size for the current screen configuration. The class holds only compile-time
 * constants, so the numbers here are lookup keys and never sizes themselves.
 */
package com.ralrovia.pma;

/**
 * Every field is a static final int set from a literal, so javac copies the value into each class
 * that reads it, and a changed ID reaches those callers only once they are recompiled. Being a
 * plain int, any ID can be passed where a dimen ID is expected without a compile error.
 */
public final class R$dimen {
    /**
     * Each ID splits as 0xPPTTEEEE: 0x7f is the application package, 0x07 is the type slot for
     * dimen resources in this table, and the low 16 bits are the entry index, so here entry 0x0045
     * is 69. Every field in this class carries the 0x7f07 prefix.
     */
    public static final int about_margin = 0x7f070045;
    public static final int about_spacing = 0x7f070046;
    public static final int action_bar_height = 0x7f070035;
    public static final int activity_horizontal_margin = 0x7f070036;
    public static final int activity_vertical_margin = 0x7f070037;
    public static final int ampm_label_size = 0x7f070014;
    public static final int ampm_left_padding = 0x7f070016;
    public static final int body_font_padding = 0x7f07000a;
    public static final int chartt_text_size = 0x7f07003c;
    public static final int chat_arrow_widht = 0x7f07003b;
    public static final int chat_me_textsize = 0x7f070041;
    public static final int chat_user_textsize = 0x7f070040;
    public static final int date_picker_component_width = 0x7f07001d;
    public static final int date_picker_header_height = 0x7f07001e;
    public static final int date_picker_header_text_size = 0x7f070029;
    public static final int date_picker_view_animator_height = 0x7f070020;
    public static final int date_viewpager_height = 0x7f070011;
    public static final int day_number_select_circle_radius = 0x7f070024;
    public static final int day_number_size = 0x7f07002b;
    public static final int dialog_button_font_size = 0x7f07000e;
    public static final int dialog_height = 0x7f070030;
    public static final int dialog_view_height = 0x7f07003a;
    public static final int dialog_view_widht = 0x7f070039;
    public static final int dialpad_font_size = 0x7f07000b;
    public static final int dialpad_font_size_ampm = 0x7f07000d;
    public static final int done_button_height = 0x7f070021;
    public static final int done_label_size = 0x7f070015;
    public static final int drawer_icon_height = 0x7f07003f;
    public static final int drawer_icon_widht = 0x7f07003e;
    public static final int drawer_margin_size = 0x7f07003d;
    public static final int drawer_menu_widht = 0x7f070038;
    public static final int extra_time_label_margin = 0x7f070013;
    /**
     * Fields are sorted by name, not by ID: this one is entry 0x56, yet the two size fields a few
     * lines below are 0x55 and 0x54, so neighbouring fields say nothing about neighbouring
     * entries.
     */
    public static final int floating_action_button_elevation = 0x7f070056;
    public static final int floating_action_button_margin_mini = 0x7f07005a;
    /**
     * This _minus field is its own entry, 0x5b, and nothing in its ID ties its resolved value to
     * floating_action_button_margin_mini above.
     */
    public static final int floating_action_button_margin_mini_minus = 0x7f07005b;
    public static final int floating_action_button_margin_normal = 0x7f070058;
    public static final int floating_action_button_margin_normal_minus = 0x7f070059;
    public static final int floating_action_button_shadow_radius = 0x7f070057;
    public static final int floating_action_button_size_mini = 0x7f070055;
    public static final int floating_action_button_size_normal = 0x7f070054;
    public static final int footer_height = 0x7f070019;
    public static final int format_bar_button_padding = 0x7f070043;
    public static final int format_bar_font_size = 0x7f070042;
    public static final int format_bar_height = 0x7f070044;
    public static final int h_large_titles_font_size = 0x7f07004a;
    public static final int h_med_titles_font_size = 0x7f07004d;
    public static final int h_small_titles_font_size = 0x7f07004f;
    public static final int header_height = 0x7f070018;
    public static final int hi_button_font_size = 0x7f070052;
    public static final int high_titles_font_size = 0x7f070048;
    public static final int l_high_titles_font_size = 0x7f070049;
    public static final int l_small_titles_font_size = 0x7f070051;
    public static final int label_font_size = 0x7f070009;
    public static final int large_titles_font_size = 0x7f07004b;
    public static final int left_side_width = 0x7f070031;
    public static final int low_button_font_size = 0x7f070053;
    /**
     * marginBottom, marginLeft and marginRight hold entries 0x0002, 0x0000 and 0x0001, the lowest
     * in this class, even though name order places them mid-list.
     */
    public static final int marginBottom = 0x7f070002;
    public static final int marginLeft = 0x7f070000;
    public static final int marginRight = 0x7f070001;
    public static final int med_titles_font_size = 0x7f07004e;
    public static final int medium_date_font_size = 0x7f070007;
    public static final int medium_expiration_font_size = 0x7f070008;
    public static final int medium_font_padding = 0x7f070003;
    public static final int medium_font_size = 0x7f070004;
    public static final int medium_font_size_header = 0x7f070006;
    public static final int medium_font_size_hms = 0x7f070005;
    public static final int minimum_margin_sides = 0x7f07001a;
    public static final int minimum_margin_top_bottom = 0x7f07001b;
    public static final int month_day_label_text_size = 0x7f070023;
    public static final int month_label_size = 0x7f07002a;
    public static final int month_list_item_header_height = 0x7f070022;
    public static final int month_list_item_padding = 0x7f070032;
    public static final int month_list_item_size = 0x7f070033;
    public static final int month_select_circle_radius = 0x7f070025;
    public static final int picker_dimen = 0x7f07001c;
    public static final int recurrence_picker_height = 0x7f07002e;
    public static final int recurrence_picker_width = 0x7f07002f;
    public static final int selected_calendar_layout_height = 0x7f07001f;
    public static final int selected_date_day_size = 0x7f070027;
    public static final int selected_date_month_size = 0x7f070028;
    public static final int selected_date_year_size = 0x7f070026;
    public static final int separator_padding = 0x7f070017;
    public static final int small_titles_font_size = 0x7f070050;
    public static final int tablet_dialpad_font_size = 0x7f07000f;
    public static final int tablet_dialpad_font_size_ampm = 0x7f070010;
    public static final int time_label_right_padding = 0x7f070034;
    public static final int time_label_size = 0x7f070012;
    public static final int timer_padding_left = 0x7f07000c;
    public static final int titles_font_size = 0x7f07004c;
    public static final int u_high_titles_font_size = 0x7f070047;
    public static final int year_label_height = 0x7f07002c;
    /**
     * Name order ends here at entry 0x2d, while the largest index in this class, 0x5b, sits on
     * floating_action_button_margin_mini_minus.
     */
    public static final int year_label_text_size = 0x7f07002d;
}
