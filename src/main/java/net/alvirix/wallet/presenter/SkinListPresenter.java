/*
 * Loads the skin list for the current user, first showing a copy cached through SPUtils under a
 * key suffixed with the user id, then refreshing it from the server. getThemeList reads and shows
 * the cache and enqueues the request. storeThemes passes the result through
 * ThemeUtil.addDefaultSkin, writes it back under the same key and pushes it to the view. The
 * themes field holds the list the view was last given, so buyTheme and clickItem act on what the
 * user sees.
 */
package net.alvirix.wallet.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

import net.alvirix.wallet.activity.user.SkinDetailActivity;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.SkinBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.Theme;
import net.alvirix.wallet.node.Themes;
import net.alvirix.wallet.presenter.contract.SkinListContract;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.skin.ThemeUtil;

public class SkinListPresenter implements SkinListContract.ISkinPresenter {

    private SkinListContract.ISkinView view;
    private Context context;
    /**
     * Null until the cache or a response fills it; buyTheme iterates it without a null check, so
     * it must run after a list has been loaded.
     */
    private List<Theme> themes;

    public SkinListPresenter(Context context, SkinListContract.ISkinView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getThemeList() {
        String json = SPUtils.getString(context,
                "theme_list_json_" + PeopleNodeManager.getInstance().getUid());
        // An empty or missing cache leaves themes as it was and the view untouched until the
        // request answers.
        if (!TextUtils.isEmpty(json)) {
            themes = PinkJSON.parseArray(json, Theme.class);
            view.updateAdapter(themes);
        }

        HttpClient.getInstance().enqueue(SkinBuild.getThemeList(context),
                new BaseResponseHandler<Themes>(context, Themes.class) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        super.onSuccess(response);
                        storeThemes((Themes) response.getObject());
                    }

                    @Override
                    public void onFailure(int statusCode, ErrorNode errorNode) {
                        super.onFailure(statusCode, errorNode);
                        // The fallback list is built only when nothing was shown from the cache,
                        // so a cached list survives a failed request; null goes to addDefaultSkin
                        // in place of a server list.
                        if (themes == null || themes.size() == 0) storeThemes(null);
                    }
                });
    }

    private void storeThemes(Themes themes) {
        this.themes = ThemeUtil.addDefaultSkin(themes);
        SPUtils.put(context, "theme_list_json_" +
                PeopleNodeManager.getInstance().getUid(), PinkJSON.toJSON(this.themes).toString());
        view.updateAdapter(this.themes);
    }

    /**
     * Marks every theme with this id as owned (own = 1) in memory only; the cache is not rewritten
     * here, so the cached copy keeps the old value until the next storeThemes.
     */
    public void buyTheme(int id) {
        for (Theme theme : themes) {
            if (theme.getId() == id) theme.setOwn(1);
        }
        view.updateAdapter(themes);
    }

    @Override
    public void clickItem(int position) {
        // An unloaded list or an out-of-range position is ignored rather than throwing.
        if (themes == null || position < 0 || position >= themes.size()) return;
        Theme theme = themes.get(position);

        Intent intent = new Intent(context, SkinDetailActivity.class);
        // Only the theme id is passed to the detail screen, under the extra key "object".
        intent.putExtra("object", theme.getId());
        context.startActivity(intent);
    }

}
