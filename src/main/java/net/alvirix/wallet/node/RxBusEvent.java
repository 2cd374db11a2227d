/*
 * Carries an int event id plus up to three untyped payload objects through RxBus. The constants
 * name the ids; each has a distinct value from 1000 to 1078, with 1063 declared before 1062. A
 * receiver tells events apart only by comparing getId() with these constants, and must cast the
 * payloads itself, since the class records nothing about their types.
 */
package net.alvirix.wallet.node;

/**
 * 功能:事件定义
 */
public class RxBusEvent {

    /**
     * Sync start, success and failure ids; a new id must take a value not already used in this
     * class (the highest now is 1078), since two equal constants could not be told apart by
     * receivers.
     */
    public static final int SYNC = 1000;
    public static final int SYNC_SUCCESS = 1001;
    public static final int SYNC_FAIL = 1002;
    public static final int UPDATE_AVATAR = 1003;
    public static final int UPDATE_BUDGET = 1004;
    public static final int MINE_UPDATE_USERINFO = 1005;
    public static final int LOGIN_SUCCESS = 1006;
    public static final int LOGIN_FAIL = 1007;
    public static final int SIGN_UP_SUCCESS = 1008;
    /**
     * DELETE_BOOK, UPDATE_BOOK and ADD_BOOK are distinct ids from UPDATE_ACCOUNT_BOOK and
     * DELETE_ACCOUNT_BOOK further down (1023, 1024); a receiver matching one set does not match
     * the other.
     */
    public static final int DELETE_BOOK = 1009;
    public static final int UPDATE_BOOK = 1010;
    public static final int ADD_BOOK = 1011;
    public static final int KEEP_ACCOUNT_SELECT_TYPE = 1012;//keep_account
    public static final int KEEP_ACCOUNT_REFRESH_TYPE = 1013;
    public static final int TYPE_SORT_SUCCESS = 1014;
    public static final int TYPE_DELETE_SUCCESS = 1015;
    public static final int BILL_ADD_PHOTO_SUCCESS = 1016;
    public static final int PICKER_PAGE_CHANGE = 1017;
    //第三方登录
    public static final int THIRD_OAUTH_SUCCESS = 1018;
    /**
     * A second OAuth success id with its own value, separate from THIRD_OAUTH_SUCCESS just above.
     */
    public static final int PINK_OAUTH_SUCCESS = 1019;
    //每日编辑刷新预算
    public static final int BUDGET_DAY_UPDATE = 1020;
    //获取用户信息
    public static final int GET_USER_INFO = 1021;

    //账本功能
    public static final int SWITCH_ACCOUNT_BOOK = 1022;
    //编辑账本成功
    public static final int UPDATE_ACCOUNT_BOOK = 1023;
    //删除账本成功
    public static final int DELETE_ACCOUNT_BOOK = 1024;
    //加锁失败
    public static final int LOCK_FAIL = 1025;
    //加锁成功
    public static final int LOCK_SUCCESS = 1026;
    //设置手势密码成功
    public static final int MODIFY_PSW_SUCCESS = 1027;
    //验证手势密码成功
    public static final int VERIFY_PSW_SUCCESS = 1028;
    //SESSION_TOKEN 失效
    public static final int SESSION_TOKEN_EXPIRE = 1029;
    //皮肤更新成功
    public static final int SKIN_UPDATE_SUCCESS = 1030;
    //分享皮肤成功
    public static final int SKIN_SHARE_SUCCESS = 1031;
    //详情分享皮肤成功
    public static final int SKIN_DETAIL_SHARE_SUCCESS = 1032;
    //皮肤下载完成
    public static final int SKIN_DOWN_SUCCESS = 1033;
    //皮肤购买成功
    public static final int SKIN_BUY_SUCCESS = 1034;
    //皮肤购买失败
    public static final int SKIN_BUY_FAIL = 1035;
    //卡类-发卡行选择
    public static final int CARD_ISSUERS_CHOOSE = 1036;

    //添加电子钱包账户成功
    public static final int WALLET_ACCOUNT_ADD_SUCCESS = 1037;
    //更新电子钱包账户成功
    public static final int WALLET_ACCOUNT_UPDATE_SUCCESS = 1038;
    //更新电子钱包账户余额
    public static final int WALLET_ACCOUNT_TRANSFER_UPDATE = 1039;
    //电子钱包账户删除成功
    public static final int WALLET_ACCOUNT_DELETE_SUCCESS = 1040;
    //账户刷新
    public static final int MINE_WALLET_ACCOUNT_REFRESH = 1041;
    //想买列表添加成功
    public static final int WANT_PURCHASE_ADD_SUCCESS = 1042;
    //想买列表删除成功
    public static final int WANT_PURCHASE_DELETE_SUCCESS = 1043;
    //关闭想买并刷新余额
    public static final int WANT_PURCHASE_REFRESH_WALLET_ACCOUNT = 1044;
    //想买成功添加账本
    public static final int WANT_PURCHASE_ADD_BOOK = 1045;
    //开始导入
    public static final int PINK_IMPORT_START = 1046;
    //导入失败
    public static final int PINK_IMPORT_FAIL = 1047;
    //导入完成
    public static final int PINK_IMPORT_SUCCESS = 1048;
    //无法导入该文件（无数据）
    public static final int PINK_IMPORT_NO_DATA = 1049;
    //积分获取成功
    public static final int BEANS_GET_SUCCESS = 1050;
    //积分获取成功以任务形式
    public static final int BEANS_TASK_SUCCESS = 1051;
    //分享应用成功
    public static final int SHARE_APP_SUCCESS = 1052;
    //获取orderId支付成功
    public static final int PAY_ORDER_ID = 1053;
    //获取入驻邀请码成功
    public static final int INVITATION_CODE_SUCCESS = 1054;
    //切换汇率
    public static final int EXCHANGE_RATE_UPDATE = 1055;
    //消息已读
    public static final int MESSAGE_READ_SUCCESS = 1056;
    //消息收藏状态改变
    public static final int MESSAGE_COLLECT_SUCCESS = 1057;
    //消息点赞状态改变
    public static final int MESSAGE_PRAISE_SUCCESS = 1058;
    //获取大家族成功
    public static final int GET_INTIMATE_GROUP_SUCCESS = 1059;
    //banner点击执行Action成功
    public static final int BANNER_CLICK_ACTION = 1060;
    //获取照片详情的bundle成功
    public static final int PHOTO_DETAIL_BUNDLE = 1061;

    //非正式账号更新uuid
    public static final int TEMP_ACCOUNT_UPDATE_UUID = 1063;
    //每日事件刷新成功
    public static final int EVENT_DAY_UPDATE_SUCCESS = 1062;
    //话费支付成功后
    public static final int PHONE_PAY_SUCCESS_BACK = 1064;
    //主页双击
    public static final int MAIN_HOME_DOUBLE_CLICK = 1065;
    //电子钱包刷新总金额
    public static final int WALLET_ACCOUNT_TOTAL_REFRESH = 1066;
    //话费订单支付
    public static final int PHONE_CHARGE_PAY_ORDER = 1067;
    //精彩账单完成
    public static final int WONDERFUL_BILL_FINISH = 1068;
    /**
     * These two ids have no comment of their own; 1069 and 1070 directly follow
     * WONDERFUL_BILL_FINISH (1068).
     */
    public static final int WONDERFUL_NOTE_SUCCESS = 1069;
    public static final int WONDERFUL_SUCCESS = 1070;
    //记账本显示或者隐藏
    public static final int MAIN_DRAWABLE_BOOK = 1071;
    //记账本关闭
    public static final int MAIN_DRAWABLE_BOOK_CLOSE = 1072;

    //我的界面-小home红点
    public static final int MINE_NEW = 1073;
    //komoi店铺-取消喜欢
    public static final int KOMOI_STORE_LOVE_CANCEL = 1074;
    //首页引导-账本显示
    public static final int HOME_GUIDE_ACCOUNT_SHOW = 1075;

    //商店应用详情-购买
    public static final int KOMOI_STORE_APP_BUY = 1076;
    //签到
    public static final int SIGN_CHECKIN = 1077;
    //签到成功
    public static final int SIGN_CHECKIN_SUCCESS = 1078;


    /**
     * Selects the meaning of the event; it is a plain int, so any value is accepted, including one
     * that matches no constant.
     */
    private int id;
    /**
     * object, object2 and object3 hold the payloads in argument order; any not passed to the
     * constructor stay null, so receivers must check before casting or using them.
     */
    private Object object;
    private Object object2;
    private Object object3;

    /**
     * Event with only an id and all three payloads null, e.g. new RxBusEvent(RxBusEvent.SYNC) as a
     * bare signal.
     */
    public RxBusEvent(int id) {
        this.id = id;
    }

    /**
     * Event with one payload in object; object2 and object3 stay null.
     */
    public RxBusEvent(int id, Object object) {
        this.id = id;
        this.object = object;
    }

    public RxBusEvent(int id, Object object, Object object2) {
        this.id = id;
        this.object = object;
        this.object2 = object2;
    }

    /**
     * Full form: the payloads land in object, object2 and object3 in the order given.
     */
    public RxBusEvent(int id, Object object, Object object2, Object object3) {
        this.id = id;
        this.object = object;
        this.object2 = object2;
        this.object3 = object3;
    }

    public int getId() {
        return id;
    }

    /**
     * The fields are mutable, and RxBus hands the same instance to every matching subscriber, so a
     * change made through a setter by one receiver is seen by every other receiver of that event.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the raw payload; the receiver casts it to the type the sender used for this id.
     */
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject2() {
        return object2;
    }

    public void setObject2(Object object2) {
        this.object2 = object2;
    }

    public Object getObject3() {
        return object3;
    }

    public void setObject3(Object object3) {
        this.object3 = object3;
    }
}
