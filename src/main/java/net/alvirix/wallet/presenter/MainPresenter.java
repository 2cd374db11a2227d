package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.text.TextUtils;

import java.util.List;

import net.alvirix.wallet.net.build.OrderBuild;
import net.alvirix.wallet.node.LaunchNode;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.presenter.contract.MainContract;
import net.alvirix.wallet.util.ActionUtil;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;

/**
 * Presenter for the main screen. It reports app shares and works out whether the mine tab should
 * show a new marker.
 */
public class MainPresenter implements MainContract.IMainPresenter {

    private Activity activity;
    private MainContract.IMainView view;

    public MainPresenter(Activity activity, MainContract.IMainView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void shareAPPSuccess() {
        // Reports a completed app share through OrderBuild with the code "1001".
        OrderBuild.addBeansBuild(activity, "1001");
    }

    @Override
    public void isShowMineNew() {
        // Stays false when the cached launch data is empty, unparsable or has no activities.
        boolean isMineNew = false;
        String launchStr = SPUtils.getString(activity, "launch", "launch", "");
        if (!TextUtils.isEmpty(launchStr)) {
            LaunchNode launchNode = PinkJSON.parseObject(launchStr, LaunchNode.class);
            if (launchNode != null) {
                List<LaunchNode.ActivitiesBean> activitiesBeanList = launchNode.getActivities();
                if (activitiesBeanList != null && activitiesBeanList.size() != 0) {
                    for (int i = activitiesBeanList.size() - 1; i >= 0; i--) {
                        LaunchNode.ActivitiesBean mineBanner = activitiesBeanList.get(i);
                        if (!TextUtils.isEmpty(mineBanner.getLink())) {
                            String type = mineBanner.getType();
                            if (!TextUtils.isEmpty(type)) {
                                // Only "native" entries depend on the device: they count when the
                                // app named by the link is installed. Any other non-empty type
                                // always counts.
                                boolean shall = false;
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
                                    // An entry counts as seen once the key id + "_" + created_time
                                    // (e.g. id 7, time 1500 gives "7_1500") is stored true.
                                    // MinePresenter.itemClick writes that key.
                                    boolean isNew = !SPUtils.getBoolean(activity, mineBanner.getId() + "_" + mineBanner.getCreated_time()).booleanValue();
                                    if (isNew) isMineNew = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is the same event code MinePresenter sends after building its grid.
        RxBus.getDefault().send(new RxBusEvent(1073, isMineNew));
    }
}
