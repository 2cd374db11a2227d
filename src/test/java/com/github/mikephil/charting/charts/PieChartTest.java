package com.github.mikephil.charting.charts;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PieChartTest {

    private void tap(PieChart chart, float x, float y) {
        long downTime = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, x, y, 0);
        chart.dispatchTouchEvent(down);
        chart.dispatchTouchEvent(up);
    }

    @Test
    public void tapsSelectTheSliceUnderTheFingerAndClearIt() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        PieChart chart = new PieChart(parent.getContext());
        parent.addView(chart);
        PieEntry food = new PieEntry(30f, "餐饮", null);
        PieEntry traffic = new PieEntry(30f, "交通", null);
        chart.setData(new PieData(new PieDataSet(Arrays.asList(food, traffic), "")));
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 400);
        final List<Object> reported = new ArrayList<>();
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                reported.add(e);
            }

            @Override
            public void onNothingSelected() {
                reported.add("nothing");
            }
        });

        // slices run clockwise from the top: the first fills the right half
        tap(chart, 340, 200);
        tap(chart, 60, 200);
        tap(chart, 60, 200);

        assertEquals(Arrays.<Object>asList(food, traffic, "nothing"), reported);
    }
}
