/*
 * Renders a wallet account's bill history as a three-level expandable list of month groups, day
 * groups and single bill rows. convert picks one bind method from the row's view type. setParams
 * swaps the rows and stores the full wallet list and the wallet being viewed. Bill rows read both
 * of these to label transfers and balance adjustments relative to that wallet, so setParams must
 * run before any bill row binds. Tapping a month row expands or collapses it. Tapping a bill row
 * opens its detail screen with the bill attached and, for transfers, both wallets.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.BillDetailActivity;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.node.LabelNode;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.node.expand.walletaccount.ChildItem;
import net.alvirix.wallet.node.expand.walletaccount.GroupDayItem;
import net.alvirix.wallet.node.expand.walletaccount.GroupMonthItem;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.BillTypeUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;

public class WalletAccountDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * View type keys. The constructor registers each one with a layout, and convert casts the item
     * according to the key, so every entity must report the key that matches its class.
     */
    public static final int TYPE_LEVEL_MONTH = 0;
    public static final int TYPE_LEVEL_DAY = 1;
    public static final int TYPE_CHILD = 2;

    private Context context;
    /**
     * All wallets, used to find the other side of a transfer by UUID. Only setParams sets this, so
     * it is null until then.
     */
    private List<WalletAccountNode> walletAccountNodes;
    /**
     * The wallet whose detail is shown. Transfer direction and the credit-limit label are decided
     * against it, and bill binding dereferences it with no null check.
     */
    private WalletAccountNode currentWalletAccount;
    /**
     * Today's date in CalendarUtil's integer form, captured once in the constructor; if the screen
     * stays open past midnight, the "today" label keeps pointing at the earlier day.
     */
    private int currentDate;

    //记录当前展开的item
    private int expandedPosition = -1;

    public WalletAccountDetailAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        this.context = context;
        addItemType(TYPE_LEVEL_MONTH, R.layout.item_wallet_account_month);
        addItemType(TYPE_LEVEL_DAY, R.layout.item_wallet_account_day);
        addItemType(TYPE_CHILD, R.layout.item_wallet_account_child);
        currentDate = CalendarUtil.getCurrentDate();
    }

    public void setParams(List<MultiItemEntity> data, List<WalletAccountNode> walletAccountNodes, WalletAccountNode currentWalletAccount) {
        // The row list goes to the base adapter, while the wallet list and current wallet are kept
        // here for bill rows to use.
        setNewData(data);
        this.walletAccountNodes = walletAccountNodes;
        this.currentWalletAccount = currentWalletAccount;
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        // Rows whose type is none of the three keys are left unbound; a type that does not match
        // the entity's class throws ClassCastException at the cast.
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_MONTH:
                bindMonth(holder, (GroupMonthItem) item);
                break;
            case TYPE_LEVEL_DAY:
                bindDay(holder, (GroupDayItem) item);
                break;
            case TYPE_CHILD:
                bindChild(holder, (ChildItem) item);
                break;
        }

    }

    /**
     * 一级item
     */
    private void bindMonth(final BaseViewHolder holder, final GroupMonthItem item) {
        // The header shows the month number followed by the localized month suffix, plus the
        // group's out and in totals exactly as stored on the item, without money formatting.
        holder.setText(R.id.month, item.month + context.getResources().getString(R.string.month));
        holder.setText(R.id.costTv, context.getResources().getString(R.string.wallet_account_out) + "：" + item.out);
        holder.setText(R.id.incomeTv, context.getResources().getString(R.string.wallet_account_in) + "：" + item.in);

        // The arrow is set from the item's current state on every bind, so a recycled header never
        // shows a stale direction.
        holder.setImageResource(R.id.arrow, item.isExpanded() ? R.drawable.arrow_group_up : R.drawable.arrow_group_down);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not at bind time, because expanding
                // or collapsing groups above shifts this row.
                int pos = holder.getLayoutPosition();
                // Collapsing clears the stored open position. Expanding uses expandAll, so the day
                // groups beneath also open and their bills appear at once.
                if (item.isExpanded()) {
                    expandedPosition = -1;
                    collapse(pos);
                } else {
                    if (expandedPosition >= 0) {
                    }
                    expandAll(pos, true, true);
                    // Records the position of the month group that was just expanded.
                    expandedPosition = pos;
                }
            }
        });

    }

    private void bindDay(BaseViewHolder holder, GroupDayItem item) {
        // A day equal to the date captured in the constructor is labelled as today; any other day
        // is formatted as month.day using the md pattern resource.
        if (item.date == currentDate) {
            holder.setText(R.id.date, context.getString(R.string.today));
        } else {
            //月.日
            holder.setText(R.id.date, CalendarUtil.getStringMD(item.date, context.getString(R.string.md_pattern_)));
        }

        //一天总的流入流出
        String in = ArithUtil.showMoney(item.in);
        String out = ArithUtil.showMoney(item.out);

        // A total is left out when showMoney returns exactly "0". For example, out "12.50" and in
        // "0" give "流出：12.50" alone, and two zeros give an empty line.
        String moneyStr = (out.equals("0") ? "" : "流出：" + out) + (in.equals("0") ? "" : "    流入：" + in);

        holder.setText(R.id.money, moneyStr);
    }

    private void bindChild(BaseViewHolder holder, ChildItem item) {
        final AccountBookNode accountBook = item.bookNode;
        // money_type 0 is shown as money out with a minus sign and any other value as money in
        // with a plus sign. For transfers, the branch further down overwrites this sign and colour
        // based on direction.
        int money_type = accountBook.getMoney_type();
        if (money_type == 0) {
            holder.setTextColor(R.id.child_money, context.getResources().getColor(R.color.color2));
            holder.setText(R.id.child_money, "-" + ArithUtil.showMoney(accountBook.getMoney()));
        } else {
            holder.setTextColor(R.id.child_money, context.getResources().getColor(R.color.color2));
            holder.setText(R.id.child_money, "+" + ArithUtil.showMoney(accountBook.getMoney()));
        }

        // A walletAccountInnerBill of 0 marks an ordinary bill, whose icon and name come from its
        // type node. Any other value marks a wallet-internal record, labelled from
        // walletAccountType instead.
        int walletAccountInnerBill = accountBook.getRecordNode().getWalletAccountInnerBill();
        //钱包账单类型
        int walletAccountType = accountBook.getRecordNode().getWalletAccountType();

        //类型图标
        if (walletAccountInnerBill == 0) {
            //普通账单
            if (accountBook.getTypeNode() != null) {
                // When the type node is null, the icon and name are not set at all, so the views
                // keep whatever they last held.
                holder.setImageResource(R.id.child_type_icon, ImgColorResArray.getResTypeIcon(money_type, accountBook.getTypeNode().getTypeIcon()));
                holder.setText(R.id.child_type_name, accountBook.getTypeNode().getTypeName());
            }
        } else {
            //内部转账、余额校准、信用卡账单起始点
            holder.setImageResource(R.id.child_type_icon, BillTypeUtil.getWalletAccountTypeIcon(walletAccountType));
            //类型名称
            holder.setText(R.id.child_type_name, BillTypeUtil.getWalletAccountTypeValue(context, walletAccountType));
        }

        // Every branch sets the visibility of each sub-layout, because one holder can be reused
        // for ordinary rows and internal rows.
        if (walletAccountInnerBill == 0) {
            holder.setVisible(R.id.child_wallet_note, false);
            //精彩一刻，适当显示
            if (accountBook.getBillType() == 0) {
                holder.setVisible(R.id.expertData, true);
                holder.setVisible(R.id.wonderfulData, false);

                // expertData is hidden when there is neither a note nor a photo. Otherwise the
                // note text is set, blank if empty, and the photo badge is shown or hidden.
                if (TextUtils.isEmpty(accountBook.getNote()) && !accountBook.hasSelectPhoto()) {
                    //备注与照片都为空
                    holder.setVisible(R.id.expertData, false);
                } else {
                    //备注与照片有一个不为空，显示infoLayout
                    holder.setVisible(R.id.expertData, true);
                    //显示备注与照片分别的情况
                    if (TextUtils.isEmpty(accountBook.getNote())) {
                        holder.setText(R.id.child_type_note, "");
                    } else {
                        holder.setText(R.id.child_type_note, accountBook.getNote());
                    }

                    if (accountBook.hasSelectPhoto()) {
                        holder.setVisible(R.id.photoSizeTv, true);
                        // The badge shows the number of photo paths; three photos give "3".
                        holder.setText(R.id.photoSizeTv, "" + accountBook.getPhotoPaths().size());
                    } else {
                        holder.setVisible(R.id.photoSizeTv, false);
                    }
                }
            } else if (accountBook.getBillType() == 1) {
                holder.setVisible(R.id.expertData, false);
                holder.setVisible(R.id.wonderfulData, true);
                //精彩一刻的显示
                LabelNode imgPath = accountBook.getLabelNode();
                if (imgPath != null) {
                    holder.setText(R.id.item_wonderful_label, imgPath.getLabelTitle());
                    String imgUrl = "";
                    if (imgPath.getWonderNoteType() == 0) {
                        //照片
                        if (accountBook.getPhotoPaths() == null || accountBook.getPhotoPaths().size() == 0) {

                        } else {
                            imgUrl = accountBook.getPhotoPaths().get(0);
                        }
                    } else if (imgPath.getWonderNoteType() == 1) {
                        //视频
                        if (accountBook.getVideoAtt() == null) {

                        } else {
                            imgUrl = accountBook.getVideoAtt().getCoverUrl();
                        }
                    }
                    ImageLoadUtil.load(context, imgUrl, (ImageView) holder.getView(R.id.item_wonderful_img));
                }
                if (TextUtils.isEmpty(accountBook.getNote())) {
                    holder.setText(R.id.item_wonderful_note, "");
                } else {
                    holder.setText(R.id.item_wonderful_note, accountBook.getNote());
                }
            }
        } else {
            // Internal records hide both bill layouts and show the wallet note line. The note is
            // cleared first, so text from a reused row does not remain when no branch below sets
            // it.
            holder.setVisible(R.id.wonderfulData, false);

            holder.setVisible(R.id.child_wallet_note, true);
            holder.setText(R.id.child_wallet_note, "");
            holder.setVisible(R.id.expertData, false);
            //进入此页面的钱包账簿
            if (walletAccountType == 1) {
                //余额校准
                if (currentWalletAccount.getWalletAccountType() == 3) {
                    //信用卡账单中信用额度余额校准显示为额度变化
                    holder.setText(R.id.child_type_name, context.getResources().getString(R.string.credit_change));
                }
                // The adjustment note reads as balance cost when money_type is 0 and as balance
                // income otherwise, wrapped in parentheses.
                holder.setText(R.id.child_wallet_note, "(" + (money_type == 0 ? context.getString(R.string.balance_cost) : context.getString(R.string.balance_income)) + ")");
            }
            //内部转账
            else if (walletAccountType == 4) {
                // The viewed wallet's side decides the display. As the source, the row shows a
                // minus in the cost colour and names the destination; as the destination, a plus
                // in the income colour and names the source. If it matches neither UUID, the
                // generic sign set earlier stays and the note stays blank.
                if (currentWalletAccount.getWalletAccountUUID().equals(accountBook.getRecordNode().getFromWalletAccountUUID())) {
                    //转出账户
                    holder.setTextColor(R.id.child_money, context.getResources().getColor(R.color.cost_tv));
                    holder.setText(R.id.child_money, "-" + ArithUtil.showMoney(accountBook.getMoney()));
                    // Looks up the other wallet by UUID in walletAccountNodes; a null result
                    // leaves the note blank.
                    WalletAccountNode walletAccountNode = BillTypeUtil.getWalletAccountNode(accountBook.getRecordNode().getToWalletAccountUUID(), walletAccountNodes);
                    if (walletAccountNode != null) {
                        holder.setText(R.id.child_wallet_note, "(转出到" + walletAccountNode.getName() + ")");
                    }
                } else if (currentWalletAccount.getWalletAccountUUID().equals(accountBook.getRecordNode().getToWalletAccountUUID())) {
                    //转入账户
                    holder.setTextColor(R.id.child_money, context.getResources().getColor(R.color.income_tv));
                    holder.setText(R.id.child_money, "+" + ArithUtil.showMoney(accountBook.getMoney()));

                    WalletAccountNode walletAccountNode = BillTypeUtil.getWalletAccountNode(accountBook.getRecordNode().getFromWalletAccountUUID(), walletAccountNodes);
                    if (walletAccountNode != null) {
                        holder.setText(R.id.child_wallet_note, "(从" + walletAccountNode.getName() + "转入)");
                    }
                }

                // Transfer rows reuse expertData for the note and show it only when the note is
                // non-empty.
                if (TextUtils.isEmpty(accountBook.getNote())) {
                    holder.setText(R.id.child_type_note, "");
                    holder.setVisible(R.id.expertData, false);
                } else {
                    holder.setText(R.id.child_type_note, accountBook.getNote());
                    holder.setVisible(R.id.expertData, true);
                }

            }
        }

        // The listener captures this row's bill and is replaced on every bind, so a reused view
        // always opens the bill it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BillDetailActivity.class);
                // For a transfer, the detail screen gets "from" and "to" wallets: the viewed
                // wallet on its own side and the other found by UUID. If the viewed wallet is on
                // neither side, neither extra is added.
                if (accountBook.getRecordNode().getWalletAccountType() == 4) {
                    //转账
                    if (currentWalletAccount.getWalletAccountUUID().equals(accountBook.getRecordNode().getFromWalletAccountUUID())) {
                        //转出账户
                        intent.putExtra("from", currentWalletAccount);
                        intent.putExtra("to", BillTypeUtil.getWalletAccountNode(accountBook.getRecordNode().getToWalletAccountUUID(), walletAccountNodes));
                    } else if (currentWalletAccount.getWalletAccountUUID().equals(accountBook.getRecordNode().getToWalletAccountUUID())) {
                        //转入账户
                        intent.putExtra("from", BillTypeUtil.getWalletAccountNode(accountBook.getRecordNode().getFromWalletAccountUUID(), walletAccountNodes));
                        intent.putExtra("to", currentWalletAccount);
                    }
                } else if (accountBook.getRecordNode().getWalletAccountType() == 1) {
                    //信用额度余额校准
                    accountBook.setBelongWalletAccountNode(currentWalletAccount);
                }

                // For a balance adjustment, the bill was tagged with the viewed wallet through
                // setBelongWalletAccountNode just above, before it is attached here as "object".
                intent.putExtra("object", accountBook);
                context.startActivity(intent);
            }
        });
    }


}
