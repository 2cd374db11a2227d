/*
 * Lists store entries grouped under headers using a multi-type adapter. Type 1 is a header with a
 * title and count, type 2 a dated header showing a localized month name and day, and type 3 a
 * store card with the author, a cover sized to the screen width, the title and counts. convert
 * dispatches on the item type, and any other type binds nothing. A card's divider is hidden when
 * it is the last entry of its group.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.net.node.KomoiStoreItemEntity;
import net.alvirix.wallet.net.node.KomoiStoreNode;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.ScreenUtils;
import net.alvirix.wallet.util.StringUtil;
import net.alvirix.wallet.view.RoundCornerImageView;

public class KomoiStoreAdapter extends BaseMultiItemQuickAdapter<KomoiStoreItemEntity,BaseViewHolder> {

    private Context context;

    /**
     * Localized month names from R.array.home_month, indexed by month minus one.
     */
    private String[] monthNames;

    public KomoiStoreAdapter(Context context, List<KomoiStoreItemEntity> data) {
        super(data);
        this.context = context;
        monthNames = context.getResources().getStringArray(R.array.home_month);
        
        // Ties each item type to its layout; every entity must report one of these three types.
        addItemType(1,R.layout.item_group_store_command);
        addItemType(2,R.layout.item_group_store_history);
        addItemType(3,R.layout.item_child_store);
    }

    @Override
    protected void convert(BaseViewHolder helper, KomoiStoreItemEntity item) {

        switch (item.getItemType()){
            case 1:
                bindCommand(helper,item);
                break;
            case 2:
                bindHistory(helper,item);
                break;
            case 3:
                bindStore(helper,item);
                break;
        }
    }

    private void bindCommand(BaseViewHolder helper,KomoiStoreItemEntity item) {
        helper.setText(R.id.titleTv, item.getData());
        // store_count is a format string filled in with the item's count.
        helper.setText(R.id.countTv, context.getResources().getString(R.string.store_count, item.getCount()));
    }

    private void bindHistory(BaseViewHolder helper,KomoiStoreItemEntity item) {

        int month = CalendarUtil.getMonth(item.getYmd());
        // A month outside 1 to 12 is forced to 1 to keep the array index in range. For example,
        // month 3 and day 14 give monthNames[2] + " 14".
        if (month < 1 || month > 12){
            month = 1;
        }
        int day = CalendarUtil.getDay(item.getYmd());

        String titleStr = monthNames[month - 1] + " " + day;
        helper.setText(R.id.titleTv,titleStr);
        helper.setText(R.id.countTv, context.getResources().getString(R.string.store_count, item.getCount()));
    }

    private void bindStore(BaseViewHolder helper,KomoiStoreItemEntity item){

        KomoiStoreNode.ListBean bean = item.getBean();

        UserNode userInfo = bean.getUser_info();
        if (userInfo != null){
            ImageLoadUtil.load(context,userInfo.getAvatar(),(ImageView) helper.getView(R.id.userImg));
            helper.setText(R.id.userNameTv,userInfo.getUsername());
        }

        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Horizontal padding of 16dp*2 + 8dp*2 = 48dp, converted to pixels.
        int paddingHorizontal = DensityUtils.dp2px(context,16*2 + 8*2);
        int itemWidth = screenWidth - paddingHorizontal;

        // Keeps a 327:198 aspect ratio. For example, a 1080 px screen at density 3 gives 1080 -
        // 144 = 936 px width and 936*198/327 = 566 px height after integer division.
        int height = itemWidth * 198 / 327;

        RoundCornerImageView storeImg = helper.getView(R.id.storeImg);
        RelativeLayout.LayoutParams storeParams = (RelativeLayout.LayoutParams) storeImg.getLayoutParams();
        storeParams.height = height;
        storeImg.setLayoutParams(storeParams);

        ImageLoadUtil.load(context,bean.getCover_img(),storeImg);
        helper.setText(R.id.titleTv,bean.getTitle());
        // Collect and share counts are formatted by StringUtil.getCountShow.
        helper.setText(R.id.loveTv,StringUtil.getCountShow(bean.getColl_count()));
        helper.setText(R.id.shareTv,StringUtil.getCountShow(bean.getShare_count()));

        if (item.isGroupLastData()){
            helper.setVisible(R.id.lineView,false);
        } else {
            helper.setVisible(R.id.lineView,true);
        }
    }
}
