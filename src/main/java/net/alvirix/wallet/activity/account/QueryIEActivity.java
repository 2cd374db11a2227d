/*
 * Picker screen for the income or expense kind. It reads the current kind's display label from
 * extra "object", treating a missing or empty value as the "all" label, and marks the matching row
 * with a star. A tap returns the chosen label string under the same key with RESULT_OK and closes
 * the screen. Kinds are matched by localized label text, not by a numeric code.
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.util.TitleBarBuilder;

public class QueryIEActivity extends BaseActivity implements View.OnClickListener {

    private ImageView star1, star2, star3;
    private String selectedIe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initTitleBar();
        initIntent();
        initViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_query_ie;
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.ie_all).setOnClickListener(this);
        findViewById(R.id.ie_expense).setOnClickListener(this);
        findViewById(R.id.ie_income).setOnClickListener(this);
        star1 = (ImageView) findViewById(R.id.stars1);
        star2 = (ImageView) findViewById(R.id.stars2);
        star3 = (ImageView) findViewById(R.id.stars3);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this);
    }

    @Override
    public void initIntent() {
        super.initIntent();
        // The caller passes a label string rather than a numeric kind.
        selectedIe = getIntent().getStringExtra("object");
        if (TextUtils.isEmpty(selectedIe))
            selectedIe = getString(R.string.ie_all);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // A string matching none of the three labels leaves every star as the layout set it.
        if (selectedIe.equals(getString(R.string.ie_all)))
            star1.setVisibility(View.VISIBLE);
        else if (selectedIe.equals(getString(R.string.ie_expenses)))
            star2.setVisibility(View.VISIBLE);
        else if (selectedIe.equals(getString(R.string.ie_income)))
            star3.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ie_all:
                // The star changes just before returnResult finishes the screen.
                showStar(0);
                returnResult(getString(R.string.ie_all));
                break;

            case R.id.ie_expense:
                showStar(1);
                returnResult(getString(R.string.ie_expenses));
                break;

            case R.id.ie_income:
                showStar(2);
                returnResult(getString(R.string.ie_income));
                break;
        }
    }

    /**
     * Indexes 0, 1 and 2 map to all, expense and income. All three are hidden first, so at most
     * one star shows.
     */
    private void showStar(int index) {
        star1.setVisibility(View.GONE);
        star2.setVisibility(View.GONE);
        star3.setVisibility(View.GONE);
        if (index == 0)
            star1.setVisibility(View.VISIBLE);
        else if (index == 1)
            star2.setVisibility(View.VISIBLE);
        else if (index == 2)
            star3.setVisibility(View.VISIBLE);
    }

    private void returnResult(String ieName) {
        Intent intent = new Intent();
        // Uses the same "object" key the screen was opened with.
        intent.putExtra("object", ieName);
        setResult(RESULT_OK, intent);
        finish();
    }

}
