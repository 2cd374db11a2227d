/*
 * Holds the string keys passed to analytics event calls elsewhere in the app, with one public
 * static final String per tracked action. The class has no state and no methods, so callers only
 * read the constants. Each value is the event identifier that gets recorded, while the Java name
 * is only how code refers to it. Most values match their constant names, but some do not, so a
 * constant's name does not reliably tell you which key it sends.
 */
package net.alvirix.wallet.util;

/**
 * 友盟统计事件
 *
 */
public class UMAgentEvent {

    /* 左滑删除 */
    public static final String type_left_swipe_delete = "type_left_swipe_delete";

    /* 自定义类型 */
    public static final String type_custom = "type_custom";

    public static final String type_long_press = "type_long_press";

    public static final String switch_basic_rate = "switch_basic_rate";

    public static final String mine_message = "mine_message";

    /**
     * The recorded key is "home_pushToPhoneCharge", not the constant's name. Renaming the constant
     * leaves the key unchanged, but editing the string records the action under a different event.
     */
    public static final String key_push_phone = "home_pushToPhoneCharge";

    public static final String invitation_code_submit = "invitation_code_submit";

    /* 记账超市 商品查看 */
    public static final String komoi_store_article_click = "komoi_store_article_click";
    /* 记账超市 商品赞 */
    public static final String komoi_store_article_love = "komoi_store_article_love";
    /* 记账超市 商品取消赞 */
    public static final String komoi_store_article_love_cancel = "komoi_store_article_love_cancel";
    /* 记账超市 商品分享 */
    public static final String komoi_store_article_share = "komoi_store_article_share";
    /* 记账超市 商品购买 */
    public static final String komoi_store_article_buy = "komoi_store_article_buy";

    /*转账*/
    public static final String wa_transfer = "wa_transfer";

    /*幸运豆页面*/
    public static final String beans_task = "beans_task";
    /**
     * This key sits under the same page comment as beans_task, but the two are separate events
     * with distinct keys.
     */
    public static final String beans_store = "beans_store";

    /*资产栏预算点击*/
    public static final String budget_open = "budget_open";
    /**
     * These three keys and budget_open above each stand alone as a full literal; none is built
     * from another.
     */
    public static final String budget_go_input = "budget_go_input";
    public static final String budget_close = "budget_close";
    public static final String budget_input_success = "budget_input_success";

    /*mine 统计点击*/
    public static final String mine_banner_ = "mine_banner_";

    /*选择钱包*/
    public static final String home_select_wallet = "home_select_wallet";
    /**
     * This key pairs with home_select_wallet above. Both are plain literals, so they only differ
     * because their strings differ.
     */
    public static final String home_select_account = "home_select_account";

    /*添加自定义icon */
    public static final String click_add_type = "click_add_type";
    /*添加自定义icon成功*/
    public static final String click_add_type_success = "click_add_type_success";
    /**
     * The add_click_ keys share a prefix, but each is written out in full; no code here joins the
     * prefix to a suffix.
     */
    public static final String add_click_wallet = "add_click_wallet";
    public static final String add_click_date = "add_click_date";
    public static final String add_click_book = "add_click_book";
    public static final String add_click_lbs = "add_click_lbs";
    public static final String add_click_photo = "add_click_photo";
    public static final String add_click_note = "add_click_note";

    public static final String login = "login";

    /*创建预约*/
    public static final String create_preOrder = "create_preOrder";
    /*删除预约*/
    public static final String delete_preOrder = "delete_preOrder";
    /**
     * The preOrder keys keep the camel-case spelling in their values. Any comparison made on the
     * recorded string has to match that case exactly.
     */
    public static final String preOrder_keepAccount = "preOrder_keepAccount";
    public static final String preOrder_pull_down = "preOrder_pull_down";
    public static final String preOrder_click_add = "preOrder_click_add";
    public static final String account_guide_add_bill = "account_guide_add_bill";

    /*统计账本分类*/
    public static final String search_type_all = "search_type_all";
    /**
     * These pair with search_type_all above; all three are separate fixed keys.
     */
    public static final String search_type_expend = "search_type_expend";
    public static final String search_type_income = "search_type_income";

    /*切换账本*/
    public static final String account_switch_account = "account_switch_account";

    /*添加新账本*/
    public static final String account_click_add_account = "account_click_add_account";
    /*点击添加账单*/
    public static final String account_bottom_right_add_bill = "account_bottom_right_add_bill";
    /*点击删除账本*/
    public static final String account_click_delete = "account_click_delete";
    /*添加完账本*/
    public static final String account_add_save = "account_add_save";

    /*点击添加资产*/
    public static final String main_add_wallet = "main_add_wallet";

    /*点击红包*/
    public static final String home_gift_beans = "home_gift_beans";
    /*引导录入的家账本*/
    public static final String home_guide_add_bill = "home_guide_add_bill";
    /*弹框跳转到事件*/
    public static final String home_push_event = "home_pushToEvent";
    /*跳转到预约*/
    public static final String home_push_preorder = "home_pushToPreOrder";
    /*账单地图跳转*/
    public static final String key_push_billmap = "home_pushToBillMap";
    /**
     * As with key_push_phone, the value here differs from the constant name, so searches for the
     * recorded key must use the string.
     */
    public static final String key_push_wonderful = "home_pushToWonderNoteAction";

    public static final String pie_click_query = "pie_click_query";

    /**
     * 启动页点击
     */
    public static final String logo_ad_ = "logo_ad_";

    /**
     * The logo_ keys from here on are complete keys, unlike logo_ad_ above, whose value ends in an
     * underscore.
     */
    public static final String logo_message_clear = "logo_message_clear";
    public static final String logo_message_click = "logo_message_click";
    public static final String logo_wallet_type_click = "logo_wallet_type_click";
    public static final String logo_want_purchase_click = "logo_want_purchase_click";
    public static final String logo_home_click = "logo_home_click";


    /**
     * Each login button and channel has its own fixed key; none is derived from login.
     */
    public static final String login_btn_forget_pwd = "login_btn_forget_pwd";

    public static final String login_btn_register = "login_btn_register";

    public static final String login_qq = "login_qq";

    public static final String login_weixin = "login_weixin";

    public static final String login_sina = "login_sina";

    public static final String fetch_pwd_send_code = "fetch_pwd_send_code";

    public static final String fetch_pwd_submit = "fetch_pwd_submit";

    /*导航栏皮肤喜好*/
    public static final String key_skin_open = "key_skin_open";
    /**
     * Pairs with key_skin_open as the opposite action, under its own literal key.
     */
    public static final String key_skin_close = "key_skin_close";

    /*账单地图日历点回今日*/
    public static final String calendar_backTo_today = "calendar_backTo_today";
    /*账单地图日历点添加账单*/
    public static final String calendar_add_bill = "calendar_add_bill";
    /*月账单详情月份切换*/
    public static final String monthDetail_switch_month = "monthDetail_switch_month";
}
