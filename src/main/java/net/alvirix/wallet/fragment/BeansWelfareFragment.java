/*
 * Shows the bean welfare list fetched from the server. Tapping an entry opens its target through
 * ActionUtil and then tries to claim that entry's daily beans. A claim is sent at most once per
 * day per user and entry, remembered in SharedPreferences. Each recorded attempt broadcasts event
 * 1050 with true, so this list redraws and the other listeners refresh.
 */
package net.alvirix.wallet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.adapter.BeansWelfareAdapter;
import net.alvirix.wallet.adapter.recyclerview.SpaceItemDecoration;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.OrderBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.BeansWelfareNode;
import net.alvirix.wallet.net.node.ResultCode;
import net.alvirix.wallet.net.oauth.OAuthClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.util.ActionUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 哔豆福利 Fragment
 */

public class BeansWelfareFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private BeansWelfareAdapter adapter;
    private TextView emptyText;

    private List<BeansWelfareNode.ListBean> welfareList;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built and loaded once; on every call the cached view is passed to the inherited
        // removeView before being returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_beans, container, false);
            initView();
            initData();
        }
        super.removeView(rootView);
        return rootView;
    }

    @Override
    public void initView() {
        super.initView();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new SpaceItemDecoration(activity, 5));
        adapter = new BeansWelfareAdapter(activity, null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // welfareList is the list last given to showWelfare, the same one the adapter
                // shows, so positions line up.
                BeansWelfareNode.ListBean node = welfareList.get(position);
                new ActionUtil(getActivity()).startActionType(node.getType(), node.getLink(),
                        node.getTitle());
                claimDailyBeans(node);
            }
        });

        emptyText = (TextView) rootView.findViewById(R.id.empty);
    }

    @Override
    public void initData() {
        super.initData();
        HttpClient.getInstance().enqueue(OrderBuild.getBeansWelfare(), new BaseResponseHandler<BeansWelfareNode>(activity, BeansWelfareNode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                BeansWelfareNode node  = (BeansWelfareNode) response.getObject();
                // An empty or failed reply still shows the list area with the empty text hidden,
                // leaving any rows already shown as they are.
                if (node != null && node.getList()!= null && node.getList().size() != 0) {
                    showWelfare(node.getList());
                } else {
                    showRecycler();
                }
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                showRecycler();
            }
        });
    }

    private void showRecycler() {
        emptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showWelfare(List<BeansWelfareNode.ListBean> list) {
        emptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        welfareList = list;
        adapter.setNewData(list);
    }

    @Override
    public void call(RxBusEvent event) {
        // Base handling runs first. On 1050, which is sent after a claim, the rows are rebound in
        // place without a new request.
        super.call(event);
        switch (event.getId()) {
            case 1050:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Skips the request when the int stored under beans_welfare_add_beans_ plus uid, an underscore
     * and the entry id equals CalendarUtil.getCurrentDate(), so a second tap the same day does
     * nothing. Otherwise it posts the claim. The date is saved only on a reply with a true result
     * or on failure, so a reply whose result is false leaves the key unchanged and the next tap
     * tries again.
     */
    private void claimDailyBeans(final BeansWelfareNode.ListBean node) {
        if (CalendarUtil.getCurrentDate() == SPUtils.getInt(activity, "beans_welfare_add_beans_" + PeopleNodeManager.getInstance().
                getUid() + "_" + node.getId())) {
            return;
        }

        HttpClient.getInstance().enqueue(OrderBuild.addBeans(node.getId()), new BaseResponseHandler<ResultCode>(activity, ResultCode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                ResultCode result = (ResultCode) response.getObject();
                if (result != null && result.isResult()) {
                    try {
                        // The bean amount for the toast is read from the raw reply as the string
                        // field beans, and user info is requested again through OAuthClient before
                        // the toast.
                        JSONObject jsonObject = new JSONObject(response.getResult());
                        String beans = jsonObject.optString("beans");
                        new OAuthClient(BeansWelfareFragment.this.getActivity()).getUserInfo(false);
                        ToastUtil.makeToast(context, context.getString(R.string.beans_from_welfare, beans));
                        // 记录每天的领取时间
                        SPUtils.put(context, "beans_welfare_add_beans_" + PeopleNodeManager.getInstance()
                                .getUid() + "_" + node.getId(), CalendarUtil.getCurrentDate());
                        // Event 1050 with true makes BeansTaskFragment reload its tasks,
                        // BeansFlowFragment clear and reload its history, and this fragment
                        // redraw.
                        RxBus.getDefault().send(new RxBusEvent(1050, true));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                // 记录每天的领取时间
                SPUtils.put(context, "beans_welfare_add_beans_" + PeopleNodeManager.getInstance()
                        .getUid() + "_" + node.getId(), CalendarUtil.getCurrentDate());
                RxBus.getDefault().send(new RxBusEvent(1050, true));
            }
        });
    }
}
