/*
 * Holds integer view IDs as public static final fields of the nested Id class, so other code can
 * refer to each ID by name. Every field except tag_image gets its value where it is declared.
 * tag_image is a blank final that gets its value once, in the static initializer at the end.
 */
package com.lantemex.view;

public final class ResourceIds {
    /**
     * Each initialized field here is a compile-time constant, so the Java compiler copies its
     * value into any class that reads it. After a value changes, those classes must be recompiled,
     * or they keep the old number.
     */
    public static final class Id {

        public static final int action_bar_activity_content = 2131492864;
        public static final int action_bar_spinner = 2131492865;
        public static final int action_menu_divider = 2131492866;
        public static final int action_menu_presenter = 2131492867;
        public static final int home = 2131492868;
        public static final int progress_circular = 2131492870;
        public static final int progress_horizontal = 2131492871;
        public static final int split_action_bar = 2131492872;
        /**
         * This field has no initializer, so it is not a compile-time constant. It is read at run
         * time, so a change reaches callers without recompiling them. It cannot be used as a
         * switch case label, while the constants around it can. The Java compiler requires it to
         * be assigned exactly once in a static initializer before the class finishes initializing.
         */
        public static final int tag_image;
        public static final int up = 2131492874;
        public static final int listMode = 2131492875;
        public static final int normal = 2131492876;
        public static final int tabMode = 2131492877;
        public static final int disableHome = 2131492878;
        public static final int homeAsUp = 2131492879;
        public static final int none = 2131492880;
        public static final int showCustom = 2131492881;
        public static final int showHome = 2131492882;
        public static final int showTitle = 2131492883;
        public static final int useLogo = 2131492884;
        public static final int wrap_content = 2131492885;
        public static final int multiply = 2131492886;
        public static final int screen = 2131492887;
        public static final int src_atop = 2131492888;
        public static final int src_in = 2131492889;
        public static final int src_over = 2131492890;
        public static final int beginning = 2131492893;
        public static final int end = 2131492894;
        public static final int middle = 2131492895;
        public static final int always = 2131492896;
        public static final int collapseActionView = 2131492897;
        public static final int ifRoom = 2131492898;
        public static final int never = 2131492899;
        public static final int withText = 2131492900;
        public static final int action_bar_title = 2131492923;
        public static final int action_bar_subtitle = 2131492924;
        public static final int action_mode_close_button = 2131492925;
        public static final int activity_chooser_view_content = 2131492926;
        public static final int expand_activities_button = 2131492927;
        public static final int image = 2131492928;
        public static final int default_activity_button = 2131492929;
        public static final int list_item = 2131492930;
        public static final int icon = 2131492931;
        public static final int title = 2131492932;
        public static final int buttonPanel = 2131492933;
        public static final int parentPanel = 2131492935;
        public static final int topPanel = 2131492936;
        public static final int title_template = 2131492937;
        public static final int alertTitle = 2131492938;
        public static final int contentPanel = 2131492939;
        public static final int scrollView = 2131492941;
        public static final int textSpacerNoButtons = 2131492942;
        public static final int customPanel = 2131492944;
        public static final int custom = 2131492945;
        public static final int expanded_menu = 2131492946;
        public static final int checkbox = 2131492947;
        public static final int shortcut = 2131492948;
        public static final int radio = 2131492949;
        public static final int action_bar_root = 2131492950;
        public static final int action_mode_bar_stub = 2131492951;
        public static final int action_mode_bar = 2131492952;
        public static final int decor_content_parent = 2131492953;
        public static final int action_bar_container = 2131492954;
        public static final int action_bar = 2131492955;
        public static final int action_context_bar = 2131492956;
        public static final int edit_query = 2131492957;
        public static final int search_bar = 2131492958;
        public static final int search_badge = 2131492959;
        public static final int search_button = 2131492960;
        public static final int search_edit_frame = 2131492961;
        public static final int search_mag_icon = 2131492962;
        public static final int search_plate = 2131492963;
        public static final int search_src_text = 2131492964;
        public static final int search_close_btn = 2131492965;
        public static final int submit_area = 2131492966;
        public static final int search_go_btn = 2131492967;
        public static final int search_voice_btn = 2131492968;
        public static final int select_dialog_listview = 2131492969;
        /**
         * The values from here to the end of the list are not in declaration order. Code should
         * look IDs up by name and not assume that later fields hold larger numbers.
         */
        public static final int chronometer = 2131493214;
        public static final int end_padder = 2131493219;
        public static final int time = 2131493213;
        public static final int info = 2131493218;
        public static final int text = 2131493217;
        public static final int text2 = 2131493215;
        public static final int line1 = 2131493212;
        public static final int line3 = 2131493216;
        public static final int media_actions = 2131493210;
        public static final int action0 = 2131493207;
        public static final int cancel_action = 2131493208;
        public static final int status_bar_latest_event_content = 2131493209;
        public static final int action_divider = 2131493211;

        static {
            // This assignment runs when the Id class is initialized, the first time its members
            // are used. Removing it or adding a second assignment stops the class from compiling.
            tag_image = 2131492873;
        }
    }
}
