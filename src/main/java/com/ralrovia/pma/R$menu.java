/*
 * Menu resource IDs with type byte 0x10. MenuInflater.inflate(id, menu) expands one of them into
 * items of the given Menu, so each constant names a menu layout rather than a single item.
 */
package com.ralrovia.pma;

public final class R$menu {
    /**
     * Unlike the dimen IDs, these entries run from 0x00 to 0x18 in the same order as the sorted
     * field names, one entry per field.
     */
    public static final int act_edit_menu_actions = 0x7f100000;
    public static final int action_menu = 0x7f100001;
    public static final int actions = 0x7f100002;
    public static final int activity_file_actions = 0x7f100003;
    public static final int activity_main_actions = 0x7f100004;
    public static final int alarm_set_menu = 0x7f100005;
    public static final int box_menu_actions = 0x7f100006;
    public static final int chat_menu_actions = 0x7f100007;
    public static final int demo = 0x7f100008;
    public static final int demo_main = 0x7f100009;
    public static final int edit_menu_actions = 0x7f10000a;
    public static final int edit_menu_notes = 0x7f10000b;
    public static final int edit_menu_style = 0x7f10000c;
    public static final int edit_user_actions = 0x7f10000d;
    public static final int gantt_menu_actions = 0x7f10000e;
    public static final int gps_main = 0x7f10000f;
    public static final int gps_settings_menu = 0x7f100010;
    public static final int gps_status = 0x7f100011;
    public static final int import_file_actions = 0x7f100012;
    public static final int list_menu = 0x7f100013;
    public static final int list_menu_item_longpress = 0x7f100014;
    public static final int main_menu_actions = 0x7f100015;
    public static final int menu_users = 0x7f100016;
    public static final int notes_main_actions = 0x7f100017;
    public static final int short_task_menu_actions = 0x7f100018;
}
