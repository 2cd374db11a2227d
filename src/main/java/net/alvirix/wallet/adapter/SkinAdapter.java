/*
 * Shows theme skins in a three-column grid. Each cell has a preview, title, size and an action
 * button whose label, style and click behaviour depend on a skin type. ThemeUtil computes that
 * type from the skin in use and the theme's own, type, id and zip URL. Colors and cell size are
 * fixed at construction, and updateSkinUse rereads the skin in use and rebinds the rows. Depending
 * on the type, a click does nothing, asks to pay beans, opens the app detail page, starts a
 * download, copies the skin or shares it.
 */
package net.alvirix.wallet.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.net.RequestClient;
import net.alvirix.wallet.net.build.SkinBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.Theme;
import net.alvirix.wallet.third.share.ShareUtil;
import net.alvirix.wallet.util.AppUtils;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.ScreenUtils;
import net.alvirix.wallet.util.skin.SkinResourceUtil;
import net.alvirix.wallet.util.skin.ThemeUtil;

/**
 * 皮肤界面的Adapter
 */

public class SkinAdapter extends BaseAdapter {

    public Activity context;
    private List<Theme> themes;
    private int titleColor, sizeColor;
    /**
     * Id of the skin in use, read at construction and again in updateSkinUse, and passed to
     * getSkinType for every row.
     */
    private int usingSkinId;
    private int itemWidth, itemHeight;
    private SkinResourceUtil skinResource;

    public SkinAdapter(Activity context) {
        this.context = context;
        usingSkinId = ThemeUtil.getUsingSkinId(context);

        skinResource = new SkinResourceUtil(context);
        titleColor = skinResource.getNewColor1();
        sizeColor = skinResource.getNewColor3();

        //原始尺寸246 328
        itemWidth = (ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 6)) / 3;
        // Height keeps the 246:328 ratio using integer math. On a 1080 px screen at 3x density,
        // for example, width is (1080 - 18) / 3 = 354 and height is 354 * 328 / 246 = 472.
        itemHeight = itemWidth * 328 / 246;

    }

    /**
     * Keeps the caller's list reference, and a null list shows no rows.
     */
    public void setParams(List<Theme> skinTypes) {
        this.themes = skinTypes;
        notifyDataSetChanged();
    }

    public void updateSkinUse() {
        usingSkinId = ThemeUtil.getUsingSkinId(context);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return themes == null ? 0 : themes.size();
    }

    @Override
    public Object getItem(int position) {
        return themes == null ? null : themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_skin, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.skin_icon);
            holder.title = (TextView) convertView.findViewById(R.id.skin_title);
            holder.size = (TextView) convertView.findViewById(R.id.skin_size);
            holder.detailUseLayout = (RelativeLayout) convertView.findViewById(R.id.skin_detail_use_lay);
            holder.useText = (TextView) convertView.findViewById(R.id.skin_use_txt);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.sns_loading);

            // Colors and preview size are applied only when a row is inflated, since they are the
            // same for every row.
            holder.title.setTextColor(titleColor);
            holder.size.setTextColor(sizeColor);

            holder.icon.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //复用
        holder.progressBar.setVisibility(View.GONE);
        // A recycled view may still show an earlier row's download spinner, so the spinner is
        // hidden and the label shown before binding.
        holder.useText.setVisibility(View.VISIBLE);

        final Theme theme = themes.get(position);
        ImageLoadUtil.load(context, theme.getImg_s(), holder.icon, R.drawable.skin_default);
        holder.title.setText(theme.getTitle());
        // The size is divided by 1024 with two decimal places requested and shown with an M
        // suffix; 2048, for example, gives 2.
        if (theme.getZip_size() != 0) {
            holder.size.setText(ArithUtil.div(theme.getZip_size(), 1024, 2) + "M");
        }

        String url = theme.getZip_url();
        // Declared final so the click listener acts on the type computed at this bind; it changes
        // only after a rebind.
        final int skinType = ThemeUtil.getSkinType(context, usingSkinId, theme.getOwn(), theme.getType(), theme.getId(), url);

        // Type 1 gets the color2 outlined button, and every other type gets the default button
        // style.
        if (skinType == 1) {
            holder.detailUseLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.color2_stroke));
            holder.useText.setTextColor(context.getResources().getColor(R.color.color2));
        } else {
            holder.detailUseLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.skin_item_btn));
            holder.useText.setTextColor(context.getResources().getColor(R.color.cost_tv));
        }

        holder.useText.setText(ThemeUtil.getSkinText(context, skinType));

        // For type 6, the theme's bean price replaces the label from getSkinText.
        if (skinType == 6) {
            holder.useText.setText(theme.getBeans() + context.getResources().getString(R.string.beans));
        }

        holder.detailUseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 6 opens a confirmation dialog whose right button requests a bean payment
                // for this theme.
                if (skinType == 6) {
                    ToastDialog dialog = new ToastDialog(context);
                    dialog.setType(1);
                    String hint = context.getResources().getString(R.string.beans_pay_skin_hint, theme.getBeans(), theme.getTitle());
                    dialog.setHintText(hint);
                    dialog.setRightBtnString(context.getResources().getString(R.string.beans_pay2));
                    dialog.setOnclick(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new RequestClient(context).payBeans(theme.getId(), "theme");
                        }
                    });
                    dialog.show();

                } else if (skinType == 1 || skinType == 4) {
                    // Types 1 and 4 do nothing on click.
                    return;

                } else if (skinType == 7) {
                    // Type 7 opens the app detail page, stores a flag keyed by the user's uid, and
                    // posts bus event 1031 with the theme id so that listeners update.
                    AppUtils.launchAppDetail(context);
                    SPUtils.put(context, "theme_comment_" + PeopleNodeManager.getInstance().getUid(), true);
                    RxBus.getDefault().send(new RxBusEvent(1031, theme.getId())); //通知更新

                } else if (skinType == 3 || skinType == 8) {
                    // For types 3 and 8, a theme with type 0 and own 0 first gets a buyTheme
                    // request queued, and the download starts in either case.
                    if (theme.getType() == 0 && theme.getOwn() == 0) {
                        HttpClient.getInstance().enqueue(SkinBuild.buyTheme(theme.getId()));
                    }
                    // v is the clicked button layout, so the spinner and label found here belong
                    // to this row. The spinner stays visible until a rebind hides it.
                    ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.sns_loading);
                    TextView textView = (TextView) v.findViewById(R.id.skin_use_txt);
                    progressBar.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);
                    ThemeUtil.downTheme(context, theme.getId(), theme.getZip_url());

                } else if (skinType == 2) {
                    // Type 2 copies the skin through ThemeUtil, and type 5 shares it.
                    ThemeUtil.copySkin(context, theme);

                } else if (skinType == 5) {
                    ShareUtil.shareSkin(context, theme.getId());
                }

            }
        });

        return convertView;
    }

    /**
     * Holds one row's views; it is created once per inflated row and stored as the view tag.
     */
    public static class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView size;
        private RelativeLayout detailUseLayout;
        public TextView useText;
        public ProgressBar progressBar;

    }

}
