package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.text.TextUtils;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.web.BaseWebViewActivity;
import net.alvirix.wallet.activity.web.MessageWebActivity;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.ApiBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.message.MessageNode;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.BaseLaunchNode;
import net.alvirix.wallet.node.LaunchNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.presenter.contract.MessageContract;
import net.alvirix.wallet.util.ActionUtil;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.ToastUtil;

/**
 * Loads the paged message list, routes item taps and keeps the read, collect and praise flags in
 * step with the view.
 */
public class MessagePresenter implements MessageContract.IMessagePresenter {
    //首次获取数据
    public static final int FIRST_GET = 0;
    //刷新成功
    public static final int REFRESH_SUCCESS = 1;
    //加载更多成功
    public static final int LOAD_MORE_SUCCESS = 2;
    //加载更多结束
    public static final int LOAD_MORE_END = 3;
    //加载发生了错误
    public static final int LOAD_MORE_FAIL = 4;
    //页
    private int page_index = 0;
    //分页大小
    private int page_size = 20;

    private Activity activity;
    private MessageContract.IMessageView view;

    public MessagePresenter(Activity activity,MessageContract.IMessageView view) {
        this.activity = activity;
        this.view = view;
    }

    //获取消息列表
    @Override
    public void getMessageList() {
        loadMessages(FIRST_GET);
    }

    /**
     * 加载消息内容
     * @param loadType 类型
     */
    private void loadMessages(final int loadType) {
        // The loadType names double as the kind of request and the state reported afterwards. The
        // offset skips whole pages: page_index 2 with page_size 20 requests 20 items from offset
        // 40.
        HttpClient.getInstance().enqueue(ApiBuild.getMessageList(page_index * page_size, page_size), new BaseResponseHandler<MessageNode>(activity, MessageNode.class) {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                super.onSuccess(httpResponse);
                MessageNode messageNode = (MessageNode) httpResponse.getObject();
                // Only loadMoreData requests reach this branch, so their results are appended
                // rather than replacing the list.
                if (loadType != FIRST_GET && loadType != REFRESH_SUCCESS) {
                    appendMessageResult(messageNode);
                } else {
                    handleMessageResult(messageNode, loadType);
                }
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                // A failed refresh still calls onRefreshSuccess, so the refresh state is ended. A
                // failed load reports loadMoreFailed. page_index is left unchanged, so the same
                // page is requested again next time.
                if (loadType == FIRST_GET || loadType == REFRESH_SUCCESS) view.updateEmptyView();
                if (loadType == REFRESH_SUCCESS) {
                    view.onRefreshSuccess();
                } else if (loadType == LOAD_MORE_SUCCESS) {
                    view.loadMoreFailed();
                }
            }
        });
    }

    /**
     * 消息结果处理
     * @param messageNode 消息数据
     */
    private void handleMessageResult(MessageNode messageNode, int loadType) {
        // An unsuccessful or empty result shows the empty view for a first load or refresh. It
        // does not advance page_index.
        if (messageNode == null || !messageNode.isResult()) {
            handleEmptyState(loadType);
            return;
        }
        List<MessageNode.ListBean> newList = messageNode.getList();
        if (newList == null || newList.size() == 0) {
            handleEmptyState(loadType);
            return;
        }
        // Stores the created time of the first item under a per-uid key.
        // MinePresenter.getMessageRead counts only items newer than this as unread. Event 1056 is
        // sent after the time is stored.
        if (loadType == FIRST_GET) { //redpoint
            SPUtils.put(activity, "komo_message", "komo_message_" + PeopleNodeManager.getInstance().getUid() + "_last_time", newList.get(0).getCreated_time());
            RxBus.getDefault().send(new RxBusEvent(1056));
        }
        // page_index advances only after a non-empty page, so the next load fetches the following
        // offset.
        page_index++;
        view.updateMessage(newList);
        notifyLoadState(loadType);
    }

    /**
     * 追加刷新
     * @param messageNode
     */
    private void appendMessageResult(MessageNode messageNode) {
        // An unsuccessful or empty append means there are no further pages, and is reported as
        // LOAD_MORE_END.
        if (messageNode == null || !messageNode.isResult()) {
            handleEmptyState(LOAD_MORE_END);
            return;
        }
        List<MessageNode.ListBean> newList = messageNode.getList();
        if (newList == null || newList.size() == 0) {
            handleEmptyState(LOAD_MORE_END);
            return;
        }
        page_index ++;
        view.addMessage(newList);
        notifyLoadState(LOAD_MORE_SUCCESS);
    }

    /**
     * 没有数据的情况
     * @param loadType 类型
     */
    private void handleEmptyState(int loadType) {
        // FIRST_GET has no load state to report, so notifyLoadState does nothing for it.
        if (loadType == FIRST_GET || loadType == REFRESH_SUCCESS) view.updateEmptyView();
        notifyLoadState(loadType);
    }

    /**
     * 通知
     * @param loadType 类型
     */
    private void notifyLoadState(int loadType) {
        if (loadType == REFRESH_SUCCESS) {
            view.onRefreshSuccess();
        } else if (loadType == LOAD_MORE_SUCCESS) {
            view.loadMoreSuccess();
        } else if (loadType == LOAD_MORE_END) {
            view.loadMoreEnd();
        }
    }

    @Override
    public void itemClick(MessageNode.ListBean messageData) {
        // Type 2 messages do nothing on tap. Types 0 and 1 open web pages. Any other type treats
        // the url as an action link.
        if (messageData.getType() == 2) return;
        if (messageData.getType() == 0 || messageData.getType() == 1) {
            String url = messageData.getUrl();
            if (messageData.getType() == 1) {
                // The uid is joined with "&", so it is added as a further query parameter of the
                // url as given.
                url = url + "&uid=" + PeopleNodeManager.getInstance().getUid();
            }
            if (messageData.getType() == 0) {
                // Only type 0 passes the message id on to the page it opens.
                MessageWebActivity.startActivity(activity, messageData.getTitle(), url, messageData.getId());
            } else {
                BaseWebViewActivity.startActivity(activity, messageData.getTitle(), url);
            }
        } else {
            String link = messageData.getUrl();
            if (!TextUtils.isEmpty(link)) {
                ActionUtil actionUtil = new ActionUtil(activity);
                actionUtil.startAction(link);
            } else {
                // An empty link shows the please_changeto_newversion toast instead of starting an
                // action.
                ToastUtil.makeToast(activity, activity.getString(R.string.please_changeto_newversion));
            }
        }
    }

    @Override
    public void onRefresh() {
        // A refresh starts again from offset 0.
        page_index = 0;
        loadMessages(REFRESH_SUCCESS);
    }

    @Override
    public void loadMoreData() {
        loadMessages(LOAD_MORE_SUCCESS);
    }

    @Override
    public void readMessage(List<MessageNode.ListBean> allDatas, String message_id) {
        // Updates only the first item whose id matches, then refreshes that one row. An id with no
        // match changes nothing.
        for (int i = 0; i < allDatas.size(); i++) {
            MessageNode.ListBean listBean = allDatas.get(i);
            if (listBean.getId().equals(message_id)) {
                listBean.setIn_read(true);
                view.updateMessage(i, listBean);
                break;
            }
        }
    }

    @Override
    public void collectMessage(List<MessageNode.ListBean> allDatas, String message_id, boolean is_collect) {
        // Uses the same single-match update as readMessage, applied to the collect flag.
        for (int i = 0; i < allDatas.size(); i++) {
            MessageNode.ListBean listBean = allDatas.get(i);
            if (listBean.getId().equals(message_id)) {
                listBean.setIn_collect(is_collect);
                view.updateMessage(i, listBean);
                break;
            }
        }
    }

    @Override
    public void praiseMessage(List<MessageNode.ListBean> allDatas, String message_id, boolean is_praise) {
        // Uses the same single-match update as readMessage, applied to the praise flag.
        for (int i = 0; i < allDatas.size(); i++) {
            MessageNode.ListBean listBean = allDatas.get(i);
            if (listBean.getId().equals(message_id)) {
                listBean.setIn_praise(is_praise);
                view.updateMessage(i, listBean);
                break;
            }
        }
    }

    @Override
    public void showADMessage() {
        // Shows the first non-null promo ad whose id is "ad_message". Nothing happens when the
        // cache or the ad list is empty, or when no such ad exists.
        String launchStr = SPUtils.getString(activity, "launch", "launch", "");
        if (TextUtils.isEmpty(launchStr)) return;
        LaunchNode launchNode = PinkJSON.parseObject(launchStr, LaunchNode.class);
        if (launchNode == null) return;
        List<BaseLaunchNode> ad_message_list = launchNode.getPromo_ads();
        if (ad_message_list == null || ad_message_list.size() == 0) return;
        BaseLaunchNode baseLaunchNode = null;
        for (BaseLaunchNode ad_message_node : ad_message_list) {
            if (ad_message_node != null) {
                if ("ad_message".equals(ad_message_node.getId())) {
                    baseLaunchNode = ad_message_node;
                    break;
                }
            }
        }
        if (baseLaunchNode != null)
            view.showADMessage(baseLaunchNode);
    }

}
