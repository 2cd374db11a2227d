/*
 * Shows the user's account books in a vertical list with income and expense totals, and a footer
 * that opens book creation. Books can be reordered by dragging. loadBooks builds the rows from
 * storage, leaving out the "no_choose_account" entry, and refreshBook reloads them into the
 * adapter. A tap on a row opens that book's timeline, except in edit mode. The edit button turns
 * on dragging, and the done button writes the new order back through saveSortOrder before leaving
 * edit mode. The editing flag blocks row taps and tells clearStatus whether edit mode must be
 * undone before the order is saved.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.AccountSceneActivity;
import net.alvirix.wallet.activity.account.AccountTimeLineActivity;
import net.alvirix.wallet.activity.account.AddBookActivity;
import net.alvirix.wallet.adapter.AccountBookDialogAdapter;
import net.alvirix.wallet.adapter.recyclerview.SpaceItemDecoration;
import net.alvirix.wallet.node.AccountTotalNode;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.util.AnimatorUtil;

/**
 * 底部账单选择view
 */
public class HomeBookView extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept for inflating layouts, creating storage objects and starting activities.
     */
    private Context context;
    private View contentView;
    private RecyclerView recyclerView;
    private AccountBookDialogAdapter bookAdapter;
    /**
     * Built once in initView around dragCallback; enterEditMode hands it to the adapter so drags
     * start from the sort handle.
     */
    private ItemTouchHelper itemTouchHelper;
    /**  拖拽辅助类 */
    private ItemDragAndSwipeCallback dragCallback;
    /**
     * True between enterEditMode and exitEditMode; while set, tapping a row does not open its
     * book.
     */
    private boolean editing = false;
    /**
     * Last list returned by loadBooks; it is null when storage has no book besides the excluded
     * entry.
     */
    private List<AccountTotalNode> bookList;
    private TextView editButton, successButton;

    /**
     * Constructor used for XML inflation; it passes a default style of 0 so initView runs through
     * the three-argument constructor.
     */
    public HomeBookView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public HomeBookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
    }

    /**
     * Rebuilds the rows from storage and replaces the adapter data, so new totals and added or
     * deleted books appear. It needs initView to have created the adapter, which the constructor
     * guarantees.
     */
    public void refreshBook(){
        bookList = loadBooks();
        bookAdapter.setNewData(bookList);
    }

    /**
     * Called when the panel is put away: leaves edit mode if it is on, then stores the current row
     * order, so a drag is kept even without pressing the done button.
     */
    public void clearStatus(){
        if(editing){
            exitEditMode();
        }
        saveSortOrder();
    }

    /**
     * Inflates the layout without a parent and attaches it with addView after the list, adapter,
     * drag helper and footer are wired.
     */
    private void initView() {
        contentView = inflate(context,R.layout.navigation_book,null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpaceItemDecoration(context,20));
        bookList=loadBooks();
        bookAdapter = new AccountBookDialogAdapter(context,bookList);

        // The drag callback and touch helper are attached now, but dragging stays off until
        // enterEditMode enables it on the sort handle.
        dragCallback = new ItemDragAndSwipeCallback(bookAdapter);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        bookAdapter.disableDragItem();

        //添加footview
        bookAdapter.setFooterView(getFooterView());

        recyclerView.setAdapter(bookAdapter);

        addView(contentView);



        recyclerView.addOnItemTouchListener(new OnItemClickListener(true) {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Outside edit mode a tap opens the timeline for the tapped book, passing its
                // account id as "object". It then posts an RxBus event with code 1072.
                if(!editing){
                    AccountNode bookNode = ((AccountTotalNode) adapter.getData().get(position)).getAccountNode();
                    Intent intent = new Intent(context, AccountTimeLineActivity.class);
                    intent.putExtra("object",bookNode.getRecordNode().getAccount_id());
                    context.startActivity(intent);
                    RxBus.getDefault().send(new RxBusEvent(1072));
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                // Only the edit icon is handled. The current order is saved first, then the tapped
                // book opens in AddBookActivity.
                switch (view.getId()){
                    case R.id.bookEditImg:
                        saveSortOrder();
                        AccountNode bookNode = ((AccountTotalNode) adapter.getData().get(position)).getAccountNode();
                        editBook(bookNode);
                        break;
                }
            }
        });

        //编辑选项
        editButton  = (TextView) contentView.findViewById(R.id.bookEditTv);
        editButton.setOnClickListener(this);
        successButton = (TextView) contentView.findViewById(R.id.bookSuccessTv);
        successButton.setOnClickListener(this);

        findViewById(R.id.bottomRela).setOnClickListener(this);
    }

    /**
     * Returns one AccountTotalNode per stored book, holding the sum queried with 1 as income and
     * with 0 as expense. It returns null when storage gives null or no book remains after the
     * exclusion.
     */
    private List<AccountTotalNode> loadBooks(){
        List<AccountTotalNode> books = null;

        AccountStorage accountStorage = new AccountStorage(context);
        AccountBookStorage accountBookStorage = new AccountBookStorage(context);
        List<AccountNode> accountList= accountStorage.queryNotSyncDelete();

        if(accountList!=null){
            //首页不显示不选择账本,将它先移除
            AccountNode defaultNode = null;
            // Keeps the last node whose id is "no_choose_account"; with duplicates only that last
            // match is removed.
            for (AccountNode node:accountList){
                if("no_choose_account".equals(node.getRecordNode().getAccount_id())){
                    defaultNode = node;
                }
            }
            if(defaultNode!=null){
                accountList.remove(defaultNode);
            }

            // An empty list after removal leaves books null rather than empty. Example: storage
            // returns [no_choose_account, Travel], so the result holds one node for Travel.
            if(accountList.size()!=0){
                books = new ArrayList<>();

                for(AccountNode node : accountList){
                    AccountTotalNode totalNode = new AccountTotalNode();
                    totalNode.setAccountNode(node);
                    // Each book costs two sum queries, one per direction.
                    totalNode.setIn(accountBookStorage.getSumMoneyAccount(node.getRecordNode().getAccount_id(),1));
                    totalNode.setOut(accountBookStorage.getSumMoneyAccount(node.getRecordNode().getAccount_id(),0));
                    books.add(totalNode);
                }
            }
        }
        return books;
    }

    /**
     * Inflates a new footer on each call. Tapping it opens AccountSceneActivity and posts event
     * 1072, like a row tap.
     */
    private View getFooterView(){
        View view = inflate(context,R.layout.footerview_add_book,null);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,AccountSceneActivity.class);
                context.startActivity(intent);
                RxBus.getDefault().send(new RxBusEvent(1072));
            }
        });
        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bookEditTv:
                enterEditMode();
                break;
            // Done stores the dragged order before edit mode is switched off.
            case R.id.bookSuccessTv:
                saveSortOrder();
                exitEditMode();
                break;
            // Opens the timeline with "no_choose_account" as the id, the entry loadBooks hides
            // from the list.
            case R.id.bottomRela://切换账本
                MobclickAgent.onEvent(context, "account_switch_account");
                Intent intent = new Intent(context,AccountTimeLineActivity.class);
                intent.putExtra("object","no_choose_account");
                context.startActivity(intent);
                RxBus.getDefault().send(new RxBusEvent(1072));
                break;
        }
    }

    /**
     * Sets the flag, swaps the edit button for done, hides the bottom switch row and enables
     * dragging from the bookSortImg handle. While a row is dragged, its root view is scaled to
     * 1.05 at drag start and released from that scale at drag end.
     */
    private void enterEditMode(){
        editing =true;
        editButton.setVisibility(GONE);
        findViewById(R.id.bottomRela).setVisibility(GONE);
        successButton.setVisibility(VISIBLE);

        bookAdapter.enableDragItem(itemTouchHelper, R.id.bookSortImg, true);
        bookAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                AnimatorUtil.onTouchScaleAnimator(((BaseViewHolder) viewHolder).getView(R.id.rootRela), 1.05f);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                AnimatorUtil.onTouchReleaseAnimator(((BaseViewHolder) viewHolder).getView(R.id.rootRela),1.05f);
            }
        });

        bookAdapter.setEdit(true);
    }

    /**
     * Reverses enterEditMode: clears the flag, turns dragging and the adapter's edit state off,
     * sets a newly inflated footer and restores the buttons and the bottom row.
     */
    private void exitEditMode(){
        editing = false;

        bookAdapter.disableDragItem();
        bookAdapter.setEdit(false);
        bookAdapter.setFooterView(getFooterView());

        editButton.setVisibility(VISIBLE);
        successButton.setVisibility(GONE);
        findViewById(R.id.bottomRela).setVisibility(VISIBLE);
    }

    /**
     * Writes the on-screen order to storage. Each book whose sortIndex differs from its row
     * position takes that position, and only those books are updated. Example: rows [A(0), C(2),
     * B(1)] give C index 1 and B index 2, and A is untouched. It returns early when the adapter
     * holds no data.
     */
    private void saveSortOrder(){
        List<AccountTotalNode> books = bookAdapter.getData();
        if(books==null||books.size()==0){
            return;
        }

        List<AccountNode> nodeList = new ArrayList<>();

        for (int i=0;i<books.size();i++){
            AccountNode node = books.get(i).getAccountNode();
            if(node.getSortIndex()!=i){
                node.setSortIndex(i);
                nodeList.add(node);
            }
        }

        // nodeList can be empty when nothing moved; it is still passed to update.
        AccountStorage accountStorage = new AccountStorage(context);
        accountStorage.update(nodeList);

    }

    /**
     * Opens AddBookActivity with start_type set to true and the AccountNode itself as "object".
     * For putExtra to accept it, AccountNode must be Serializable or Parcelable.
     */
    private void editBook(final AccountNode node){
        Intent intent = new Intent(context,AddBookActivity.class);
        intent.putExtra("start_type",true);
        intent.putExtra("object",node);
        context.startActivity(intent);
    }
}
