/*
 * Pairs the chart screen presenter, which queries AccountBookNode records and builds pie and line
 * chart data, with a view that shows that data. The view gets PieData with a SpannableString
 * center text, totals, income and cost switches, month swipes and a PopupWindow.
 */
package net.alvirix.wallet.presenter.contract;

import android.text.SpannableString;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

import java.util.List;

import net.alvirix.wallet.node.LineChartNode;
import net.alvirix.wallet.node.PieNode;
import net.alvirix.wallet.node.SelectNode;
import net.alvirix.wallet.node.db.AccountBookNode;

public class PieChartContract {

    public interface IPieChartView {

        void updateAccountBook(List<SelectNode> data);

        void setTotalText(String total);

        void setPieData(PieData pieData, SpannableString centerText);

        void updateEmptyChartView(int type);

        void selectIncomeBtn();

        void selectCostBtn();

        void flingLeft();

        void flingRight();

        /**
         * Takes a total count along with the year and month to show.
         */
        void updateYm(int year, int month, int total);

        void showPopupWindow(PopupWindow popupWindow);

        void querySuccess(String income, String cost);

        void setAdapterData(List<PieNode> pieNodes);

        void updateLineData(List<LineChartNode> incomeNodes, List<LineChartNode> costNodes, String title);

        void onValueSelect(SpannableString spannableString, String value);

    }

    public interface IPieChartPresenter {

        void handChartData(int type, int month);

        void showTimeDialog(int position, boolean isMonth, int year, int month);

        void queryAccountBook();

        void deleteNode(int position, AccountBookNode node);

        void dismissPopupWindow();

        /**
         * @param isIncome true为收入的情况
         */
        void queryBooks(int year, int month, int day, boolean isIncome, List<String> accountIds);

        /**
         * Takes the raw MotionEvent from the chart. The view's flingLeft and flingRight are the
         * matching outputs for swipes.
         */
        void onTouchEvent(MotionEvent me);

        /**
         * Takes the chart library's selected Entry. The view's onValueSelect receives the shown
         * result as a SpannableString and a value string.
         */
        void onValueSelect(Entry e);

    }

}
