/*
 * Runs a currency converter screen: a base currency with an amount field sits on top, and below it
 * is a list of the user's selected currencies, which the adapter converts from the typed amount
 * and the base price. The base currency, the selected list and the last update time are all read
 * back from ExchangeRateUtil storage, while the presenter's rate request is started separately in
 * initData. Tapping a row stores that row as the new base and redraws everything. Event 1055,
 * posted by RateSelectorActivity on pause, reloads the base and the list. updateBasicCurrency must
 * run before updateRateList, because the list reads basicCurrency's price.
 */
package net.alvirix.wallet.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.RateAdapter;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.net.node.ExchangeRateNode;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.presenter.RatePresenter;
import net.alvirix.wallet.presenter.contract.RateContract;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.ExchangeRateUtil;
import net.alvirix.wallet.util.KeyBoardUtils;
import net.alvirix.wallet.util.TitleBarBuilder;

public class RateActivity extends BaseActivity implements View.OnClickListener, RateContract.IRateView {

    private RecyclerView rateList;
    private ImageView basicIcon;
    private TextView basicName;
    private TextView basicSymbol;
    private EditText basicInput;
    private TextView updateTimeText;
    private RateAdapter adapter;
    /**
     * Holds the same list the adapter shows, so a click position maps to the right currency. It is
     * replaced on every updateRateList call.
     */
    private List<ExchangeRateNode.ListsBean> selectedRates;
    private RatePresenter presenter;
    /**
     * Null until updateBasicCurrency first runs. Both the text watcher and updateRateList read its
     * price.
     */
    private ExchangeRateNode.ListsBean basicCurrency;

    /**
     * The presenter must exist before initData uses it, and the views before updateViewData fills
     * them. updateViewData draws from stored values and does not depend on initData's request.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
        initTitleBar();
        initView();
        initData();
        updateViewData();
    }

    protected int getLayoutResId() {
        return R.layout.activity_rate;
    }

    public void initPresenter() {
        super.initPresenter();
        presenter = new RatePresenter(this, this);
    }

    public void initTitleBar() {
        super.initTitleBar();
        TitleBarBuilder titleBarBuilder = new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_TEXT);
        titleBarBuilder.setTitle(R.string.mine_rate).setRightText(R.string.edit).setRightTextClick(this);
    }

    public void initView() {
        super.initView();
        basicIcon = (ImageView) findViewById(R.id.basic_icon);
        basicName = (TextView) findViewById(R.id.basic_name);
        basicSymbol = (TextView) findViewById(R.id.basic_symbol);
        updateTimeText = (TextView) findViewById(R.id.update_time);
        rateList = (RecyclerView) findViewById(R.id.recyclerView);
        rateList.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no rows. Rows arrive through setParams in updateRateList.
        adapter = new RateAdapter(this, null);
        rateList.setAdapter(adapter);
        basicInput = (EditText) findViewById(R.id.basic_input);
        // Puts the cursor after any preset text so typing appends to it.
        basicInput.setSelection(basicInput.getText().toString().length());
        KeyBoardUtils.setInputFilter(basicInput);
        basicInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Every edit recomputes all rows from the raw new text and the current base price.
            public void afterTextChanged(Editable s) {
                adapter.updateBasicMoney(s.toString(), basicCurrency.getPrice());
            }
        });

        rateList.addOnItemTouchListener(new OnItemClickListener() {
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(RateActivity.this, "switch_basic_rate");
                // Stores the tapped row's name as the base symbol. updateViewData then re-reads
                // the base and the list, so the new base is applied everywhere.
                ExchangeRateUtil.putBasicSymbol(RateActivity.this, selectedRates.get(position).getName());
                RateActivity.this.updateViewData();
            }
        });

        rateList.setOnTouchListener(new View.OnTouchListener() {
            // Hides the keyboard on any touch of the list. Returning false lets scrolling and item
            // clicks go on as usual.
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtils.closeKeyboard(RateActivity.this, RateActivity.this.getCurrentFocus());
                return false;
            }
        });
    }

    public void initData() {
        super.initData();
        presenter.getExchangeRateData();
    }

    /**
     * Builds the update-time label from the stored timestamp. A timestamp from today gets the
     * "today" text plus a time in hs_pattern; any other day uses point_pattern_hs. It then
     * refreshes the base and the list.
     */
    public void updateViewData() {
        super.updateViewData();
        long lastUpdate = ExchangeRateUtil.getUpdateTime(this);
        String updateTimeStr = getString(R.string.rate_update_time);
        if (CalendarUtil.isToday(lastUpdate)) {
            updateTimeStr = updateTimeStr + getString(R.string.today) + "  " + CalendarUtil.format2String(lastUpdate,
                    getString(R.string.hs_pattern));
        } else {
            updateTimeStr = updateTimeStr + CalendarUtil.format2String(lastUpdate,
                    getString(R.string.point_pattern_hs));
        }
        updateTimeText.setText(updateTimeStr);
        updateBasicCurrency();
        updateRateList();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Only the title's right-hand edit text is handled; it opens the currency selector.
            case R.id.title_right:
                startActivity(new Intent(this, RateSelectorActivity.class));
                break;
        }
    }

    private void updateBasicCurrency() {
        // Reloaded on each call so that a change from a row tap or from the selector takes effect.
        basicCurrency = ExchangeRateUtil.getBasicCurrency(this);
        ImageLoadUtil.load(this, basicCurrency.getBig_icon_url(), basicIcon);
        basicName.setText(basicCurrency.getTitle());
        basicSymbol.setText("(" + basicCurrency.getName() + ")");
    }

    private void updateRateList() {
        selectedRates = ExchangeRateUtil.getSelectExchangeRateData(this);
        // Passes the trimmed current amount, so the converted values keep the typed figure when
        // the list changes.
        adapter.setParams(selectedRates, basicInput.getText().toString().trim(), basicCurrency.getPrice());
    }

    public void call(RxBusEvent rxBusEvent) {
        super.call(rxBusEvent);
        switch (rxBusEvent.getId()) {
            // Refreshes the base and the list but not the update-time label.
            case 1055:
                updateBasicCurrency();
                updateRateList();
                break;
        }
    }
}
