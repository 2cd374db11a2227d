/*
 * Contract where the presenter fetches the beans task list and handles clicks on a JobListBean,
 * and the view shows the list or an empty state.
 */
package net.alvirix.wallet.presenter.contract;

import net.alvirix.wallet.net.node.BeansTaskNode;

public class BeansTaskContract {

    public interface IBeansTaskView {
        void updateBeansTaskList(BeansTaskNode beansTaskNode);

        void updateEmptyView();
    }

    public interface IBeansTaskPresenter {
        void getBeansTaskList();

        void itemClick(BeansTaskNode.JobListBean jobBean);
    }

}
