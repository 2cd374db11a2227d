/*
 * Feeds a RecyclerView with the home timeline: an optional header view, then either an empty
 * placeholder or rows built from HomeAccountNode items whose type field picks a child bill row
 * (1), a date group row (2) or a guide row (3). setParams supplies the list. When no bill is
 * stored for the current day and the guide is enabled, it puts a prepared group row for today and
 * a guide row at the front. Each list index is the adapter position minus the header count. Child
 * rows branch on the record's account-book type and bill type to show a daily bill, the wonderful
 * layout or an event-day card.
 */
package net.alvirix.wallet.adapter.homeline;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.math.BigDecimal;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.node.HomeAccountNode;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.BillTypeUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.GuideCurrentDayUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;

public class HomeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private List<HomeAccountNode> nodes;

	/**
	 * View-type ids for the header and empty rows; they only need to differ from the node type
	 * values 1, 2 and 3 that getItemViewType returns for list rows.
	 */
	private static final int HEAD_TYPE = 22222;
	private static final int EMPTY_TYPE = 33333;

	private View headView;
	private View emptyView;

	/**
	 * Synthetic rows placed at the top by setParams when today has no bills. Both are built once
	 * per adapter, dated to the construction day, and reused on each call.
	 */
	private HomeAccountNode groupNode;
	private HomeAccountNode guideNode;

	/**
	 * Captured at construction, so a group row is labelled as today only if its ymd equals the
	 * date when the adapter was made.
	 */
	private int today;
	private int yesterday;

	private String[] weekNames;
	private String[] monthNames;

	private CommonListener.RecyclerViewClickListener clickListener;

	/**
	 * When false, setParams never adds the today group and guide rows; the flag is also handed to
	 * each ChildViewHolder.
	 */
	private boolean guideEnabled = true;
	private AccountBookStorage storage;

	/**
	 * Reads the guide text and the localized week and month name arrays up front, so binding does
	 * no resource lookups for those labels.
	 */
	public HomeRecyclerAdapter(Context context) {
		this.context = context;
		today = CalendarUtil.getCurrentDate();
		yesterday = CalendarUtil.getDiffDay(-1);
		storage = new AccountBookStorage(context);
		groupNode = new HomeAccountNode();
		groupNode.type = 2;
		groupNode.ymd = CalendarUtil.getCurrentDate();
		guideNode = new HomeAccountNode();
		guideNode.type = 3;
		guideNode.ymd = CalendarUtil.getCurrentDate();
		guideNode.guide = new GuideCurrentDayUtil(context).getGuideData();
		weekNames = context.getResources().getStringArray(R.array.home_weeks);
		monthNames = context.getResources().getStringArray(R.array.home_month);
	}

	/**
	 * Same as the one-argument constructor, but lets the caller switch off the guide rows.
	 */
	public HomeRecyclerAdapter(Context context, boolean need) {
		this(context);
		this.guideEnabled = need;
	}

	/**
	 * Keeps the caller's list by reference and adds the group row at index 0 and the guide row at
	 * index 1 directly into it, so the caller's list holds those extra entries too. The storage
	 * query in isTodayEmpty runs on every call.
	 */
	public void setParams(List<HomeAccountNode> nodes) {
		this.nodes = nodes;
		if (isTodayEmpty() && guideEnabled) {
			nodes.add(0, groupNode);
			nodes.add(1, guideNode);
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the type node on each bill whose current type has the same id as typeNode and
	 * refreshes only those positions. Rows without a book node, such as group and guide rows, or
	 * without a type node, are skipped.
	 */
	public void setParams(AccountTypeNode typeNode) {
		if (nodes != null && nodes.size() != 0) {
			for (int i = 0; i < nodes.size(); i++) {
				AccountBookNode accountBookNode = nodes.get(i).bookNode;
				if (accountBookNode != null) {
					AccountTypeNode accountTypeNode = accountBookNode.getTypeNode();
					if (accountTypeNode != null) {
						if (accountTypeNode.getId() == typeNode.getId()) {
							accountBookNode.setTypeNode(typeNode);
							notifyItemChanged(i);
						}
					}
				}
			}
		}
	}

	/**
	 * Drops the list, so getItemCount falls back to the empty-view count plus the header and every
	 * non-header position reports EMPTY_TYPE.
	 */
	public void updateEmpty() {
		nodes = null;
		notifyDataSetChanged();
	}

	public void setRecyclerViewClickListener(
			CommonListener.RecyclerViewClickListener listener) {
		this.clickListener = listener;
	}

	public void addHeadView(View view) {
		this.headView = view;
	}

	/**
	 * Either 0 or 1; every list index is the position minus this value.
	 */
	public int getHeadViewCount() {
		return headView == null ? 0 : 1;
	}

	public void addEmptyView(View view) {
		this.emptyView = view;
	}

	public int getEmptyViewCount() {
		return emptyView == null ? 0 : 1;
	}

	/**
	 * Header and empty holders wrap the views given through addHeadView and addEmptyView, so those
	 * must be set before their type is requested. Child holders get the listener, guide flag and
	 * current list as they stand at creation. Any type value other than those listed falls through
	 * to the guide layout.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		if (viewType == HEAD_TYPE) {
			holder = new HeadViewHolder(headView);
		}else if (viewType == EMPTY_TYPE) {
			holder = new EmptyViewHolder(context, emptyView, monthNames, weekNames);
		} else if (viewType == 1) {
			View converView = View.inflate(context, R.layout.item_home_child, null);
			holder = new ChildViewHolder(context, converView, clickListener, guideEnabled, nodes);
		} else if (viewType == 2) {
			View converView = View.inflate(context, R.layout.item_home_group, null);
			holder = new GroupViewHolder(converView);
		} else {
			View converView = View.inflate(context, R.layout.item_home_guide, null);
			holder = new GuideViewHolder(converView, context);
		}
		return holder;
	}

	@Override
	public int getItemViewType(int position) {
		// The header check comes first. With no list or an empty list, every other position is the
		// empty row; otherwise the node's own type is returned. Example: with a header, position 3
		// reads nodes.get(2).type.
		return position < getHeadViewCount() ? HEAD_TYPE : (nodes == null || nodes.size() == 0 ? EMPTY_TYPE : nodes.get(position - getHeadViewCount()).type);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Header and empty rows need no binding because their views come prebuilt; list rows are
		// dispatched by type with the header offset removed.
		if (getItemViewType(position) != HEAD_TYPE && getItemViewType(position) != EMPTY_TYPE) {
			if (getItemViewType(position) == 1) {
				bindChild(holder, nodes.get(position-getHeadViewCount()), position - getHeadViewCount());
			}

			if (getItemViewType(position) == 2) {
				bindGroup(holder, nodes.get(position-getHeadViewCount()));
			}

			if (getItemViewType(position) == 3) {
				bindGuide(holder, nodes.get(position-getHeadViewCount()));
			}
		}
	}

	@Override
	public int getItemCount() {
		// A null list yields one empty row if an empty view was added; a non-null list adds its
		// size. Example: a header plus five nodes gives 6.
		return (nodes == null ? getEmptyViewCount() : nodes.size()) + getHeadViewCount();
	}

	// 判断今天是否有账单
	private boolean isTodayEmpty() {
		// Builds a range from the start of today to one millisecond before the start of the next
		// day. Today counts as empty when storage returns null or no bills in that range.
		int today = CalendarUtil.getCurrentDate();
		long now = CalendarUtil.date2TimeMilis(today * 1000000L);
		long tomorrow = CalendarUtil.date2TimeMilis(CalendarUtil.getDiffDay(today, 1)
				* 1000000L) - 1;
		List<AccountBookNode> accountBookNodes = storage.queryForTimeAllBook(now, tomorrow);
		if (accountBookNodes == null || accountBookNodes.size() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 绑定子条目
	 */
	private void bindChild(RecyclerView.ViewHolder holder, HomeAccountNode accountNode, int position) {
		// Assumes the node has a book node and a record node. Account-book type 0 picks the bill
		// or wonderful layout by bill type, type 1 picks the event-day card, and any other
		// combination leaves the holder as last bound.
		ChildViewHolder childViewHolder = (ChildViewHolder) holder;
		AccountBookNode accountBookNode = accountNode.bookNode;
		if (accountBookNode.getRecordNode().getAccountBookType() == 0) {
			if (accountBookNode.getBillType() == 0) {
				bindContentBill(childViewHolder, accountNode, position);
			} else if (accountBookNode.getBillType() == 1) {
				bindWonderful(childViewHolder, accountBookNode);
			}
		} else if (accountBookNode.getRecordNode().getAccountBookType() == 1) {
			bindEventDay(childViewHolder, accountBookNode);
		}
	}

	/**
	 * 绑定日常账单
	 */
	private void bindContentBill(ChildViewHolder holder, HomeAccountNode accountNode, int position) {
		// Holders are recycled, so each branch sets the visibility of every optional view it
		// touches; otherwise state from an earlier row would show through.
		AccountBookNode accountBookNode = accountNode.bookNode;
		holder.contentBillRela.setVisibility(View.VISIBLE);
		holder.contentEventDayRela.setVisibility(View.GONE);
		holder.wonderfulRela.setVisibility(View.GONE);
		holder.typeIcon.setVisibility(View.VISIBLE);
		holder.transferHintTv.setVisibility(View.GONE);
		// Wallet account type 0 is an ordinary entry signed by money type (0 gives minus, anything
		// else plus). Other types show an unsigned amount in another colour with the wallet-type
		// name and icon.
		int type = accountBookNode.getRecordNode().getWalletAccountType();
		if (type == 0) {
			int typeSign = accountBookNode.getMoney_type();
			holder.money.setTextColor(context.getResources().getColor(R.color.color2));
			if (typeSign == 0) {
				holder.money.setText("-"+ArithUtil.showMoney(accountBookNode.getMoney()));
			} else {
				holder.money.setText("+"+ArithUtil.showMoney(accountBookNode.getMoney()));
			}
			if (accountBookNode.getTypeNode() != null) {
				int typeIconInt = accountBookNode.getTypeNode().getTypeIcon();
				holder.typeIcon.setImageResource(ImgColorResArray.getResTypeIcon(typeSign, typeIconInt));
				holder.typeName.setText(accountBookNode.getTypeNode().getTypeName());
			}
			if (!TextUtils.isEmpty(accountBookNode.getNote())) {
				holder.typeNote.setVisibility(View.VISIBLE);
				holder.typeNote.setText(accountBookNode.getNote());
			}else {
				holder.typeNote.setVisibility(View.GONE);
			}
		} else {
			holder.money.setTextColor(context.getResources().getColor(R.color.color3));
			holder.money.setText(ArithUtil.showMoney(accountBookNode.getMoney()));
			holder.typeName.setText(BillTypeUtil.getWalletAccountTypeValue(context, type));
			holder.typeIcon.setImageResource(BillTypeUtil.getWalletAccountTypeBigIcon(type));
			holder.typeNote.setVisibility(View.GONE);
			// Type 1 adds a hint with the owning account's name and a cost or income label chosen
			// by money type. If that account's own type is 3, the name switches to the
			// credit_change string.
			if (type == 1) {
				if (accountBookNode.getBelongWalletAccountNode().getWalletAccountType() == 3) {
					holder.typeName.setText(R.string.credit_change);
				}
				String typeName = "（"+accountBookNode.getBelongWalletAccountNode()
						.getName()
						+(accountBookNode.getMoney_type() == 0? context.getString(R.string.balance_cost) : context.getString(R.string.balance_income))+"）";
				holder.transferHintTv.setVisibility(View.VISIBLE);
				holder.transferHintTv.setText(typeName);
			} else if (type == 4) {
				String transferType = "（"+accountBookNode.getFromWalletAccountNode().getName()+"至"+accountBookNode
						.getToWalletAccountNode().getName()+"）";
				holder.transferHintTv.setVisibility(View.VISIBLE);
				holder.transferHintTv.setText(transferType);
				if (!TextUtils.isEmpty(accountBookNode.getNote())) {
					holder.typeNote.setText(accountBookNode.getNote());
					holder.typeNote.setVisibility(View.VISIBLE);
				}else {
					holder.typeNote.setVisibility(View.GONE);
				}
				holder.typeIcon.setImageResource(R.drawable.wallet_home_4_86);
			}
		}

		if (accountBookNode.getGeoNode() != null && !TextUtils.isEmpty(accountBookNode.getGeoNode().getName())) {
			holder.lbs.setVisibility(View.VISIBLE);
			holder.lbs.setText(accountBookNode.getGeoNode().getName());
		}else {
			holder.lbs.setVisibility(View.GONE);
		}

		// Clearing the photo adapter with null keeps a recycled row from showing another bill's
		// photos.
		if (accountBookNode.hasSelectPhoto()) {
			holder.photoRecycler.setVisibility(View.VISIBLE);
			holder.adapter.setNewData(accountBookNode.getPhotoPaths());
		}else {
			holder.adapter.setNewData(null);
			holder.photoRecycler.setVisibility(View.GONE);
		}

		// The connector line aligns to the content view on the last list entry or on a node marked
		// isNewYear, and to the other view otherwise. Example: with ten nodes, only index 9 counts
		// as last.
		if (position == nodes.size() - 1 || accountNode.isNewYear) {
			((RelativeLayout.LayoutParams) holder.lineView.getLayoutParams())
					.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.content);
		} else {
			((RelativeLayout.LayoutParams) holder.lineView.getLayoutParams())
					.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.other);
		}
	}

	/**
	 * Shows the wonderful layout and hides the shared type icon, drawing the category icon in its
	 * own image view instead.
	 */
	private void bindWonderful(ChildViewHolder holder, AccountBookNode accountBookNode) {
		holder.wonderfulRela.setVisibility(View.VISIBLE);
		holder.contentEventDayRela.setVisibility(View.GONE);
		holder.contentBillRela.setVisibility(View.GONE);
		holder.typeIcon.setVisibility(View.GONE);
		int typeSign = accountBookNode.getMoney_type();
		if (accountBookNode.getTypeNode() != null) {
			int typeIconInt = accountBookNode.getTypeNode().getTypeIcon();
			holder.wonderfulTypeImg.setImageResource(ImgColorResArray.getResTypeIcon(typeSign, typeIconInt));
		}
		holder.wonderfulLayout.setBookNode(accountBookNode, true);
		if (!TextUtils.isEmpty(accountBookNode.getNote())) {
			holder.wonderfulNoteTv.setVisibility(View.VISIBLE);
			holder.wonderfulNoteTv.setText(accountBookNode.getNote());
		}else {
			holder.wonderfulNoteTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the event-day card, using the note as its title. Event type 5 swaps the single submit
	 * view for the phone-charge submit and pay views.
	 */
	private void bindEventDay(ChildViewHolder holder, AccountBookNode accountBookNode) {
		holder.contentEventDayRela.setVisibility(View.VISIBLE);
		holder.contentBillRela.setVisibility(View.GONE);
		holder.wonderfulRela.setVisibility(View.GONE);
		holder.eventTitleTv.setText(accountBookNode.getNote());
		holder.typeIcon.setVisibility(View.GONE);
		holder.eventDayTypeImg.setImageResource(ImgColorResArray.getEventDayHomeIcon(accountBookNode.getEventDayNode()));
		if (accountBookNode.getMoney_type() == 0) {
			holder.eventMoneyTv.setText("-"+ArithUtil.showMoney(accountBookNode.getMoney()));
		}else {
			holder.eventMoneyTv.setText("+"+ArithUtil.showMoney(accountBookNode.getMoney()));
		}
		if (accountBookNode.getEventDayNode().getEventType() == 5) {//话费充值
			holder.phoneChargeSubmitTv.setVisibility(View.VISIBLE);
			holder.phoneChargePayTv.setVisibility(View.VISIBLE);
			holder.eventSubmitTv.setVisibility(View.GONE);
		}else {
			holder.phoneChargeSubmitTv.setVisibility(View.GONE);
			holder.phoneChargePayTv.setVisibility(View.GONE);
			holder.eventSubmitTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 绑定组条目
	 */
	private void bindGroup(RecyclerView.ViewHolder holder, HomeAccountNode accountNode) {
		// Shows the year banner only for nodes marked isNewYear, then the month, day and weekday
		// labels and a line with the expense and income totals.
		GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
		if (accountNode.isNewYear) {
			groupViewHolder.yearRoot.setVisibility(View.VISIBLE);
			groupViewHolder.yearText.setText(""+CalendarUtil.getYear(accountNode.ymd));
		}else {
			groupViewHolder.yearRoot.setVisibility(View.GONE);
		}
		int month = CalendarUtil.getMonth(accountNode.ymd);
		// An out-of-range month is set to 1, so the monthNames lookup at month-1 stays within
		// indexes 0 to 11.
		if (month < 1 || month>12) {
			month = 1;
		}
		groupViewHolder.monthText.setText(monthNames[month-1]);
		// Compared against the date captured in the constructor, not read again at bind time.
		if (today == accountNode.ymd) {
			groupViewHolder.dayText.setText(context.getString(R.string.today));
		} else {
			groupViewHolder.dayText.setText(CalendarUtil.getStringMD(accountNode.ymd,context.getString(R.string.dd_pattern)));
		}
		// getWeek must return a 1-based day to index weekNames.
		groupViewHolder.weekText.setText((weekNames[CalendarUtil.getWeek(accountNode.ymd)-1]));
		StringBuilder builder = new StringBuilder();
		// A total whose float value is zero, such as 0.00, prints a plain 0 instead of a formatted
		// amount; two spaces separate expense from income.
		if (new BigDecimal(accountNode.out).floatValue() != 0) {
			builder.append(context.getString(R.string.calendar_expense)+ArithUtil.showMoney(accountNode.out));
		} else {
			builder.append(context.getString(R.string.calendar_expense)+"0");
		}

		builder.append("  ");
		if (new BigDecimal(accountNode.in).floatValue() != 0) {
			builder.append(context.getString(R.string.calendar_income)+ArithUtil.showMoney(accountNode.in));
		} else {
			builder.append(context.getString(R.string.calendar_income)+"0");
		}
		groupViewHolder.dataText.setText(builder.toString());
	}

	/**
	 * Guide rows only show the text in the node's guide field, which for the built-in guide row
	 * was read once at construction.
	 */
	private void bindGuide(RecyclerView.ViewHolder holder, HomeAccountNode accountNode) {
		GuideViewHolder guideViewHolder = (GuideViewHolder) holder;
		guideViewHolder.guideTv.setText(accountNode.guide);
	}

}
