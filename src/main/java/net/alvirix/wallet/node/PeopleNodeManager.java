/*
 * Process-wide singleton that keeps the current user's data in memory and mirrors it to key-value
 * storage through SPUtils. It holds two records, a UserNode saved as JSON under "user_node" and a
 * deprecated PeopleNode under "user_info", and both paths read and write the same "isLogin_1.3"
 * flag. Each setter saves at once, and each clear saves and then reloads.
 */
package net.alvirix.wallet.node;

import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;

/**
 * 功能:用户信息
 */
public class PeopleNodeManager {

    private PeopleNode peopleNode;
    private UserNode userNode;
    /**
     * The initial true is overwritten in the constructor, since both load methods assign login
     * from storage.
     */
    private boolean login = true;//用户是否已登录过

    private static PeopleNodeManager instance;

    /**
     * Loads PeopleNode first and UserNode second; both read the same stored flag, so login ends up
     * as stored either way.
     */
    private PeopleNodeManager() {
        loadPeopleNode();
        loadUserNode();
    }

    /**
     * synchronized makes the lazy creation happen at most once even when several threads call this
     * first.
     */
    public static synchronized PeopleNodeManager getInstance() {
        if (null == instance)
            instance = new PeopleNodeManager();
        return instance;
    }

    /**
     * 获取用户是否登录过
     */
    public boolean isLogin() {
        return login;
    }


    //=========================================   UserNode  ====================================================

    /**
     * 用户登录
     *
     * @param user 用户信息
     */
    public void loginUserNode(UserNode user) {
        login = true;
        setUserNode(user);
    }

    /**
     * 保存用户信息
     */
    public void setUserNode(UserNode user) {
        // user must not be null: saveUserNode calls toJson on it and would throw
        // NullPointerException.
        userNode = user;
        saveUserNode();
    }

    /**
     * 清空用户信息
     */
    public void clearUserNode() {
        // Writes an empty UserNode and login false to storage, then reloads, so afterwards
        // userNode is whatever parsing the stored empty JSON yields, or a new UserNode if parsing
        // returns null.
        login = false;
        userNode = new UserNode();
        saveUserNode();
        loadUserNode();
    }

    /**
     * 获取用户信息
     */
    public UserNode getUserNode() {
        return userNode;
    }

    /**
     * 获取用户ID
     */
    public int getUid() {
        return userNode.getId();
    }

    private void saveUserNode() {
        SPUtils.put(FApplication.appContext, "isLogin_1.3", Boolean.valueOf(login));
        SPUtils.put(FApplication.appContext, "user_node", userNode.toJson());
    }

    private void loadUserNode() {
        login = SPUtils.getBoolean(FApplication.appContext, "isLogin_1.3");
        userNode = PinkJSON.parseObject(SPUtils.getString(FApplication.appContext, "user_node"), UserNode.class);
        // The fallback keeps userNode non-null after every load, which getUid relies on.
        if (null == userNode) userNode = new UserNode();
    }

    //=========================================   PeopleNode  ====================================================

    /**
     * 获取用户信息
     */
    @Deprecated
    public PeopleNode getPeopleNode() {
        return peopleNode;
    }

    /**
     * 获取用户ID
     */
    @Deprecated
    public String getObjectId() {
        return peopleNode.getObjectId();
    }

    /**
     * 保存用户信息
     */
    @Deprecated
    public void setPeopleNode(PeopleNode user) {
        peopleNode = user;
        savePeopleNode();
    }

    /**
     * 用户登录
     *
     * @param user 用户信息
     */
    @Deprecated
    public void loginPeopleNode(PeopleNode user) {
        login = true;
        setPeopleNode(user);
    }

    @Deprecated
    private void savePeopleNode() {
        SPUtils.put(FApplication.appContext, "isLogin_1.3", Boolean.valueOf(login));
        SPUtils.put(FApplication.appContext, "user_info", peopleNode.toJson());
    }

    /**
     * 清空用户信息
     */
    @Deprecated
    public void clearPeopleNode() {
        login = false;
        savePeopleNode();
        loadPeopleNode();
    }

    @Deprecated
    private void loadPeopleNode() {
        login = SPUtils.getBoolean(FApplication.appContext, "isLogin_1.3");
        // user_info is parsed only when the stored flag is true; otherwise the field keeps its
        // previous value, and the next line replaces it only when that value is null.
        if (login)
            peopleNode = PinkJSON.parseObject(SPUtils.getString(FApplication.appContext, "user_info"), PeopleNode.class);
        if (null == peopleNode) peopleNode = new PeopleNode();
    }
}
