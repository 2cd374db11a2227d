/*
 * Shows account categories in a draggable grid with each one's usage count and, in edit mode, a
 * shaking delete badge. Entries whose typeIcon is -1 get the add icon and no count. Tapping a
 * badge opens a ToastDialog, and confirming it hides the category through AccountTypeStorage and
 * removes it from the list; when only one category is left, a toast is shown instead. setTypeNum
 * must be called before the first bind, because convert reads typeCounts without a null check.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.storage.AccountTypeStorage;
import net.alvirix.wallet.util.ScreenUtils;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;

public class TypeDragAdapter extends BaseItemDraggableAdapter<AccountTypeNode, BaseViewHolder> {

    private Context context;
    /**
     * Usage count per category identifier; a missing key is shown as zero, except for the add
     * entry.
     */
    private HashMap<String, Integer> typeCounts;
    private AccountTypeStorage storage;
    private Animation shakeAnimation;
    /**
     * When true, every bound cell shows the delete badge and runs the shake animation on it and on
     * the icon.
     */
    private boolean editMode = false;

    /**
     * Kept alongside the base adapter's data; the delete handler reads its size and fetches the
     * node to hide from it.
     */
    private List<AccountTypeNode> accountNodes;

    public TypeDragAdapter(Context context, List<AccountTypeNode> data) {
        super(R.layout.item_type, data);

        accountNodes = data;
        initialize(context);
    }

    public void setTypeNum(HashMap<String, Integer> typeCount) {
        this.typeCounts = typeCount;
    }

    /**
     * 修改adapter里面的数据，并退出编辑状态
     */
    public void setParams(List<AccountTypeNode> data) {
        this.accountNodes = data;
        editMode = false;
        setNewData(data);
    }

    /**
     * Sets edit mode and the data in one call; setNewData redraws, so every cell is bound again
     * with the new mode.
     */
    public void setParams(boolean edit, List<AccountTypeNode> data) {
        this.editMode = edit;
        this.accountNodes = data;
        setNewData(data);
    }

    private void initialize(Context context) {
        this.context = context;
        storage = new AccountTypeStorage(context);
        // A single Animation instance is shared by the icons and badges of every cell.
        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.icon_shake);
    }

    @Override
    protected void convert(final BaseViewHolder helper, AccountTypeNode item) {

        if (item.getTypeIcon() == -1) {
            helper.setImageResource(R.id.type_icon, R.drawable.add_type_add);
        } else {
            helper.setImageResource(R.id.type_icon, ImgColorResArray.getResTypeIcon(item.getMoneyType(), item.getTypeIcon()));
        }

        helper.setText(R.id.type_text, item.getTypeName());
        // The badge is hidden first so that a recycled holder does not keep it from an earlier
        // edit-mode bind; edit mode turns it back on below.
        helper.setVisible(R.id.type_delete, false);

        // For example, an identifier with count 3 shows "(3" followed by the type_num string and
        // ")"; an identifier with no entry shows 0, or an empty text for the add entry.
        if (typeCounts.get(item.getIdentifier()) == null) {
            if (item.getTypeIcon() == -1) {
                helper.setText(R.id.type_num, "");
            } else {
                helper.setText(R.id.type_num, "(" + 0 + context.getString(R.string.type_num) + ")");
            }
        } else {
            helper.setText(R.id.type_num, "(" + typeCounts.get(item.getIdentifier()) + context.getString(R.string.type_num) + ")");
        }

        if (editMode) {
            helper.setVisible(R.id.type_delete, true);
            helper.getView(R.id.type_delete).startAnimation(shakeAnimation);
            helper.getView(R.id.type_icon).startAnimation(shakeAnimation);
        } else {
            // Clearing the animations stops a recycled cell from still shaking once edit mode
            // ends.
            helper.getView(R.id.type_delete).clearAnimation();
            helper.getView(R.id.type_icon).clearAnimation();
        }

        helper.setOnClickListener(R.id.type_delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick ignores rapid repeat taps, so one tap does not open several dialogs.
                if (!ScreenUtils.isFastClick()) {
                    //隐藏类型
                    if (accountNodes.size() == 1) {
                        // The last remaining category cannot be hidden.
                        ToastUtil.makeToast(context, R.string.type_min_1);
                    } else {
                        // The position is read at tap time rather than bind time, because dragging
                        // or an earlier removal can move the cell after it was bound; positions
                        // outside the list return without opening the dialog.
                        final int position = helper.getLayoutPosition();
                        if (position < 0 || position < 0 || position >= accountNodes.size()) {
                            return;
                        }
                        final ToastDialog dialog = new ToastDialog(context);
                        dialog.setType(1);
                        dialog.setHintText(R.string.type_delete_hint);

                        dialog.setOnclick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //长按隐藏
                                MobclickAgent.onEvent(context, "type_long_press_delete");
                                // The node is hidden in storage first, then removed from the
                                // adapter's list so the grid drops the cell.
                                storage.hide(accountNodes.get(position));
                                TypeDragAdapter.this.remove(position);
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });
    }
}
