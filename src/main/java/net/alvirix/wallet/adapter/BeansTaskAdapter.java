/*
 * Renders bean tasks as rows whose right side depends on the task. The invitation task shows only
 * an arrow. Otherwise there is a done mark or an action button whose look follows the completion
 * state. Every row click, whatever its state, is handed to the BeansTaskPresenter, which decides
 * what happens.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.net.node.BeansTaskNode;
import net.alvirix.wallet.presenter.BeansTaskPresenter;

public class BeansTaskAdapter extends BaseQuickAdapter<BeansTaskNode.JobListBean, BaseViewHolder> {

    private Context context;
    private BeansTaskPresenter presenter;
    private GradientDrawable incompleteBtnBg;//未完成任务的背景
    private GradientDrawable receiveBtnBg;//领取按钮的背景

    public BeansTaskAdapter(Context context, List<BeansTaskNode.JobListBean> data, BeansTaskPresenter presenter) {
        super(R.layout.item_beans_task, data);
        this.context = context;
        this.presenter = presenter;

        // Each drawable is loaded once and the same instance is set on every row's button that
        // uses that style.
        incompleteBtnBg = (GradientDrawable) context.getResources().getDrawable(R.drawable.beans_task_btn_bg);
        receiveBtnBg = (GradientDrawable) context.getResources().getDrawable(R.drawable.beans_receive_btn_bg);
    }

    @Override
    protected void convert(BaseViewHolder helper, final BeansTaskNode.JobListBean item) {
        helper.setText(R.id.title, item.getJob_name());
        helper.setText(R.id.beans_num, "x" + item.getDou());
        // Rows are matched by this exact action string. The invitation row hides the reward, the
        // done mark and the button and shows an arrow instead.
        if("pinkwalletsns://user/invitation".equals(item.getAction())){//邀请好友
            helper.setVisible(R.id.complete, false);
            helper.setVisible(R.id.task_btn, false);
            helper.setVisible(R.id.reward, false);
            helper.setVisible(R.id.arrow, true);
        }else{
            helper.setVisible(R.id.reward , true);
            helper.setVisible(R.id.arrow, false);
            // For a completion value of 2 the row shows the done mark instead of a button.
            if(item.getComplete() == 2){
                helper.setVisible(R.id.complete, true);
                helper.setVisible(R.id.task_btn, false);
            }else{
                helper.setVisible(R.id.complete, false);
                helper.setVisible(R.id.task_btn, true);
                // A value of 0 gets the "go" style. Any other value except 2, for example 1, falls
                // through to the white-text "get" style.
                if(item.getComplete() == 0) {
                    helper.getView(R.id.task_btn).setBackgroundDrawable(incompleteBtnBg);
                    helper.setTextColor(R.id.task_btn, context.getResources().getColor(R.color.color12));//设置按钮文字的颜色
                    helper.setText(R.id.task_btn, context.getResources().getString(R.string.beans_task_go));
                }else{
                    helper.getView(R.id.task_btn).setBackgroundDrawable(receiveBtnBg);
                    helper.setTextColor(R.id.task_btn, context.getResources().getColor(R.color.white));
                    helper.setText(R.id.task_btn, context.getResources().getString(R.string.beans_task_get));
                }
            }
        }

        // The listener sits on the root view, so the button itself is not a separate click target
        // here.
        helper.setOnClickListener(R.id.root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.itemClick(item);
            }
        });
    }
}
