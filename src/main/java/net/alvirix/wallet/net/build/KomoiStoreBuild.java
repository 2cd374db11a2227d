/*
 * Builds token-carrying requests for the store: a paged article list, one article's detail, and
 * the current user's like list. The list is paged by cursor: each call passes the id of the last
 * article of the previous page instead of an offset. No state is kept, so the caller tracks that
 * id between pages.
 */
package net.alvirix.wallet.net.build;

import net.alvirix.wallet.net.HttpRequest;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.util.ApiUtil;
import net.alvirix.wallet.node.PeopleNodeManager;

/**
 * komoi store build
 */
public class KomoiStoreBuild {

    /**
     * 获取商店列表
     *
     * @param length        文章数量
     * @param lastArticleId 上一页中最后一篇文章的id
     * @return
     */
    public static HttpRequest getStoreList(int length, String lastArticleId) {
        // Both values are concatenated as is. For example, length=10 and lastArticleId "57" give
        // comm/list?length=10&last_article_id=57, and a null id becomes the text null.
        String url = ApiUtil.SNS_API_URL + "comm/list?length=" + length + "&last_article_id=" + lastArticleId;
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }


    /**
     * 商店的文章详情
     *
     * @param articleId 文章id
     * @return
     */
    public static HttpRequest getStoreDetail(String articleId) {
        String url = ApiUtil.SNS_API_URL + "comm/detail?article_id=" + articleId;
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }


    /**
     * 获取商店点赞列表
     *
     * @return
     */
    public static HttpRequest getStoreLoveList() {
        // The user id is read from PeopleNodeManager when the request is built.
        String url = ApiUtil.SNS_API_URL + "comm/like_list?user_id=" + PeopleNodeManager.getInstance().getUid();
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }
}
