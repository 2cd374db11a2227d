package com.chad.library.adapter.base;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.adapter.ChartBookAdapter;
import net.alvirix.wallet.node.SelectNode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseQuickAdapterTest {

    private RecyclerView showList(RecyclerView.Adapter adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        layout(recyclerView);
        return recyclerView;
    }

    private void layout(RecyclerView recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
    }

    private void touch(RecyclerView recyclerView, long downTime, int action, View child) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f, 0);
        recyclerView.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void chartBookAdapterBindsItemsAndReportsTheTappedOne() {
        SelectNode first = new SelectNode("日常账本");
        SelectNode second = new SelectNode("旅行账本");
        second.setSelect(true);
        ChartBookAdapter adapter = new ChartBookAdapter(Robolectric.buildActivity(Activity.class).get(), Arrays.asList(first, second));
        RecyclerView recyclerView = showList(adapter);
        final List<Object> clicked = new ArrayList<>();
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                clicked.add(adapter.getData().get(position));
            }
        });

        View row = recyclerView.getChildAt(1);
        assertEquals("旅行账本", ((TextView) row.findViewById(R.id.account_name)).getText().toString());
        long downTime = SystemClock.uptimeMillis();
        touch(recyclerView, downTime, MotionEvent.ACTION_DOWN, row);
        touch(recyclerView, downTime, MotionEvent.ACTION_UP, row);

        assertEquals(Arrays.<Object>asList(second), clicked);
    }

    /** Rows built in code: a 100px TextView that is its own drag handle. */
    static class NameAdapter extends BaseItemDraggableAdapter<String, BaseViewHolder> {

        NameAdapter(List<String> data) {
            super(0, data);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setId(R.id.account_name);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return createBaseViewHolder(view);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.account_name, item);
        }
    }

    @Test
    public void draggingTheFirstRowDownTwoRowsReordersTheData() {
        List<String> names = new ArrayList<>(Arrays.asList("餐饮", "交通", "购物", "娱乐"));
        NameAdapter adapter = new NameAdapter(names);
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemDragAndSwipeCallback(adapter));
        RecyclerView recyclerView = showList(adapter);
        touchHelper.attachToRecyclerView(recyclerView);
        adapter.enableDragItem(touchHelper, R.id.account_name, false);
        adapter.notifyDataSetChanged();
        layout(recyclerView);

        View row = recyclerView.getChildAt(0);
        long downTime = SystemClock.uptimeMillis();
        touch(recyclerView, downTime, MotionEvent.ACTION_DOWN, row);
        for (int y = 60; y <= 260; y += 20) {
            MotionEvent move = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 240, y, 0);
            recyclerView.dispatchTouchEvent(move);
            move.recycle();
            layout(recyclerView);
        }
        MotionEvent up = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 240, 260, 0);
        recyclerView.dispatchTouchEvent(up);

        assertEquals(Arrays.asList("交通", "购物", "餐饮", "娱乐"), names);
    }

    static class Group extends AbstractExpandableItem<Object> {

        private final int level;

        Group(int level, Object... subItems) {
            this.level = level;
            for (Object subItem : subItems) {
                addSubItem(subItem);
            }
        }

        @Override
        public int getLevel() {
            return level;
        }
    }

    @Test
    public void aCollapsedGroupExpandsAgainWithAllItsLevels() {
        Group day1 = new Group(1, "午饭", "晚饭");
        Group day2 = new Group(1, "地铁");
        Group month = new Group(0, day1, day2);
        Group otherMonth = new Group(0, new Group(1, "房租"));
        BaseQuickAdapter<Object, BaseViewHolder> adapter = new BaseQuickAdapter<Object, BaseViewHolder>(0, new ArrayList<Object>(Arrays.asList(month, otherMonth))) {
            @Override
            protected void convert(BaseViewHolder helper, Object item) {
            }
        };

        adapter.expandAll(0, true, true);
        assertEquals(Arrays.<Object>asList(month, day1, "午饭", "晚饭", day2, "地铁", otherMonth), adapter.getData());

        adapter.collapse(0);
        assertEquals(Arrays.<Object>asList(month, otherMonth), adapter.getData());

        adapter.expandAll(0, true, true);
        assertEquals(7, adapter.getData().size());
    }
}
