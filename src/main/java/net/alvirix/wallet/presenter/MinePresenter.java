package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.web.PinkWebJSActivity;
import net.alvirix.wallet.net.node.message.MessageNode;
import net.alvirix.wallet.node.LaunchNode;
import net.alvirix.wallet.node.MineGridNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.presenter.contract.MineContract;
import net.alvirix.wallet.util.ActionUtil;
import net.alvirix.wallet.util.ActivityLib;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;

/**
 * Builds the mine grid from fixed local entries plus activity entries from the cached launch data.
 * It also handles grid taps, banner taps and the message badge.
 */
public class MinePresenter implements MineContract.IMinePresenter {
    private Activity activity;
    private MineContract.IMineView view;

    private List<MineGridNode> gridNodes;

    private ActionUtil actionUtil;

    public MinePresenter(Activity activity, MineContract.IMineView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void initListParams() {
        boolean isShowMineNew = false;
        // Each call starts a fresh list, so a rebuild after a click replaces gridNodes entirely.
        gridNodes = new ArrayList<>();

        MineGridNode mineItem01 = new MineGridNode.Builder()
                .title(activity.getString(R.string.love_title))
                .isLocal(true)
                .resIcon(R.drawable.mine_love)
                .action("android.intent.action.collect")
                .build();

        MineGridNode mineItem05 = new MineGridNode.Builder()
                .title(activity.getString(R.string.mine_rate))
                .isLocal(true)
                .resIcon(R.drawable.mine_rate)
                .action("pinkwalletsns://user/rate")
                .build();

        MineGridNode mineItem02 = new MineGridNode.Builder()
                .title(activity.getString(R.string.mine_skin))
                .isLocal(true)
                .resIcon(R.drawable.mine_skin)
                .action("pinkwalletsns://theme/buy?id=")
                .build();

        MineGridNode mineItem03 = new MineGridNode.Builder()
                .title(activity.getString(R.string.mine_share))
                .isLocal(true)
                .resIcon(R.drawable.mine_share)
                .action("pinkwalletsns://app/share")
                .build();

        MineGridNode mineItem04 = new MineGridNode.Builder()
                .title(activity.getString(R.string.mine_invitation))
                .isLocal(true)
                .resIcon(R.drawable.mine_invitation)
                .action("pinkwalletsns://user/invitation")
                .build();

        MineGridNode mineItem06 = new MineGridNode.Builder()
                .title(activity.getString(R.string.use_help))
                .isLocal(true)
                .resIcon(R.drawable.mine_feedback)
                .action("pinkwalletsns://user/feedback")
                .build();

        // The grid starts with these three local entries in this order. Activity entries are
        // inserted among them by position.
        gridNodes.add(mineItem01);

        gridNodes.add(mineItem05);
        gridNodes.add(mineItem06);

        String launchStr = SPUtils.getString(activity, "launch", "launch", "");
        if (!TextUtils.isEmpty(launchStr)) {
            LaunchNode launchNode = PinkJSON.parseObject(launchStr, LaunchNode.class);
            if (launchNode != null) {
                List<LaunchNode.ActivitiesBean> activitiesBeanList = launchNode.getActivities();
                if (activitiesBeanList != null && activitiesBeanList.size() != 0) {
                    for (LaunchNode.ActivitiesBean activitiesBean : activitiesBeanList) {
                        // A negative position defaults to 2, which places the entry after the
                        // first two local entries.
                        if (activitiesBean.getPosition() < 0) {
                            activitiesBean.setPosition(2);
                        }
                    }
                    // Bubble sort ascending by position. It swaps only on a strictly greater
                    // position, so entries with equal positions keep their server order.
                    for (int i = 0; i < activitiesBeanList.size(); i++) {
                        for (int j = 0; j < activitiesBeanList.size() - i - 1; j++) {
                            if (activitiesBeanList.get(j).getPosition() > activitiesBeanList.get(j + 1).getPosition()) {
                                LaunchNode.ActivitiesBean activitiesTemp = activitiesBeanList.get(j);
                                activitiesBeanList.set(j, activitiesBeanList.get(j + 1));
                                activitiesBeanList.set(j + 1, activitiesTemp);
                            }
                        }
                    }
                    int actList = activitiesBeanList.size();
                    for (int i = 0; i < actList; i++) {
                        boolean shall = false;
                        LaunchNode.ActivitiesBean mineBanner = activitiesBeanList.get(i);
                        String type = mineBanner.getType();
                        if (!TextUtils.isEmpty(type)) {
                            // An entry needs a type, plus a link unless its type is "down". A
                            // "native" entry also needs the linked app to be installed; other
                            // types always show.
                            if (!TextUtils.isEmpty(mineBanner.getLink())
                                    || "down".equals(type)) {
                                if ("native".equals(type)) {
                                    if (ActionUtil.isInstalled(activity, mineBanner.getLink())) {
                                        shall = true;
                                    }
                                } else if ("web".equals(type)) {
                                    shall = true;
                                } else if ("safari".equals(type)) {
                                    shall = true;
                                } else {
                                    shall = true;
                                }
                                if (shall) {
                                    // Seen state uses the same id + "_" + created_time key as
                                    // MainPresenter. The key is stored on the node so that
                                    // itemClick can mark it.
                                    boolean isNew = !SPUtils.getBoolean(activity, mineBanner.getId() + "_" + mineBanner.getCreated_time());
                                    if (isNew) isShowMineNew = true;
                                    MineGridNode mineGridNode = new MineGridNode.Builder()
                                            .title(mineBanner.getTitle())
                                            .isLocal(false)
                                            .urlIcon(mineBanner.getImage())
                                            .link(mineBanner.getLink())
                                            .activities_id(mineBanner.getId())
                                            .hint(mineBanner.getHint())
                                            .type(mineBanner.getType())
                                            .isNew(isNew)
                                            .isHot(mineBanner.getHot() == 1)
                                            .spKey(mineBanner.getId() + "_" + mineBanner.getCreated_time())
                                            .down_url(mineBanner.getDown_url())
                                            .build();
                                    // The position indexes the grid as built so far and is clamped
                                    // to its end. With three local entries, position 1 lands
                                    // between the first two, and position 10 is appended at index
                                    // 3. Later inserts at the same index push earlier ones right,
                                    // so two entries both at position 1 end up in reverse of the
                                    // sorted order.
                                    int position = mineBanner.getPosition();
                                    if (position < 0) {
                                        position = 2;
                                    } else if (position > gridNodes.size() - 1) {
                                        position = gridNodes.size();
                                    }
                                    gridNodes.add(position, mineGridNode);
                                }
                            }
                        }
                    }
                }
            }
        }

        // pad the grid with empty cells to fill the last row of three
        int gridNodeSize = gridNodes.size() % 3;
        // Example: 5 entries give 5 % 3 = 2, so one empty cell is added. A multiple of three gets
        // none.
        if (gridNodeSize != 0) {
            for (int i = 0; i < 3 - gridNodeSize; i++) {
                MineGridNode mineGrid = new MineGridNode.Builder()
                        .isEmpty(true)
                        .build();
                gridNodes.add(mineGrid);
            }
        }

        // The unseen flag is sent before the list is handed to the view.
        RxBus.getDefault().send(new RxBusEvent(1073, isShowMineNew));
        view.updateListView(gridNodes);

    }

    @Override
    public void itemClick(int position) {
        MineGridNode mineGridNode = gridNodes.get(position);
        // Padding cells ignore taps.
        if (mineGridNode.isEmpty()) return;
        // One ActionUtil is created on first tap and reused afterwards.
        if (actionUtil == null) {
            actionUtil = new ActionUtil(activity);
        }
        if (mineGridNode.isLocal()) {
            actionUtil.startAction(mineGridNode.getAction());
            // Local entries are identified for analytics by comparing their titles with string
            // resources.
            if (activity.getString(R.string.mine_skin).equals(mineGridNode.getTitle())) {
                MobclickAgent.onEvent(activity, "theme_shop_entrance");
            }
            if (activity.getString(R.string.mine_set).equals(mineGridNode.getTitle())) {
                MobclickAgent.onEvent(activity, "mine_set_account");
            }
            if (activity.getString(R.string.use_help).equals(mineGridNode.getTitle())) {
                MobclickAgent.onEvent(activity, "function_use_help");
            }

        } else {
            // The seen flag must be stored before the rebuild, so that the rebuilt grid and the
            // 1073 event no longer count this entry as new. The rebuild replaces gridNodes, but
            // this method keeps using the node it already looked up.
            if (mineGridNode.isNew()) {
                SPUtils.put(activity, mineGridNode.getSpKey(), true);
                initListParams();
            }
            // The analytics event name is the activity id.
            MobclickAgent.onEvent(activity, mineGridNode.getActivities_id());
            actionUtil.startActionType(
                    mineGridNode.getType(),
                    mineGridNode.getLink(),
                    mineGridNode.getTitle(),
                    mineGridNode.getActivities_id(),
                    mineGridNode.getDown_url()
            );
        }

    }

    @Override
    public void getMessageRead() {
        // Reads the cached message list for the current uid. An empty or unparsable value clears
        // the badge with a count of 0.
        String message = SPUtils.getString("komo_message", "komo_message_" + PeopleNodeManager.getInstance().getUid(), activity);
        if (ActivityLib.isEmpty(message)) {
            view.updateMessage(false, 0);
            return;
        }
        List<MessageNode.ListBean> listBeen = PinkJSON.parseArray(message, MessageNode.ListBean.class);
        if (listBeen == null) {
            view.updateMessage(false, 0);
            return;
        }
        long lastReadTime = SPUtils.getLong(activity, "komo_message", "komo_message_" + PeopleNodeManager.getInstance().getUid() + "_last_time");
        int unReadCount = 0;
        for (MessageNode.ListBean listBean : listBeen) {
            // A message is unread when it is not marked read and was created strictly after the
            // last time MessagePresenter stored on its first load.
            if (!listBean.isIn_read() && listBean.getCreated_time() > lastReadTime) {
                unReadCount++;
            }
        }
        // The badge flag is true exactly when the count is above zero.
        if (unReadCount == 0) {
            view.updateMessage(false, unReadCount);
        } else {
            view.updateMessage(true, unReadCount);
        }
    }

    @Override
    public void getBannerData() {
        String launchStr = SPUtils.getString(activity, "launch", "launch", "");
        if (!TextUtils.isEmpty(launchStr)) {
            LaunchNode launchNode = PinkJSON.parseObject(launchStr, LaunchNode.class);
            if (launchNode != null) {
                List<LaunchNode.BannerBean> bannerBeanList = launchNode.getBanner();
                // The view is updated only when there is at least one banner; otherwise it keeps
                // what it had.
                if (bannerBeanList != null && bannerBeanList.size() != 0) {
                    view.updateBannerData(bannerBeanList);
                }
            }
        }
    }

    @Override
    public void itemClickBanner(LaunchNode.BannerBean bannerBean) {
        // The analytics event is "mine_banner_" plus the banner id. The page opens with the banner
        // title and link as the "title" and "url" extras.
        MobclickAgent.onEvent(activity, "mine_banner_" + bannerBean.getId());
        Intent intent = new Intent(activity, PinkWebJSActivity.class);
        intent.putExtra("title", bannerBean.getTitle());
        intent.putExtra("url", bannerBean.getLink());
        activity.startActivity(intent);
    }

}
