/*
 * Constant tables of integer identifiers, grouped into nested classes that hold nothing but public
 * static final fields. Within each int group, values rise as the field names go alphabetically,
 * with gaps between them. Class f also pairs int arrays with index constants that pick positions
 * in those arrays. Each int field has a constant initializer, so javac copies its value into any
 * class that reads it, and a changed value only takes effect once those readers are recompiled.
 */
package android.support.a;

/**
 * Has no fields or methods of its own. It only groups the nested constant classes below.
 */
public final class a {
    /**
     * Each value here matches the same-named field in the a_2 class of the sibling table in the b
     * package. That class holds all of these names plus a few more, so both tables must be kept
     * equal when either one changes.
     */
    public static final class c {
        public static final int action_container = 2131230743;
        public static final int action_divider = 2131230745;
        public static final int action_image = 2131230749;
        public static final int action_text = 2131230756;
        public static final int actions = 2131230759;
        public static final int async = 2131230767;
        public static final int blocking = 2131230773;
        public static final int chronometer = 2131230848;
        public static final int forever = 2131230878;
        public static final int icon = 2131230893;
        public static final int icon_group = 2131230894;
        public static final int info = 2131230902;
        public static final int italic = 2131230909;
        public static final int line1 = 2131230930;
        public static final int line3 = 2131230931;
        public static final int normal = 2131230952;
        public static final int notification_background = 2131230953;
        public static final int notification_main_column = 2131230954;
        public static final int notification_main_column_container = 2131230955;
        public static final int right_icon = 2131231020;
        public static final int right_side = 2131231021;
        public static final int tag_transition_group = 2131231062;
        public static final int text = 2131231063;
        public static final int text2 = 2131231064;
        public static final int time = 2131231092;
        public static final int title = 2131231093;
    }

    /**
     * A second int group whose values start lower than those of class c. They run from 2131099733
     * to 2131099782 with a gap after the compat entries.
     */
    public static final class a_2 {
        public static final int compat_button_inset_horizontal_material = 2131099733;
        public static final int compat_button_inset_vertical_material = 2131099734;
        public static final int compat_button_padding_horizontal_material = 2131099735;
        public static final int compat_button_padding_vertical_material = 2131099736;
        public static final int compat_control_corner_material = 2131099737;
        public static final int notification_action_icon_size = 2131099768;
        public static final int notification_action_text_size = 2131099769;
        public static final int notification_big_circle_margin = 2131099770;
        public static final int notification_content_margin_start = 2131099771;
        public static final int notification_large_icon_height = 2131099772;
        public static final int notification_large_icon_width = 2131099773;
        public static final int notification_main_column_padding_top = 2131099774;
        public static final int notification_media_narrow_margin = 2131099775;
        public static final int notification_right_icon_size = 2131099776;
        public static final int notification_right_side_padding_top = 2131099777;
        public static final int notification_small_icon_background_padding = 2131099778;
        public static final int notification_small_icon_size_as_large = 2131099779;
        public static final int notification_subtext_size = 2131099780;
        public static final int notification_top_pad = 2131099781;
        public static final int notification_top_pad_large_text = 2131099782;
    }

    /**
     * A group of twelve int constants with consecutive values, each one greater than the field
     * above it.
     */
    public static final class b {
        public static final int notification_action_background = 2131165429;
        public static final int notification_bg = 2131165430;
        public static final int notification_bg_low = 2131165431;
        public static final int notification_bg_low_normal = 2131165432;
        public static final int notification_bg_low_pressed = 2131165433;
        public static final int notification_bg_normal = 2131165434;
        public static final int notification_bg_normal_pressed = 2131165435;
        public static final int notification_icon_background = 2131165436;
        public static final int notification_template_icon_bg = 2131165437;
        public static final int notification_template_icon_low_bg = 2131165438;
        public static final int notification_tile_bg = 2131165439;
        public static final int notify_panel_notification_icon_bg = 2131165440;
    }

    /**
     * Unlike the int fields, the arrays here are objects read at run time and are not copied into
     * callers. The index constants beside each array give a position in it.
     */
    public static final class f {
        /**
         * The six index constants below are 0 to 5 in the same order as the elements, so
         * FontFamily[FontFamily_fontProviderQuery] is 2130903167.
         */
        public static final int[] FontFamily = { 2130903162, 2130903163, 2130903164, 2130903165, 2130903166, 2130903167 };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * The index constants here do not follow name order: android_fontWeight is 1 and
         * android_fontStyle is 2. For example, FontFamilyFont[FontFamilyFont_android_fontWeight]
         * reads element 1, which is 16844083, not the third value.
         */
        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 2130903160, 2130903168, 2130903169 };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }

    /**
     * Holds a single constant. The same name and value appear in class b of the sibling table in
     * the b package.
     */
    public static final class d {
        public static final int status_bar_notification_info_maxnum = 2131296283;
    }

    /**
     * Holds a single constant. No other group in either table shares its value.
     */
    public static final class e {
        public static final int status_bar_notification_info_overflow = 2131690657;
    }
}
