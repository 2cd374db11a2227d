/*
 * Lets the user pick a nearby place and returns it as a GeoNode result, or null when closed
 * without a choice. Points of interest within 1000 m of the current location are loaded page by
 * page through the AMap PoiSearch service. A separate search panel shows AMap input tips for the
 * typed text, limited to the current city code. When the passed-in location lacks a city code or
 * coordinates, the presenter starts locating and reports back through onLocationChanged, which
 * runs the POI search again. Tapping a row in either list ends the activity with that row's
 * GeoNode.
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.LbsListAdapter;
import net.alvirix.wallet.listener.OnItemTouchListener;
import net.alvirix.wallet.listener.RecyclerOnNextListener;
import net.alvirix.wallet.node.GeoNode;
import net.alvirix.wallet.presenter.LbsPresenter;
import net.alvirix.wallet.presenter.contract.LbsContract;
import net.alvirix.wallet.util.KeyBoardUtils;
import net.alvirix.wallet.util.TitleBarBuilder;

/**
 * Description: 位置查找
 */

public class LbsActivity extends BaseActivity implements View.OnClickListener, Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener, LbsContract.ILbsView {

    private EditText searchInput;
    private RecyclerView poiList, queryList;
    private LinearLayoutManager poiLayoutManager;
    private LbsListAdapter poiAdapter, queryAdapter;
    private RelativeLayout placeholderLayout;
    private ImageView closeImage;
    private RelativeLayout contentLayout, queryLayout;
    /**
     * currentGeo is the search centre, set from the "object" extra or from location updates.
     * selectedGeo, from "object2", is handed to the adapter as the last selection.
     */
    private GeoNode currentGeo, selectedGeo;
    private InputtipsQuery inputtipsQuery;
    private String cityCode;
    private PoiSearch poiSearch;
    private PoiSearch.Query poiQuery;
    private PoiResult poiResult;
    private LbsPresenter presenter;

    /**
     * Page index sent with each POI query, which asks for 15 results per page.
     */
    private int pageNum = 0;
    private int pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
        initIntent();
        initTitleBar();
        initView();
        initViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lbs;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this).setTitle(R.string.lbs_title);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new LbsPresenter(this, this);
    }

    @Override
    public void initView() {
        super.initView();
        searchInput = (EditText) findViewById(R.id.lbs_edit);
        poiList = (RecyclerView) findViewById(R.id.recyclerView);
        poiLayoutManager = new LinearLayoutManager(this);
        poiList.setLayoutManager(poiLayoutManager);
        poiAdapter = new LbsListAdapter(this);
        poiList.setAdapter(poiAdapter);
        poiList.addOnScrollListener(new RecyclerOnNextListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // pageNum can climb from 0 to 11, so counting the first query, at most 12 pages of
                // 15 results are requested.
                if (pageNum <= 10) {
                    pageNum++;
                    searchPois();
                }
            }
        });
        poiList.addOnItemTouchListener(new OnItemTouchListener(poiList) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // The layout position indexes the adapter's data directly.
                int position = vh.getLayoutPosition();
                GeoNode geo = poiAdapter.getGeoNode(position);
                finishWithGeo(geo);
            }
        });

        queryList = (RecyclerView) findViewById(R.id.query_listview);
        queryAdapter = new LbsListAdapter(this);
        queryList.setLayoutManager(new LinearLayoutManager(this));
        queryList.setAdapter(queryAdapter);
        queryList.addOnItemTouchListener(new OnItemTouchListener(queryList) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                int position = vh.getLayoutPosition();
                GeoNode geo = queryAdapter.getGeoNode(position);
                finishWithGeo(geo);
            }
        });
        findViewById(R.id.lbs_query).setOnClickListener(this);
        findViewById(R.id.lbs_back).setOnClickListener(this);
        contentLayout = (RelativeLayout) findViewById(R.id.content);
        queryLayout = (RelativeLayout) findViewById(R.id.content2);
        closeImage = (ImageView) findViewById(R.id.close_lbs);
        findViewById(R.id.lbs_close).setOnClickListener(this);
    }

    @Override
    public void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        currentGeo = (GeoNode) intent.getSerializableExtra("object");
        selectedGeo = (GeoNode) intent.getSerializableExtra("object2");
    }

    /**
     * Location result from the presenter: replaces the centre and city code, then queries POIs
     * again with the current pageNum.
     */
    @Override
    public void onLocationChanged(GeoNode geoNode) {
        currentGeo = geoNode;
        cityCode = currentGeo.getCityCode();
        poiAdapter.setInitGeo(currentGeo);
        searchPois();
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // The close control is shown only when there was no previous selection.
        if (null == selectedGeo) {
            closeImage.setVisibility(View.VISIBLE);
        }
        poiAdapter.setLastSelectNode(selectedGeo);
        if (currentGeo != null) {
            cityCode = currentGeo.getCityCode();
            // A missing city code, or coordinates of exactly (0, 0), counts as no usable location,
            // so a fresh fix is requested.
            if (TextUtils.isEmpty(cityCode) || (currentGeo.getLongitude() == 0 && currentGeo.getLatitude() == 0)) {
                presenter.startLocation();
            } else {
                poiAdapter.setInitGeo(currentGeo);
            }
        } else {
            presenter.startLocation();
        }
        // Runs even while locating is pending; searchPois does nothing while currentGeo is null.
        searchPois();

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edit) {
                // Every text change starts a new tips request at once.
                queryInputTips();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen, for example from the settings page opened by noPermissions,
        // asks for the location again.
        presenter.startLocation();
    }

    private void searchPois() {
        if (currentGeo != null) {
            // Empty keyword and type with the city code. The bound set below limits results to a
            // 1000 m radius around currentGeo.
            poiQuery = new PoiSearch.Query("", "", cityCode);
            poiQuery.setPageSize(pageSize);
            poiQuery.setPageNum(pageNum);
            poiSearch = new PoiSearch(this, poiQuery);
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(currentGeo.getLatitude(), currentGeo.getLongitude()), 1000));
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    private void queryInputTips() {
        // Uses the untrimmed text and the city code; setCityLimit keeps tips inside that city.
        inputtipsQuery = new InputtipsQuery(searchInput.getText().toString(), cityCode);
        inputtipsQuery.setCityLimit(true);
        Inputtips inputTips = new Inputtips(this, inputtipsQuery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    @Override
    public void onGetInputtips(List<Tip> list, int code) {
        // 1000 is handled as success; any other code hides the tips list.
        if (code == 1000) {
            queryList.setVisibility(View.VISIBLE);
            queryAdapter.setQueryParams(cityCode, list, searchInput.getText().toString().trim());
        } else {
            queryList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int code) {
        if (code == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {
                // poiQuery is replaced by every searchPois call, so only the response to the
                // latest query is kept and earlier responses are dropped.
                if (poiResult.getQuery().equals(poiQuery)) {
                    this.poiResult = poiResult;

                    List<PoiItem> poiItems = this.poiResult.getPois();
                    // An empty or missing page adds nothing to the list.
                    if (poiItems != null && poiItems.size() > 0) {
                        poiAdapter.addParams(poiItems);
                    }
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Shared exit for list taps and for closing; the close path puts a null geo into the result.
     */
    private void finishWithGeo(GeoNode geo) {
        Intent intent = new Intent();
        intent.putExtra("object", geo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lbs_query:
                showQueryLayout();
                break;
            case R.id.lbs_back:
                hideQueryLayout();
                break;
            case R.id.lbs_close:
                closeLbs();
                break;
        }
    }

    /**
     * Shows the search panel and focuses the field for typing.
     */
    private void showQueryLayout() {
        queryLayout.setVisibility(View.VISIBLE);
        KeyBoardUtils.openKeyboard(this, searchInput);
        searchInput.requestFocus();
    }

    private void hideQueryLayout() {
        queryLayout.setVisibility(View.GONE);
        KeyBoardUtils.closeKeyboard(this, searchInput);
    }

    private void closeLbs() {
        finishWithGeo(null);
    }

    @Override
    public void noPermissions() {
        Intent localIntent = new Intent();
        // Opens this app's system details page so that missing permissions can be granted there.
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", "net.alvirix.wallet", null);
        localIntent.setData(uri);
        startActivity(localIntent);
    }
}
