/*
 * Loads the themes the current user owns, using the same cache-then-network flow as the full skin
 * list but with its own per-user key and the SkinBuild.getMineThemes request. getThemeList shows
 * the cached JSON if there is any, then enqueues the request. storeThemes adds the default skin,
 * rewrites the cache and refreshes the view.
 */
package net.alvirix.wallet.presenter;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.SkinBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.Theme;
import net.alvirix.wallet.node.Themes;
import net.alvirix.wallet.presenter.contract.SkinMineContract;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.skin.ThemeUtil;

public class SkinMinePresenter implements SkinMineContract.ISkinPresenter {

    private SkinMineContract.ISkinView view;
    private Context context;
    /**
     * The list last given to the view; it stays null until the cache or a response supplies one.
     */
    private List<Theme> themes;

    public SkinMinePresenter(Context context, SkinMineContract.ISkinView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getThemeList() {
        String json = SPUtils.getString(context,
                "theme_mine_json_" + PeopleNodeManager.getInstance().getUid());
        if (!TextUtils.isEmpty(json)) {
            themes = PinkJSON.parseArray(json, Theme.class);
            view.updateAdapter(themes);
        }

        HttpClient.getInstance().enqueue(SkinBuild.getMineThemes(context),
                new BaseResponseHandler<Themes>(context, Themes.class) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        super.onSuccess(response);
                        storeThemes((Themes) response.getObject());
                    }

                    @Override
                    public void onFailure(int statusCode, ErrorNode errorNode) {
                        super.onFailure(statusCode, errorNode);
                        // The fallback list is built from null only when nothing is on screen, so
                        // a cached list is kept after a failed request.
                        if (themes == null || themes.size() == 0) storeThemes(null);
                    }
                });
    }

    private void storeThemes(Themes themes) {
        // Each response, even one with no themes, goes through addDefaultSkin before it is cached,
        // so the stored JSON matches the list handed to the view.
        this.themes = ThemeUtil.addDefaultSkin(themes);
        SPUtils.put(context, "theme_mine_json_" +
                PeopleNodeManager.getInstance().getUid(), PinkJSON.toJSON(this.themes).toString());
        view.updateAdapter(this.themes);
    }

}
