/*
 * Loads the beans task list from the server and shows it, or shows the empty view when there is
 * nothing to show. A click on a task depends on its complete state: 1 sends a claim request, 0
 * logs an analytics event and runs the task's action, and any other value does nothing. A
 * successful claim marks the task as 2 locally and broadcasts on the bus.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

import net.alvirix.wallet.R;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.OrderBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.BeansTaskNode;
import net.alvirix.wallet.net.node.ResultCode;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.presenter.contract.BeansTaskContract;
import net.alvirix.wallet.util.ActionUtil;
import net.alvirix.wallet.util.ToastUtil;

public class BeansTaskPresenter implements BeansTaskContract.IBeansTaskPresenter {

    private Activity activity;
    private BeansTaskContract.IBeansTaskView view;
    /**
     * Created on the first click on an unfinished task and reused after that.
     */
    private ActionUtil actionUtil;

    public BeansTaskPresenter(Activity activity, BeansTaskContract.IBeansTaskView beansTaskView) {
        this.activity = activity;
        this.view = beansTaskView;
    }



    @Override
    public void getBeansTaskList() {
        HttpClient.getInstance().enqueue(OrderBuild.getBeansTask(), new BaseResponseHandler<BeansTaskNode>(activity, BeansTaskNode.class, true) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                BeansTaskNode node = (BeansTaskNode) response.getObject();
                // A null node, a null list or an empty list all show the empty view, as does a
                // failed request below.
                if (node == null || node.getJob_list() == null || node.getJob_list().size() == 0){
                    view.updateEmptyView();
                }else {
                    view.updateBeansTaskList(node);
                }
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                view.updateEmptyView();
            }
        });
    }

    @Override
    public void itemClick(final BeansTaskNode.JobListBean node) {
        if (node.getComplete() == 1) {      //可以领 取走领豆
            HttpClient.getInstance().enqueue(OrderBuild.receiveBeans(node.getCode()), new BaseResponseHandler<ResultCode>(activity, ResultCode.class) {
                @Override
                public void onSuccess(HttpResponse response) {
                    super.onSuccess(response);
                    ResultCode resultCode = (ResultCode) response.getObject();
                    if (resultCode.isResult()) {
                        // State 2 makes later clicks on this task fall through both branches;
                        // event 1050 carries false for bus listeners.
                        node.setComplete(2);
                        RxBus.getDefault().send(new RxBusEvent(1050, Boolean.valueOf(false)));
                        ToastUtil.makeToast(activity,activity.getResources().getString(R.string.beans_task_success));
                    } else {
                        // The server answered but refused the claim; the task keeps state 1, so it
                        // can be tried again.
                        ToastUtil.makeToast(activity,activity.getResources().getString(R.string.beans_task_fail));
                    }
                }
                @Override
                public void onFailure(int statusCode, ErrorNode errorNode) {
                    // A transport failure only runs the base handler; the task stays at state 1
                    // and no toast is shown here.
                    super.onFailure(statusCode, errorNode);
                }
            });
        } else if (node.getComplete() == 0){    //去做任务
            // The "beans_task" analytics event is logged before the action runs.
            MobclickAgent.onEvent(activity,"beans_task");
            if (actionUtil == null){
                actionUtil = new ActionUtil(activity);
            }
            String taskUrl = node.getAction();
            // The task's action string goes to ActionUtil unchanged, and ActionUtil decides what
            // to open.
            actionUtil.startAction(taskUrl);
        }
    }
}
