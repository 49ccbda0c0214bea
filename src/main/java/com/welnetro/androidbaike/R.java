package com.welnetro.androidbaike;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int app_background_color = 2130968576;
        public static final int black = 2130968579;
        public static final int blue = 2130968578;
        public static final int gray = 2130968580;
        public static final int index_text_color = 2130968582;
        public static final int verygray = 2130968581;
        public static final int white = 2130968577;
    }

    public static final class dimen {
        public static final int ads_height = 2131034113;
        public static final int menu_height = 2131034112;
    }

    public static final class drawable {
        public static final int arrow_down = 2130837504;
        public static final int arrow_right = 2130837505;
        public static final int baike = 2130837506;
        public static final int bg_view_normal = 2130837507;
        public static final int bg_view_pressed = 2130837508;
        public static final int button_category = 2130837509;
        public static final int button_newarticle = 2130837510;
        public static final int category = 2130837511;
        public static final int category_pressed = 2130837512;
        public static final int group_select1 = 2130837513;
        public static final int group_selected = 2130837514;
        public static final int icon = 2130837515;
        public static final int icon_group_indicator = 2130837516;
        public static final int index_baike_back = 2130837517;
        public static final int index_baike_info_back = 2130837518;
        public static final int index_baike_info_split = 2130837519;
        public static final int list_normal = 2130837520;
        public static final int list_pressed = 2130837521;
        public static final int listview_artlist = 2130837522;
        public static final int loading = 2130837523;
        public static final int newarticle = 2130837524;
        public static final int newarticle_pressed = 2130837525;
        public static final int no_image = 2130837526;
        public static final int pic_edge = 2130837527;
        public static final int title_background = 2130837528;
        public static final int view_selector = 2130837529;
        public static final int xian = 2130837530;
    }

    public static final class id {
        public static final int LinearLayout01 = 2131230754;
        public static final int OfferProgressBar = 2131230757;
        public static final int RelativeLayout01 = 2131230755;
        public static final int ScrollView = 2131230765;
        public static final int abstract_custom = 2131230723;
        public static final int abstract_main = 2131230721;
        public static final int adShow = 2131230720;
        public static final int adsBtn = 2131230722;
        public static final int app = 2131230758;
        public static final int appIcon = 2131230759;
        public static final int art_list = 2131230738;
        public static final int art_list_img = 2131230742;
        public static final int art_list_info = 2131230744;
        public static final int art_list_lv = 2131230741;
        public static final int art_list_summary = 2131230743;
        public static final int art_list_title = 2131230739;
        public static final int art_list_view = 2131230740;
        public static final int art_show_img = 2131230728;
        public static final int art_show_iv = 2131230729;
        public static final int articleClassList = 2131230730;
        public static final int articleClassListChild = 2131230733;
        public static final int articleClassListGroup = 2131230735;
        public static final int articleClassifyTextView = 2131230731;
        public static final int articleExpandableListView = 2131230732;
        public static final int category_button = 2131230725;
        public static final int childText = 2131230734;
        public static final int description = 2131230763;
        public static final int feedback_age_spinner = 2131230771;
        public static final int feedback_content = 2131230770;
        public static final int feedback_gender_spinner = 2131230772;
        public static final int feedback_submit = 2131230773;
        public static final int feedback_title = 2131230769;
        public static final int feedback_umeng_title = 2131230768;
        public static final int groupIndicator = 2131230736;
        public static final int groupText = 2131230737;
        public static final int hotart_button = 2131230726;
        public static final int indexImage = 2131230745;
        public static final int indexTextAuthor = 2131230748;
        public static final int indexTextResource = 2131230747;
        public static final int indexTextTitle = 2131230746;
        public static final int index_baike_creator_info = 2131230750;
        public static final int index_baike_creator_iv = 2131230749;
        public static final int index_baike_expert_info = 2131230751;
        public static final int item_about = 2131230775;
        public static final int item_exit = 2131230776;
        public static final int item_feedback = 2131230774;
        public static final int loadImage = 2131230753;
        public static final int logo_button = 2131230724;
        public static final int main = 2131230752;
        public static final int notification = 2131230761;
        public static final int offersWebView = 2131230756;
        public static final int progress_bar = 2131230764;
        public static final int progress_text = 2131230760;
        public static final int rootId = 2131230766;
        public static final int title = 2131230762;
        public static final int umengBannerTop = 2131230767;
        public static final int wv_art_show = 2131230727;
    }

    public static final class layout {
        public static final int about = 2130903040;
        public static final int ad_show = 2130903041;
        public static final int art_abstract_main = 2130903042;
        public static final int art_show = 2130903043;
        public static final int art_show_img = 2130903044;
        public static final int article_classify_list = 2130903045;
        public static final int article_classify_list_child = 2130903046;
        public static final int article_classify_list_group = 2130903047;
        public static final int artlist = 2130903048;
        public static final int artlist_item = 2130903049;
        public static final int artlist_item_empty = 2130903050;
        public static final int index = 2130903051;
        public static final int index_for_image = 2130903052;
        public static final int load_image = 2130903053;
        public static final int main = 2130903054;
        public static final int offers_web_view = 2130903055;
        public static final int umeng_download_notification = 2130903056;
        public static final int umeng_feedback = 2130903057;
    }

    public static final class menu {
        public static final int menu_common = 2131165184;
    }

    public static final class string {
        public static final int about_intro = 2131099669;
        public static final int adImageUrl = 2131099673;
        public static final int adShowUrl = 2131099668;
        public static final int ads_art_title = 2131099657;
        public static final int app_artlist_latest_content_title = 2131099650;
        public static final int app_artlist_title_category = 2131099651;
        public static final int app_artlist_title_latest = 2131099649;
        public static final int app_artshow_title = 2131099652;
        public static final int app_baike_id = 2131099654;
        public static final int app_name = 2131099653;
        public static final int app_ver = 2131099670;
        public static final int art_list_per_count = 2131099671;
        public static final int art_list_summary_length = 2131099661;
        public static final int art_list_title_length = 2131099662;
        public static final int articleClassifyListTitle = 2131099664;
        public static final int category_button_name = 2131099655;
        public static final int diaoyuClassifyUrl = 2131099663;
        public static final int hello = 2131099648;
        public static final int hotarticle_button_name = 2131099656;
        public static final int index_text_author = 2131099660;
        public static final int index_text_resource = 2131099659;
        public static final int index_text_title = 2131099658;
        public static final int menu_about_title = 2131099665;
        public static final int menu_exit_title = 2131099666;
        public static final int menu_feedback_title = 2131099667;
        public static final int menu_offer_title = 2131099672;
    }
}
