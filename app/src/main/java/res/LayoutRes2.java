/*
 * Maps field names to R.layout ids, so code refers to layouts through one holder; each field holds
 * the same int as the R entry it names. Android resource names must be lowercase, so camel-case
 * fields point at all-lowercase files: labelItem points at labelitem, and activitySplash at
 * activitysplash.
 */
package res;

/**
 * Layouts the code inflates through this holder (one field per name the code uses).
 */
public final class LayoutRes2 {
    /**
     * To rename a layout file, change only the right-hand side here; the field name can stay as it
     * is, and callers keep compiling.
     */
    public static final int labelItem = R.layout.labelitem;
    public static final int A3 = R.layout.a3;
    public static final int C0 = R.layout.c0;
    /**
     * These snake-case fields keep the layout's own name, so field and file match one to one.
     */
    public static final int city_activity_layout = R.layout.city_activity_layout;
    public static final int city_resold_layout = R.layout.city_resold_layout;
    /**
     * There is one layout per home fragment variant, and the suffix letter of each field is the
     * same as in its file name.
     */
    public static final int fragment_home_a = R.layout.fragment_home_a;
    public static final int fragment_home_b = R.layout.fragment_home_b;
    public static final int fragment_home_d = R.layout.fragment_home_d;
    public static final int fragment_home_e = R.layout.fragment_home_e;
    public static final int fragment_home_e_tuan_tab = R.layout.fragment_home_e_tuan_tab;
    public static final int home_c_count_info_view = R.layout.home_c_count_info_view;
    public static final int home_c_dating_view = R.layout.home_c_dating_view;
    public static final int info_classified_layout = R.layout.info_classified_layout;
    /**
     * item_home_c_resold and item_home_c_resold_image are two separate layouts. Which one is used
     * is decided by the code that inflates them.
     */
    public static final int item_home_c_resold = R.layout.item_home_c_resold;
    public static final int item_home_c_resold_image = R.layout.item_home_c_resold_image;
    public static final int item_home_c_selection_house = R.layout.item_home_c_selection_house;
    public static final int item_home_d_nearby_restaurant = R.layout.item_home_d_nearby_restaurant;
    // 壳、启动页与网页
    public static final int activitySplash = R.layout.activitysplash;
    /**
     * activity_home_module and activity_module are separate files, so editing one shell's layout
     * does not change the other.
     */
    public static final int activity_home_module = R.layout.activity_home_module;
    public static final int activity_module = R.layout.activity_module;
    public static final int dialogPrivacy = R.layout.dialogprivacy;
    public static final int fragment_page_load = R.layout.fragment_page_load;
    public static final int itemGuide = R.layout.itemguide;
    public static final int G4 = R.layout.g4;
    public static final int H4 = R.layout.h4;
    // 自定义首页与列表页签
    public static final int view_custom_home_adv = R.layout.view_custom_home_adv;
    public static final int view_custom_home_nav_group = R.layout.view_custom_home_nav_group;
    public static final int view_chome_notification_roll_style = R.layout.view_chome_notification_roll_style;
    public static final int view_chome_title_bar_search = R.layout.view_chome_title_bar_search;
    public static final int dropdown_menu_popup = R.layout.dropdown_menu_popup;
    public static final int i = R.layout.i;
    public static final int L6 = R.layout.l6;
    public static final int y7 = R.layout.y7;
    /**
     * Several pairs below share words but not a resource. For example, item_loading and
     * itemLoading point at item_loading and itemloading, which are two distinct files, so editing
     * one leaves the other as it was.
     */
    public static final int item_loading = R.layout.item_loading;
    public static final int item_no_data = R.layout.item_no_data;
    public static final int itemLoading = R.layout.itemloading;
    public static final int itemNoData = R.layout.itemnodata;
    /**
     * Each loading and no-data variant points at its own file, so swapping a field for a similarly
     * named one changes what the screen shows.
     */
    public static final int view_loading_min = R.layout.view_loading_min;
    public static final int view_no_data_cart = R.layout.view_no_data_cart;
    /**
     * loading, noData, loadingLayout, noDataLayout, viewLoading and viewNoData are camel-case
     * aliases of the lowercase files loading, nodata, loadinglayout, nodatalayout, viewloading and
     * viewnodata.
     */
    public static final int loading = R.layout.loading;
    public static final int noData = R.layout.nodata;
    public static final int loadingLayout = R.layout.loadinglayout;
    public static final int noDataLayout = R.layout.nodatalayout;
    public static final int viewLoading = R.layout.viewloading;
    public static final int viewNoData = R.layout.viewnodata;
    /**
     * The style2, info and post no-data variants are separate layouts, and each is picked by
     * whichever screen inflates it.
     */
    public static final int viewNoDataStyle2 = R.layout.viewnodatastyle2;
    public static final int viewNoDataInfo = R.layout.viewnodatainfo;
    public static final int viewNoDataPost = R.layout.viewnodatapost;
    /**
     * loading_view, no_data_view, view_loading and view_no_data keep snake-case names. They are
     * therefore different resources from viewLoading and viewNoData above, even where the words
     * match.
     */
    public static final int loading_view = R.layout.loading_view;
    public static final int no_data_view = R.layout.no_data_view;
    public static final int view_loading = R.layout.view_loading;
    public static final int view_no_data = R.layout.view_no_data;
    public static final int hintLayout = R.layout.hintlayout;
    public static final int item_banner_indicator = R.layout.item_banner_indicator;
    public static final int layout_chome_adv_banner = R.layout.layout_chome_adv_banner;
    public static final int viewCustomHomeShimmer = R.layout.viewcustomhomeshimmer;
    public static final int view_custom_home_list_info_tag = R.layout.view_custom_home_list_info_tag;
    public static final int item_custom_home_marketing_title = R.layout.item_custom_home_marketing_title;
    // 我的、消息、聊天、搜索、城市、地图与支付
    public static final int activity_kuman_chat = R.layout.activity_kuman_chat;
    /**
     * The one- and two-character fields in this group point at lowercase files of the same
     * characters; for example, R4 points at r4.
     */
    public static final int f_clear_notice_layout = R.layout.f_clear_notice_layout;
    public static final int v7 = R.layout.v7;
    public static final int f3 = R.layout.f3;
    public static final int R4 = R.layout.r4;
    public static final int activity_search = R.layout.activity_search;
    public static final int hot_search_item = R.layout.hot_search_item;
    public static final int fragmentMessage = R.layout.fragmentmessage;
    /**
     * Each pay dialog here has its own layout, separate from fragment_common_pay.
     */
    public static final int dialog_give_up_to_pay = R.layout.dialog_give_up_to_pay;
    public static final int dialog_pay_reward_success = R.layout.dialog_pay_reward_success;
    public static final int dialog_pay_success_with_get_phone = R.layout.dialog_pay_success_with_get_phone;
    public static final int fragment_common_pay = R.layout.fragment_common_pay;
    public static final int layout_toast = R.layout.layout_toast;
    public static final int dialog_report = R.layout.dialog_report;
    public static final int dialog_rewards = R.layout.dialog_rewards;
    public static final int f_choice_nav_map = R.layout.f_choice_nav_map;
    public static final int fragment_lower_cities = R.layout.fragment_lower_cities;
    /**
     * The listitem_*_m2 fields keep the m2 suffix, so searching for a file name finds each of its
     * uses.
     */
    public static final int listitem_alpha_city_m2 = R.layout.listitem_alpha_city_m2;
    public static final int listitem_alpha_index_m2 = R.layout.listitem_alpha_index_m2;
    public static final int listitem_search_result_city_m2 = R.layout.listitem_search_result_city_m2;
    public static final int h5 = R.layout.h5;
    public static final int dialog_system_announce = R.layout.dialog_system_announce;
    public static final int dialog_toggle_city = R.layout.dialog_toggle_city;
    public static final int e0 = R.layout.e0;
    public static final int view_chat_msg_status = R.layout.view_chat_msg_status;
}
