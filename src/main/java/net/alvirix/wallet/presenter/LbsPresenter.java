/*
 * Starts a one-shot, high-accuracy location request through the AMap client and reports the result
 * to the view. A successful fix is wrapped in a GeoNode. Error code 12, or 13 while the network is
 * connected, opens a dialog whose button calls view.noPermissions. Other error codes are only
 * logged.
 */
package net.alvirix.wallet.presenter;

import android.content.Context;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import net.alvirix.wallet.R;
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.node.GeoNode;
import net.alvirix.wallet.presenter.contract.LbsContract;
import net.alvirix.wallet.util.LogUtil;
import net.alvirix.wallet.util.NetUtils;

public class LbsPresenter implements
        AMapLocationListener,
        LbsContract.ILbsPresenter{

    private Context context;
    private LbsContract.ILbsView view;

    private AMapLocationClient locationClient;

    public LbsPresenter(Context context, LbsContract.ILbsView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 启动定位
     */
    @Override
    public void startLocation() {
        // A new client is created on every call. The presenter registers itself as the listener,
        // so onLocationChanged receives the result.
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置高精度定位模式
        // Asks the client for the most recent fix from a single locating pass.
        option.setOnceLocationLatest(true);
        locationClient.setLocationOption(option);
        locationClient.startLocation();//启动定位
    }

    /**
     * 定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            // Error code 0 means the fix is usable; any other code goes to the error branch.
            if (location.getErrorCode() == 0) {
                GeoNode geoNode = new GeoNode(location);
                view.onLocationChanged(geoNode);
            } else {
                LogUtil.d("nnn", "location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
                /*定位失败,提示错误*/
                if (location.getErrorCode() == 12 || (location.getErrorCode() == 13 && NetUtils.isConnected(context))) {
                    ToastDialog toastDialog = new ToastDialog(context);
                    toastDialog.setType(1);
                    toastDialog.setTitle(R.string.lbs_no_permissions);
                    toastDialog.setHintText(R.string.lbs_set_permissions);
                    toastDialog.setOnclick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog button hands control back to the view, which decides what
                            // to do.
                            view.noPermissions();
                        }
                    });
                    toastDialog.show();

                }
            }
        }
    }
}
