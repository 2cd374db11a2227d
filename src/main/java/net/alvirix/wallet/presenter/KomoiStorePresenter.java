/*
 * Loads a paged list of store entries from the server, groups them by the day of their online
 * time, and gives the view a flat list of entry rows plus sticky day headers. getStoreList sends
 * the request with the page cursor. onRefresh and loadMoreData set loadMode first, so the response
 * handler knows which view callback to fire. handleStoreNode appends each page to storeBeans, then
 * rebuilds storeItems and groupHeads from the whole accumulated list. The decoration from
 * getDecoration reads those two structures to draw headers. Headers are not rows in storeItems;
 * they live only in groupHeads, keyed by the day value of their rows.
 */
package net.alvirix.wallet.presenter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alvirix.wallet.R;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.KomoiStoreBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.KomoiStoreItemEntity;
import net.alvirix.wallet.net.node.KomoiStoreNode;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.presenter.contract.KomoiStoreContract;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.view.sticky.PowerGroupListener;
import net.alvirix.wallet.view.sticky.PowerfulStickyDecoration;

public class KomoiStorePresenter implements
        KomoiStoreContract.IKomoiStorePresenter {

    /**
     * Sent with every request; together with lastId it forms the cursor for the next page.
     */
    private final int pageSize = 20;
    /**
     * Cursor holding the id of the last entry received so far. "0" asks for the first page;
     * onRefresh resets it, and handleStoreNode advances it only when a page is non-empty.
     */
    private String lastId = "0"; //最后一个商品的id

    private Context context;
    private KomoiStoreContract.IKomoiStoreView view;

    /**
     * Every entry received since the last refresh, in arrival order; storeItems is rebuilt from
     * this list after each page.
     */
    private List<KomoiStoreNode.ListBean> storeBeans = null;
    private List<KomoiStoreItemEntity> storeItems = null;
    /**
     * One header per day value, built alongside storeItems; getGroupView finds a row's header here
     * by the row's ymd.
     */
    private Map<Integer, KomoiStoreItemEntity> groupHeads = null;

    private String[] monthNames;
    private final int refreshMode = 1;
    private final int loadMoreMode = 2;

    /**
     * Tells the response handlers which request is in flight: refreshMode, loadMoreMode, or 0 for
     * a load not started through onRefresh or loadMoreData. The handlers set it back to 0 when
     * they finish.
     */
    private int loadMode = 0;

    public KomoiStorePresenter(Context context,KomoiStoreContract.IKomoiStoreView view) {
        this.context = context;
        this.view = view;
        monthNames = context.getResources().getStringArray(R.array.home_month);
    }


    @Override
    public void getStoreList() {
        // Requests pageSize entries after lastId. A non-empty page reports refreshSuccess or
        // loadMoreSuccess, and nothing extra for mode 0. An empty page reports refreshFailed for
        // refresh or mode 0, and loadMoreEnd for load-more. A network failure reports
        // refreshFailed or loadMoreFailed.
        HttpClient.getInstance().enqueue(KomoiStoreBuild.getStoreList(pageSize, lastId), new BaseResponseHandler<KomoiStoreNode>(context, KomoiStoreNode.class) {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                super.onSuccess(httpResponse);
                KomoiStoreNode storeNode = (KomoiStoreNode) httpResponse.getObject();
                // handleStoreNode returns false for a null node or an empty list; for load-more
                // this means there are no further entries.
                if (handleStoreNode(storeNode)) {

                    if (loadMode == refreshMode) {
                        view.refreshSuccess();
                    }
                    if (loadMode == loadMoreMode) {
                        view.loadMoreSuccess();
                    }

                } else {
                    if (loadMode == refreshMode || loadMode == 0) {
                        view.refreshFailed();
                    }
                    if (loadMode == loadMoreMode) {
                        view.loadMoreEnd();
                    }
                }
                // Reset so that a later direct call to getStoreList is treated as an initial load.
                loadMode = 0;
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                if (loadMode == refreshMode || loadMode == 0) {
                    view.refreshFailed();
                }
                if (loadMode == loadMoreMode) {
                    view.loadMoreFailed();
                }
                loadMode = 0;
            }
        });
    }


    @Override
    public void onRefresh() {
        // Restarts from the first page and drops accumulated entries, so the response replaces the
        // list instead of extending it. storeItems and the view keep the old rows until a
        // non-empty page arrives.
        lastId = "0";
        loadMode = refreshMode;
        if (storeBeans != null) {
            storeBeans.clear();
        }
        getStoreList();
    }

    @Override
    public void loadMoreData() {
        loadMode = loadMoreMode;
        getStoreList();
    }

    private boolean handleStoreNode(KomoiStoreNode storeNode) {
        boolean update = false;
        if (storeNode != null) {
            List<KomoiStoreNode.ListBean> items = storeNode.getList();
            if (items != null && items.size() != 0) {
                if (storeBeans == null) {
                    storeBeans = new ArrayList<KomoiStoreNode.ListBean>();
                }
                // Moves the cursor to the id of this page's last entry before merging.
                lastId = items.get(items.size() - 1).getId();
                storeBeans.addAll(items);

                KomoiStoreItemEntity groupItem = null, lastGroup = null;
                KomoiStoreItemEntity historyGroupItem = null, commandGroupItem = null;
                int lastYear = 0, lastMonth = 0, lastDay = 0;

                // Both structures are rebuilt from scratch over all of storeBeans, so every page
                // regroups all entries received so far.
                storeItems = new ArrayList<KomoiStoreItemEntity>();
                groupHeads = new HashMap<Integer, KomoiStoreItemEntity>();

                // Walks the entries in order and starts a new header whenever year, month or day
                // differs from the previous entry. Example with days A, A, B: the first A creates
                // a header with count 1 and a row, and the second A raises the count to 2. B then
                // marks the second A row as the last of its group and creates a new header with
                // count 1.
                for (KomoiStoreNode.ListBean listBean : storeBeans) {
                    int timeMilis = CalendarUtil.timeMilis2Ymd(listBean.getOnline_time());
                    int year = CalendarUtil.getYear(timeMilis);
                    int month = CalendarUtil.getMonth(timeMilis);
                    int day = CalendarUtil.getDay(timeMilis);
                    if (year != lastYear || month != lastMonth || day != lastDay) {
                        if (groupItem != null) {
                            // Here groupItem is the row added last, which is the final row of the
                            // group that is ending.
                            groupItem.setGroupLastData(true);
                        }
                        // Category type 0 gives a type 1 header carrying the category text. Any
                        // other type gives a type 2 header, which getGroupView titles with the
                        // date.
                        if (listBean.getCategory_type() == 0) {
                            //有分组名称
                            commandGroupItem = new KomoiStoreItemEntity(1);
                            commandGroupItem.setData(listBean.getCategory());
                            groupItem = commandGroupItem;
                            groupItem.setYmd(timeMilis);

                        } else {
                            //无分组名称
                            historyGroupItem = new KomoiStoreItemEntity(2);
                            groupItem = historyGroupItem;
                            groupItem.setYmd(timeMilis);
                        }
                        groupHeads.put(timeMilis, groupItem);
                        lastYear = year;
                        lastMonth = month;
                        lastDay = day;
                        lastGroup = groupItem;
                    }
                    // Each row adds one to the count of the header it falls under; that count is
                    // shown in the header view.
                    if (lastGroup != null) {
                        lastGroup.setCount(lastGroup.getCount() + 1);
                    }
                    // Type 3 is an ordinary entry row, and only these rows are added to
                    // storeItems.
                    groupItem = new KomoiStoreItemEntity(3);
                    groupItem.setBean(listBean);
                    groupItem.setYmd(timeMilis);
                    storeItems.add(groupItem);
                }
                view.updateStoreList(storeItems);
                update = true;
            }
        }
        return update;
    }


    @Override
    public void onItemClickStore(int position) {
        // position indexes storeItems directly; only type 3 rows send the analytics event.
        KomoiStoreItemEntity itemEntity = storeItems.get(position);
        if (itemEntity.getItemType() == 3) {
            MobclickAgent.onEvent(context, "komoi_store_article_click");
        }

    }

    @Override
    public View getHeadView() {
        // Inflated with no parent, so each call returns a new detached view.
        View view = View.inflate(context, R.layout.head_komoi_store, null);
        return view;
    }

    @Override
    public View getEmptyView() {
        View view = View.inflate(context, R.layout.view_empty, null);
        return view;
    }

    @Override
    public PowerfulStickyDecoration getDecoration() {
        // The decoration groups adjacent positions by the string from getGroupName, here the day
        // value, and asks getGroupView for the header to draw. Out-of-range positions return null
        // from both.
        PowerfulStickyDecoration decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {

                    @Override
                    public String getGroupName(int position) {
                        if (storeItems != null && position >= 0 && storeItems.size() > position) {
                            return "" + storeItems.get(position).getYmd();
                        }
                        return null;
                    }

                    @Override
                    public View getGroupView(int position) {
                        if (storeItems != null && position >= 0 && storeItems.size() > position) {
                            int ymd = storeItems.get(position).getYmd();
                            KomoiStoreItemEntity groupItem = groupHeads.get(ymd);
                            View headView = null;
                            // The header type decides the layout: type 1 shows the category text,
                            // type 2 shows the month name and day. Both show the row count through
                            // R.string.store_count.
                            if (groupItem.getItemType() == 1) {
                                /* 有分组名称 */
                                headView = View.inflate(context, R.layout.item_group_store_command, null);
                                TextView titleTv = (TextView) headView.findViewById(R.id.titleTv);
                                TextView countTv = (TextView) headView.findViewById(R.id.countTv);
                                titleTv.setText(groupItem.getData());
                                countTv.setText(context.getResources().getString(R.string.store_count, groupItem.getCount()));
                            } else if (groupItem.getItemType() == 2) {
                                /* 无分组名称 */
                                headView = View.inflate(context, R.layout.item_group_store_history, null);
                                TextView titleTv = (TextView) headView.findViewById(R.id.titleTv);
                                TextView countTv = (TextView) headView.findViewById(R.id.countTv);
                                int month = CalendarUtil.getMonth(ymd);
                                // The clamp keeps monthNames[month - 1] in range. For example,
                                // month 3 and day 7 give monthNames[2] + " 7".
                                if (month < 1 || month > 12) {
                                    month = 1;
                                }
                                int day = CalendarUtil.getDay(ymd);
                                titleTv.setText(monthNames[month - 1] + " " + day);
                                countTv.setText(context.getResources().getString(R.string.store_count, groupItem.getCount()));
                            }

                            return headView;
                        }
                        return null;
                    }
                })
                .setGroupHeight(DensityUtils.dp2px(context, 56.0F))
                .setGroupBackground(context.getResources().getColor(R.color.color9))
                .build();
        return decoration;
    }
}
