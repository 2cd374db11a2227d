/*
 * Shows the visible categories of one money type in a five-column grid. A trailing add tile, a
 * node with typeIcon -1, opens AddAccountTypeActivity for a new category; other tiles open it to
 * edit one. Each time it receives the icons that no other category has taken. The title-bar button
 * toggles a drag sort mode, which removes the add tile while dragging is on and restores it
 * afterwards. Entering sort mode marks the order as changed, so the next onPause writes the moved
 * positions and posts RxBus event 1014. RxBus event 1013 reloads the list.
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.TypeDragAdapter;
import net.alvirix.wallet.adapter.recyclerview.SpaceItemDecoration;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.TypeIconNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.AccountTypeStorage;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.type.ImgColorResArray;

/***************************************
 *       功能:分类管理
 ***************************************
 */

public class TypeManagerActivity extends BaseActivity implements View.OnClickListener, CommonListener.OnItemClickListener {
    private TitleBarBuilder titleBar;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;

    private boolean sortMode = false; // 是否处于排序模式
    /**
     * Set on entering sort mode even if nothing is dragged; cleared only after onPause saves.
     */
    private boolean sortChanged = false;
    private ItemTouchHelper touchHelper;
    private TypeDragAdapter dragAdapter;
    private int moneyType;
    /**
     * Outside sort mode, types ends with the add tile, so list positions match the adapter and the
     * last position means add.
     */
    private List<AccountTypeNode> types;
    private String bookId;
    private AccountTypeStorage typeStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initIntent runs first because the title and the query depend on moneyType and bookId.
        // initView must come before initRMethod, which uses the typeStorage and dragAdapter
        // created there.
        initIntent();
        initTitleBar();
        initView();
        initRMethod();
        initViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_type_manager;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleBar = new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_TEXT)
                .setRightText(R.string.sort)
                .setRightTextClick(this);
    }

    @Override
    public void initView() {
        super.initView();

        typeStorage = new AccountTypeStorage(this);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        gridLayoutManager = new GridLayoutManager(this,5);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(this));
        // The adapter starts without data and gets it in initRMethod.
        dragAdapter = new TypeDragAdapter(this, null);
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(dragAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        dragAdapter.disableSwipeItem();//禁用滑动
        // Dragging stays off until sort mode enables it on the R.id.root handle.
        dragAdapter.disableDragItem();
        recyclerView.setAdapter(dragAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored while sorting. The last position is the add tile, which opens
                // the add screen with no preselected icon. Any other tile opens the edit screen
                // with that category, and its current icon stays selectable.
                if(!sortMode){
                    if(position + 1 == types.size()){
                        MobclickAgent.onEvent(TypeManagerActivity.this,"click_add_type");
                        Intent intent = new Intent(TypeManagerActivity.this, AddAccountTypeActivity.class);
                        intent.putExtra(AccountTypeNode.MONEYTYPE, moneyType);
                        intent.putExtra("object", (Serializable)buildIconOptions(-1));
                        startActivityForResult(intent, 6003);
                    }else{
                        int oldIcon = types.get(position).getTypeIcon();
                        Intent intent = new Intent(TypeManagerActivity.this, AddAccountTypeActivity.class);
                        intent.putExtra(AccountTypeNode.MONEYTYPE, moneyType);
                        intent.putExtra("start_type", true);
                        intent.putExtra("object", (Serializable)buildIconOptions(oldIcon));
                        intent.putExtra("object2", (Serializable)types.get(position));
                        startActivityForResult(intent, 6003);
                    }
                }
            }
        });
    }

    @Override
    public void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        moneyType = intent.getIntExtra(AccountTypeNode.MONEYTYPE, 0);
        bookId = intent.getStringExtra("object");
    }

    @Override
    public void initViewData() {
        super.initViewData();

        titleBar.setTitle(moneyType == 0 ? R.string.type_manager_title_out : R.string.type_manager_title_in);
    }

    @Override
    public void initRMethod() {
        super.initRMethod();

        // The add tile is appended after every reload. The adapter also gets the category usage
        // count for bookId from AccountBookStorage.
        types = typeStorage.queryNotHideType(moneyType);
        ensureAddItem();
        AccountBookStorage accountBookStorage = new AccountBookStorage(this);
        dragAdapter.setTypeNum(accountBookStorage.queryTypeCount(bookId));
        dragAdapter.setParams(types);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right:
                // The add tile is removed before dragging so it cannot be moved or saved, and it
                // is restored when sorting ends. The same list goes to the adapter in both states.
                sortMode = !sortMode;
                if(sortMode){
                    removeAddItem();
                    sortChanged = true;
                    dragAdapter.enableDragItem(touchHelper, R.id.root, false);
                    titleBar.setTitle(R.string.sort_drag);
                    titleBar.setRightText(R.string.success);
                }else{
                    ensureAddItem();
                    dragAdapter.disableDragItem();
                    titleBar.setTitle(moneyType == 0 ? R.string.type_manager_title_out : R.string.type_manager_title_in);
                    titleBar.setRightText(R.string.sort);
                }
                dragAdapter.setParams(sortMode, types);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back during sort mode only leaves sort mode, using the same steps as the title button,
        // and consumes the key; otherwise the default handling closes the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK && sortMode){
            sortMode = false;
            ensureAddItem();
            dragAdapter.disableDragItem();
            titleBar.setTitle(moneyType == 0 ? R.string.type_manager_title_out : R.string.type_manager_title_in);
            titleBar.setRightText(R.string.sort);
            dragAdapter.setParams(sortMode, types);
            flag = true;
        }else{
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Returns the icon indices of the current money type that no category uses, plus selectIcon,
     * or null when none remain. Example: five icons 0 to 4, with categories using 1 and 3 plus the
     * add tile's -1. Editing icon 3 gives options 0, 2, 3 and 4 with 3 selected; adding (-1) gives
     * 0, 2 and 4 with 0 selected.
     */
    private List<TypeIconNode> buildIconOptions(int selectIcon){
        //图标选项
        int typeTotal;
        if(moneyType == 0){
            typeTotal = ImgColorResArray.getCostTypeIcon().length;
        }else{
            typeTotal = ImgColorResArray.getIncomeTypeIcon().length;
        }

        List<Integer> leftIcon = new ArrayList<>();
        for(int i = 0; i < typeTotal; i++){
            leftIcon.add(i);
        }

        if(types != null){
            List<Integer> toRemove = new ArrayList<>();
            for(AccountTypeNode accountTypeNode : types){
                int typeIcon = accountTypeNode.getTypeIcon();
                // The removal goes through removeAll with Integer values, because calling remove
                // with an int would remove by position. The add tile's -1 is never among the
                // indices, so it removes nothing.
                if(selectIcon != typeIcon && leftIcon.contains(typeIcon)){
                    toRemove.add(typeIcon);
                }
            }
            leftIcon.removeAll(toRemove);
        }

        List<TypeIconNode> iconOptions = null;
        if(leftIcon.size() == 0){
            return iconOptions;
        }
        iconOptions = new ArrayList<>();
        for(int icon : leftIcon){
            iconOptions.add(new TypeIconNode(icon, selectIcon == icon));
        }
        //新建(第一个)，默认选中第一项
        if(selectIcon == -1){
            iconOptions.get(0).setSelect(true);
        }
        return iconOptions;
    }

    @Override
    public void call(RxBusEvent event) {
        super.call(event);
        switch (event.getId()){
            // Event 1013 reloads the list, which also rebuilds the add tile.
            case 1013:
                initRMethod();
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        int oldIcon = types.get(position).getTypeIcon();
        Intent intent = new Intent(TypeManagerActivity.this, AddAccountTypeActivity.class);
        intent.putExtra(AccountTypeNode.MONEYTYPE, moneyType);
        intent.putExtra("start_type", true);
        intent.putExtra("object", (Serializable)buildIconOptions(oldIcon));
        intent.putExtra("object2", types.get(position));
        startActivityForResult(intent, 6003);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saving happens on pause, not on leaving sort mode, so a sort session followed by leaving
        // the screen is written once.
        if(sortChanged){
            saveSortOrder();
            sortChanged = false;
            RxBus.getDefault().send(new RxBusEvent(1014));
        }
    }

    private void saveSortOrder(){
        List<AccountTypeNode> data = dragAdapter.getData();
        if(data != null){
            // The last entry is left out of the loop; outside sort mode that entry is the add
            // tile. Only categories whose stored sort differs from their position are written.
            for(int i = 0; i < data.size() - 1; i ++){
                AccountTypeNode accountTypeNode = data.get(i);
                if(accountTypeNode != null && accountTypeNode.getSort() != i){
                   accountTypeNode.setSort(i);
                   typeStorage.updateSort(accountTypeNode);
                }
            }
        }
    }

    private void ensureAddItem(){
        if(types == null){
            types = new ArrayList<>();
        }
        // Appends the add tile only when the list is empty or does not already end with one, so
        // repeated calls never add a second tile.
        if(types.size() == 0 || (types.size() != 0 && types.get(types.size() - 1).getTypeIcon() != -1)){
            AccountTypeNode addItem = new AccountTypeNode();
            addItem.setTypeIcon(-1);
            addItem.setTypeName(getResources().getString(R.string.add));
            types.add(addItem);
        }
    }

    private void removeAddItem(){
        if(types == null || types.size() == 0){
            return;
        }
        // Only a trailing add tile is removed; a list without one is left unchanged.
        if(types.get(types.size() - 1).getTypeIcon() == -1){
            types.remove(types.size() - 1);
        }
    }
}
