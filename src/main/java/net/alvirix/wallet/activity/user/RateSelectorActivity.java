/*
 * Lets the user choose which currencies RateActivity lists. It fills RateSelectorAdapter with the
 * full stored rate list from ExchangeRateUtil, and on each pause it stores the adapter's selected
 * nodes and posts event 1055, which makes RateActivity reload its base and list.
 */
package net.alvirix.wallet.activity.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.RateSelectorAdapter;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.util.ExchangeRateUtil;
import net.alvirix.wallet.util.TitleBarBuilder;

public class RateSelectorActivity extends BaseActivity {

    private RecyclerView rateList;
    private RateSelectorAdapter adapter;

    /**
     * There is no presenter or network call here; the list comes only from stored data.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initView();
        updateViewData();
    }

    protected int getLayoutResId() {
        return R.layout.activity_rate_selector;
    }

    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this).setTitle(R.string.edit);
    }

    public void initView() {
        super.initView();
        rateList = (RecyclerView) findViewById(R.id.recyclerView);
        rateList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RateSelectorAdapter(this, null);
        rateList.setAdapter(adapter);
    }

    public void updateViewData() {
        super.updateViewData();
        adapter.setParams(ExchangeRateUtil.getExchangeRateData(this));
    }

    protected void onPause() {
        super.onPause();
        // Saving in onPause covers both leaving with back and going to the background. The save
        // and the 1055 post run on every pause, not only on exit.
        ExchangeRateUtil.putSelectSymbol(this, adapter.getSelectNodes());
        RxBus.getDefault().send(new RxBusEvent(1055));
    }
}
