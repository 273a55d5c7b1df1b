/*
 * A second constant table like the one in the a package. Its nested classes again hold only public
 * static final ints. Many of its names and values repeat those of that table, so an identifier
 * changed in one place must be changed in both. Because the values are compile-time constants, any
 * class that reads them needs recompiling after an edit.
 */
package android.support.b;

public final class a {
    /**
     * Holds every field of class c in the a-package table with the same values, plus five more:
     * action0, cancel_action, end_padder, media_actions and status_bar_latest_event_content. The
     * values rise with name order.
     */
    public static final class a_2 {
        public static final int action0 = 2131230735;
        public static final int action_container = 2131230743;
        public static final int action_divider = 2131230745;
        public static final int action_image = 2131230749;
        public static final int action_text = 2131230756;
        public static final int actions = 2131230759;
        public static final int async = 2131230767;
        public static final int blocking = 2131230773;
        public static final int cancel_action = 2131230843;
        public static final int chronometer = 2131230848;
        public static final int end_padder = 2131230873;
        public static final int forever = 2131230878;
        public static final int icon = 2131230893;
        public static final int icon_group = 2131230894;
        public static final int info = 2131230902;
        public static final int italic = 2131230909;
        public static final int line1 = 2131230930;
        public static final int line3 = 2131230931;
        public static final int media_actions = 2131230939;
        public static final int normal = 2131230952;
        public static final int notification_background = 2131230953;
        public static final int notification_main_column = 2131230954;
        public static final int notification_main_column_container = 2131230955;
        public static final int right_icon = 2131231020;
        public static final int right_side = 2131231021;
        public static final int status_bar_latest_event_content = 2131231055;
        public static final int tag_transition_group = 2131231062;
        public static final int text = 2131231063;
        public static final int text2 = 2131231064;
        public static final int time = 2131231092;
        public static final int title = 2131231093;
    }

    /**
     * status_bar_notification_info_maxnum here equals the one in class d of the a-package table.
     * cancel_action_image_alpha is the only field that table lacks.
     */
    public static final class b {
        public static final int cancel_button_image_alpha = 2131296260;
        public static final int status_bar_notification_info_maxnum = 2131296283;
    }

    /**
     * Fifteen consecutive values from 2131361912 to 2131361926, each one more than the field
     * above. Adding an entry in the middle would shift every value after it.
     */
    public static final class c {
        public static final int notification_action = 2131361912;
        public static final int notification_action_tombstone = 2131361913;
        public static final int notification_media_action = 2131361914;
        public static final int notification_media_cancel_action = 2131361915;
        public static final int notification_template_big_media = 2131361916;
        public static final int notification_template_big_media_custom = 2131361917;
        public static final int notification_template_big_media_narrow = 2131361918;
        public static final int notification_template_big_media_narrow_custom = 2131361919;
        public static final int notification_template_custom_big = 2131361920;
        public static final int notification_template_icon_group = 2131361921;
        public static final int notification_template_lines_media = 2131361922;
        public static final int notification_template_media = 2131361923;
        public static final int notification_template_media_custom = 2131361924;
        public static final int notification_template_part_chronometer = 2131361925;
        public static final int notification_template_part_time = 2131361926;
    }
}
