/*
 * Renders bean welfare items with an image, a title and a bean count. Each row shows either a done
 * mark or a "go" button. The choice comes from a per-user, per-item value in SharedPreferences
 * compared with today's date, which is written elsewhere.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.net.node.BeansWelfareNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.SPUtils;

public class BeansWelfareAdapter extends BaseQuickAdapter<BeansWelfareNode.ListBean, BaseViewHolder> {

    private Context context;
    private GradientDrawable btnBg;//未完成任务的背景

    public BeansWelfareAdapter(Context context, List<BeansWelfareNode.ListBean> data) {
        super(R.layout.item_beans_welfare, data);
        this.context = context;
        // Loaded once, and the same drawable instance is set as the background of every visible
        // button.
        btnBg = (GradientDrawable) context.getResources().getDrawable(R.drawable.beans_task_btn_bg);
    }

    @Override
    protected void convert(BaseViewHolder helper,  BeansWelfareNode.ListBean item) {
        ImageLoadUtil.load(context, item.getImage(), (ImageView) helper.getView(R.id.taskImg));
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.beans_num,"x" + item.getBeans());
        // The key joins the current user's uid and the item id. For uid 7 and item 3 it reads
        // "beans_welfare_add_beans_7_3". The row counts as done only when the stored int equals
        // today's value from CalendarUtil, so it resets on the next day.
        if(CalendarUtil.getCurrentDate() == SPUtils.getInt(context, "beans_welfare_add_beans_" + PeopleNodeManager.getInstance().getUid() + "_"  + item.getId())){
            helper.setVisible(R.id.complete, true);
            helper.setVisible(R.id.task_btn, false);
        }else{
            helper.setVisible(R.id.complete, false);
            helper.setVisible(R.id.task_btn, true);
            // Every property of the button is reassigned on this branch, so recycled rows do not
            // keep the done-state look.
            helper.getView(R.id.task_btn).setBackgroundDrawable(btnBg);
            helper.setTextColor(R.id.task_btn, context.getResources().getColor(R.color.color12));//设置按钮文字的颜色
            helper.setText(R.id.task_btn, context.getResources().getString(R.string.beans_welfare_go));
        }
    }
}
