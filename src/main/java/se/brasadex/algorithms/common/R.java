package se.brasadex.algorithms.common;

public final class R {
    public static final class array {
        public static final int preferences_double_entries = 2131296258;
        public static final int preferences_double_values = 2131296259;
        public static final int preferences_notation_entries = 2131296256;
        public static final int preferences_notation_values = 2131296257;
    }

    public static final class attr {
    }

    public static final class bool {
        public static final int ga_auto_activity_tracking = 2131427330;
        public static final int ga_debug = 2131427328;
        public static final int ga_dryRun = 2131427329;
    }

    public static final class color {
        public static final int algorithm_reverse = 2131099649;
        public static final int algorithm_text = 2131099648;
        public static final int f2l_any = 2131099658;
        public static final int f2l_back = 2131099664;
        public static final int f2l_bottom = 2131099662;
        public static final int f2l_front = 2131099660;
        public static final int f2l_left = 2131099663;
        public static final int f2l_right = 2131099661;
        public static final int f2l_top = 2131099659;
        public static final int generated_cube_background = 2131099656;
        public static final int generated_cube_border = 2131099657;
        public static final int header_background = 2131099653;
        public static final int header_text = 2131099654;
        public static final int navigation_bar_background = 2131099650;
        public static final int navigation_bar_bg_transparent = 2131099651;
        public static final int navigation_bar_text = 2131099652;
        public static final int oll_active = 2131099666;
        public static final int oll_any = 2131099665;
        public static final int permutation_grid_selector = 2131099655;
        public static final int pll_arrow_corner = 2131099669;
        public static final int pll_arrow_edge = 2131099670;
        public static final int pll_side = 2131099668;
        public static final int pll_top = 2131099667;
    }

    public static final class dimen {
        public static final int algorithm_list_header = 2131165192;
        public static final int algorithm_list_margin = 2131165193;
        public static final int algorithm_text_size = 2131165191;
        public static final int dialog_padding = 2131165201;
        public static final int input_row_margin = 2131165194;
        public static final int navigation_bar_height = 2131165197;
        public static final int navigation_bar_height_padding = 2131165198;
        public static final int navigation_text_margin = 2131165200;
        public static final int navigation_text_size = 2131165199;
        public static final int notation_image_size = 2131165184;
        public static final int permutation_grid_size = 2131165185;
        public static final int permutation_header_text_size = 2131165188;
        public static final int permutation_image_margin = 2131165187;
        public static final int permutation_image_size = 2131165186;
        public static final int permutation_view_image_margin = 2131165189;
        public static final int permutation_view_image_size = 2131165190;
        public static final int toggle_header_margin = 2131165196;
        public static final int toggle_header_size = 2131165195;
    }

    public static final class drawable {
        public static final int expander_ic_maximized = 2130837504;
        public static final int expander_ic_minimized = 2130837505;
        public static final int grid_selector = 2130837506;
        public static final int header_background = 2130837507;
        public static final int ic_input_delete = 2130837508;
        public static final int ic_launcher = 2130837509;
        public static final int ic_lock_idle_lock = 2130837510;
        public static final int ic_menu_delete = 2130837511;
        public static final int ic_menu_edit = 2130837512;
        public static final int ic_menu_favorite = 2130837513;
        public static final int ic_menu_help = 2130837514;
        public static final int ic_menu_info_details = 2130837515;
        public static final int ic_menu_new = 2130837516;
        public static final int ic_menu_preferences = 2130837517;
        public static final int ic_menu_star_selected = 2130837518;
        public static final int icon = 2130837519;
        public static final int navigation_background = 2130837520;
    }

    public static final class id {
        public static final int adView = 2131558447;
        public static final int add = 2131558430;
        public static final int algorithm = 2131558401;
        public static final int builtin = 2131558431;
        public static final int buttons = 2131558404;
        public static final int cancel = 2131558427;
        public static final int close = 2131558439;
        public static final int container = 2131558428;
        public static final int empty = 2131558440;
        public static final int grid = 2131558435;
        public static final int header = 2131558442;
        public static final int image = 2131558403;
        public static final int left = 2131558444;
        public static final int loading = 2131558441;
        public static final int menu_edit = 2131558448;
        public static final int menu_notation = 2131558450;
        public static final int menu_preferences = 2131558451;
        public static final int menu_remove = 2131558449;
        public static final int menu_select_algorithm = 2131558452;
        public static final int name = 2131558433;
        public static final int pager = 2131558446;
        public static final int quicklist = 2131558438;
        public static final int quicklist_toggle_header = 2131558437;
        public static final int results = 2131558429;
        public static final int right = 2131558445;
        public static final int save = 2131558426;
        public static final int selected = 2131558402;
        public static final int settings = 2131558436;
        public static final int text = 2131558443;
        public static final int turn_b = 2131558414;
        public static final int turn_backspace = 2131558407;
        public static final int turn_big_b = 2131558408;
        public static final int turn_big_d = 2131558409;
        public static final int turn_big_f = 2131558410;
        public static final int turn_big_l = 2131558411;
        public static final int turn_big_r = 2131558412;
        public static final int turn_big_u = 2131558413;
        public static final int turn_ccw = 2131558406;
        public static final int turn_d = 2131558415;
        public static final int turn_double = 2131558405;
        public static final int turn_e = 2131558421;
        public static final int turn_f = 2131558416;
        public static final int turn_l = 2131558417;
        public static final int turn_m = 2131558420;
        public static final int turn_r = 2131558418;
        public static final int turn_s = 2131558422;
        public static final int turn_u = 2131558419;
        public static final int turn_x = 2131558423;
        public static final int turn_y = 2131558424;
        public static final int turn_z = 2131558425;
        public static final int user = 2131558432;
        public static final int version = 2131558400;
        public static final int webview = 2131558434;
    }

    public static final class layout {
        public static final int about = 2130903040;
        public static final int add_edit = 2130903041;
        public static final int algorithm_list = 2130903042;
        public static final int component_algorithm = 2130903043;
        public static final int fragment_addedit_algorithm = 2130903044;
        public static final int fragment_algorithm_list = 2130903045;
        public static final int fragment_changelog = 2130903046;
        public static final int fragment_notation = 2130903047;
        public static final int fragment_permutation_action_dialog = 2130903048;
        public static final int fragment_permutation_grid = 2130903049;
        public static final int fragment_permutation_view = 2130903050;
        public static final int grid_item = 2130903051;
        public static final int notation = 2130903052;
        public static final int notation_grid_item = 2130903053;
        public static final int permutation = 2130903054;
        public static final int permutation_grid = 2130903055;
        public static final int permutation_view = 2130903056;
        public static final int pirate = 2130903057;
    }

    public static final class menu {
        public static final int algorithm_list_context = 2131492864;
        public static final int permutation_grid = 2131492865;
        public static final int permutation_view = 2131492866;
        public static final int permutation_view_fragment = 2131492867;
    }

    public static final class raw {
        public static final int changelog_message = 2131034112;
        public static final int first_start_message = 2131034113;
        public static final int html_template = 2131034114;
    }

    public static final class string {
        public static final int about = 2131230782;
        public static final int algorithm_actions = 2131230745;
        public static final int algorithm_builtin = 2131230743;
        public static final int algorithm_cancel = 2131230747;
        public static final int algorithm_list_results = 2131230741;
        public static final int algorithm_new = 2131230742;
        public static final int algorithm_save = 2131230746;
        public static final int algorithm_user = 2131230744;
        public static final int app_links = 2131230783;
        public static final int app_name = 2131230720;
        public static final int built_in_algorithm = 2131230727;
        public static final int close = 2131230721;
        public static final int f2l = 2131230731;
        public static final int f2l_long = 2131230736;
        public static final int favorites = 2131230734;
        public static final int firststart_title = 2131230728;
        public static final int ga_api_key = 2131230785;
        public static final int loading = 2131230722;
        public static final int manual = 2131230730;
        public static final int manual_long = 2131230735;
        public static final int menu_edit = 2131230753;
        public static final int menu_notation = 2131230750;
        public static final int menu_preferences = 2131230751;
        public static final int menu_remove = 2131230754;
        public static final int menu_select_algorithm = 2131230752;
        public static final int no_algorithm = 2131230726;
        public static final int no_algorithm_selected = 2131230724;
        public static final int no_algorithms_found = 2131230725;
        public static final int no_matching_permutations = 2131230723;
        public static final int notation_summary = 2131230749;
        public static final int notation_title = 2131230748;
        public static final int oll = 2131230732;
        public static final int oll_long = 2131230737;
        public static final int pll = 2131230733;
        public static final int pll_long = 2131230738;
        public static final int preferences_about_summary = 2131230759;
        public static final int preferences_about_title = 2131230758;
        public static final int preferences_ccw_summary = 2131230772;
        public static final int preferences_ccw_title = 2131230771;
        public static final int preferences_double_dialog = 2131230768;
        public static final int preferences_double_summary = 2131230767;
        public static final int preferences_double_title = 2131230766;
        public static final int preferences_information = 2131230757;
        public static final int preferences_notation_dialog = 2131230765;
        public static final int preferences_notation_summary = 2131230764;
        public static final int preferences_notation_title = 2131230763;
        public static final int preferences_privacy = 2131230756;
        public static final int preferences_rendering = 2131230755;
        public static final int preferences_stats_summary = 2131230762;
        public static final int preferences_stats_title = 2131230761;
        public static final int preferences_trigger_summary = 2131230770;
        public static final int preferences_trigger_title = 2131230769;
        public static final int preferences_version_title = 2131230760;
        public static final int quicklist = 2131230740;
        public static final int quicklist_toggle_header = 2131230739;
        public static final int remind_to_buy = 2131230784;
        public static final int side_back = 2131230776;
        public static final int side_down = 2131230778;
        public static final int side_equator = 2131230780;
        public static final int side_front = 2131230775;
        public static final int side_left = 2131230774;
        public static final int side_middle = 2131230779;
        public static final int side_right = 2131230773;
        public static final int side_slice = 2131230781;
        public static final int side_up = 2131230777;
        public static final int toast_algorithm_removed = 2131230729;
    }

    public static final class style {
        public static final int algorithm_text = 2131361794;
        public static final int input_button = 2131361795;
        public static final int navigation_text = 2131361792;
        public static final int permutation_header = 2131361793;
        public static final int toggle_header = 2131361796;
        public static final int toggle_header_white = 2131361797;
        public static final int wrap = 2131361798;
    }

    public static final class xml {
        public static final int preferences = 2130968576;
    }
}
