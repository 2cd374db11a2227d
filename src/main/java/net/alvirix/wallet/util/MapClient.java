/*
 * Wraps the AMap location and search SDKs: startLocation obtains a fix, nearQuery pages through
 * points of interest within 1000 m of a node, and poiQuery fetches input tips for a keyword in the
 * node's city. Results arrive asynchronously on SDK callbacks, are turned into GeoNode objects and
 * passed to the single OnMapListener set through setLocationListener, which receives all four
 * callbacks. The location client and the nearby search are created lazily and reused, and
 * nearQuery keeps the current center, query and page number as shared state that
 * nearQueryNextPager advances.
 */
package net.alvirix.wallet.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.node.GeoNode;

public class MapClient implements AMapLocationListener {

    private AMapLocationClient client;
    private OnMapListener listener;
    private PoiSearch search;

    /**
     * Zero-based page index of the nearby search; nearQuery resets it to 0 whenever it gets a new
     * center.
     */
    private int pageNum=0;
    private int pageSize=15;
    private PoiSearch.Query query;
    /**
     * Center of the current nearby search, compared with each new node to decide whether the
     * search must be rebuilt.
     */
    private GeoNode queryNode;
    private Context context;

    public interface OnMapListener{
        void onLocationChanged(GeoNode node);
        void onPoiSearched(List<GeoNode> list);
        void onGetInputtips(List<GeoNode> list);
        void onGetInputtipsFailed();
    }

    public MapClient(Context context){
        this.context = context;
    }

    /**
     * One listener receives location, nearby-search and input-tip results; while none is set,
     * every result is dropped.
     */
    public void setLocationListener(OnMapListener listener){
        this.listener = listener;
    }

    public void startLocation(){
        // The client is built once on the first call and reused, so the options set here apply to
        // every later start.
        if (client == null) {
            client = new AMapLocationClient(context);
            client.setLocationListener(this);

            //设置定位参数
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置高精度定位模式
            option.setOnceLocationLatest(true);// 取最新的一次定位结果
            client.setLocationOption(option);
        }
        client.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Only error code 0 is treated as a fix; any other code is logged and may prompt the
            // user.
            if (amapLocation.getErrorCode() == 0) {
                GeoNode node = new GeoNode(amapLocation);
                if (listener != null){
                    listener.onLocationChanged(node);
                }
            } else {
                //定位失败
                LogUtil.d("nnn","location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                // 缺少定位权限时引导用户去应用设置页
                if(amapLocation.getErrorCode() == 12||(amapLocation.getErrorCode() == 13 && NetUtils.isConnected(context))){
                    // The settings dialog appears for error 12, and for 13 only while
                    // NetUtils.isConnected reports a network; other failures are only logged.
                    ToastDialog toastDialog = new ToastDialog(context);
                    toastDialog.setType(1);
                    toastDialog.setTitle(R.string.lbs_no_permissions);
                    toastDialog.setHintText(R.string.lbs_set_permissions);
                    toastDialog.setOnclick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent localIntent = new Intent();
                            // Opens the system details page for this app's package, where its
                            // permissions can be changed.
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", "net.alvirix.wallet", null));
                            context.startActivity(localIntent);
                        }
                    });
                    toastDialog.show();
                }
            }
        }
    }

    public void nearQuery(final GeoNode geoNode){
        if (geoNode == null)
            return;

        // The search is rebuilt only on the first call or when the center changes; paging with the
        // same node reuses it, so its listener keeps the geoNode captured when it was built.
        if (search == null || !sameCenter(queryNode, geoNode)) {
            queryNode = geoNode;
            pageNum = 0;
            // 查询多个关键字中间用“|”来分割，此处用于空关键字搜索
            query = new PoiSearch.Query("", "", geoNode.getCityCode());
            // keyWord表示搜索字符串
            // 第二个参数表示poi搜索类型
            // 第三个参数表示poi搜索区域（空字符串代表全国）
            query.setPageSize(pageSize);// 设置每页最多返回多少条poiItem
            search = new PoiSearch(context, query);
            // The nearby search is bounded to a 1000 m radius around the node's coordinates.
            search.setBound(new PoiSearch.SearchBound(new LatLonPoint(geoNode.getLatitude(),geoNode.getLongitude()), 1000));//设置周边搜索的中心点以及区域
            search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int rCode) {
                    // Only code 1000 is handled; a result whose query is not the current query
                    // field, as after a newer nearQuery replaced it, is dropped with no callback.
                    if(rCode == 1000){
                        if(poiResult != null && poiResult.getQuery() != null
                                && poiResult.getQuery().equals(query)){
                            List<PoiItem> poiItems = poiResult.getPois();// 取得当前页的poiitem数据，页数从数字0开始
                            List<GeoNode> nodeList = new ArrayList<GeoNode>();
                            // An empty or missing page reaches the listener as no call at all, not
                            // as an empty list.
                            if (poiItems != null && poiItems.size() > 0) {
                                for (PoiItem item:poiItems){
                                    GeoNode node = new GeoNode(item);
                                    // Points with the same name as the center node are left out.
                                    if(!geoNode.getName().equals(node.getName())){
                                        nodeList.add(node);
                                    }
                                }
                                if (listener != null){
                                    listener.onPoiSearched(nodeList);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });
        }
        // The page number is set on every call, so nearQueryNextPager only bumps the counter and
        // reuses this path.
        query.setPageNum(pageNum);
        search.searchPOIAsyn();
    }

    /**
     * Needs an exact match of latitude, longitude and city code; a null previous center always
     * counts as different, so the first nearQuery builds the search.
     */
    private static boolean sameCenter(GeoNode a, GeoNode b){
        return a != null
                && Double.compare(a.getLatitude(), b.getLatitude()) == 0
                && Double.compare(a.getLongitude(), b.getLongitude()) == 0
                && TextUtils.equals(a.getCityCode(), b.getCityCode());
    }

    /**
     * Example: after nearQuery(n) fetches page 0, two calls with n request pages 1 and 2; a node
     * with another center makes nearQuery reset pageNum to 0 and fetch page 0 of the new area.
     */
    public void nearQueryNextPager(GeoNode node){
       pageNum++;
       nearQuery(node);
    }

    public void poiQuery(final GeoNode geoNode,final String keyword){
        if (geoNode == null)
            return;

        // 两个参数依次是：搜索关键字，城市代码
        InputtipsQuery inputQuery = new InputtipsQuery(keyword, geoNode.getCityCode());
        // Restricts tips to the node's city code.
        inputQuery.setCityLimit(true);
        Inputtips inputTips = new Inputtips(context, inputQuery);
        // 设置查询监听
        inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
            /**
             * 输出查询到的提示信息
             * rCode 1000代表成功
             * @param tipList
             * @param rCode
             */
            @Override
            public void onGetInputtips(List<Tip> tipList, int rCode) {
                if (listener != null){
                    if (rCode == 1000){
                        List<GeoNode> nodeList = new ArrayList<GeoNode>();
                        // On success with no tips, a single node built from the typed keyword is
                        // returned so the list is never empty.
                        if(tipList==null||tipList.size()==0){
                            nodeList.add(new GeoNode(keyword));
                        }else {
                            for (Tip item:tipList){
                                // Each tip is tagged with the center node's city code.
                                GeoNode node = new GeoNode(item,geoNode.getCityCode());
                                nodeList.add(node);
                            }
                        }
                        listener.onGetInputtips(nodeList);
                    }else {
                        listener.onGetInputtipsFailed();
                    }
                }
            }
        });
       // poiQuery keeps no state between calls; each request makes its own Inputtips object and
       // listener.
       inputTips.requestInputtipsAsyn();
    }

}
