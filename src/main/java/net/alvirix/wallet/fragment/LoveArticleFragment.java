/*
 * Lists the user's saved articles by chaining two requests: first the collected-article list, then
 * the liked list. Liked entries are converted to MessageNode.ListBean and placed ahead of the
 * collected ones. The second request runs whether the first succeeds or fails, and its callbacks
 * choose between the list and the empty layout, so the screen updates once per load. A bus event
 * with id 1057 reruns the whole load. Tapping an item opens it in MessageWebActivity, or through
 * an ActionUtil URI with the article id for entries typed -1.
 */
package net.alvirix.wallet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.web.MessageWebActivity;
import net.alvirix.wallet.adapter.CollectMessageAdapter;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.ApiBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.message.MessageNode;
import net.alvirix.wallet.net.node.message.WXMessageNode;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.util.ActionUtil;

public class LoveArticleFragment extends BaseFragment {
    private View rootView;

    private RecyclerView recyclerView;
    private CollectMessageAdapter adapter;
    private LinearLayout emptyLayout;
    /**
     * Merged result of both requests. It is replaced at the start of each load and filled by the
     * two callbacks in order.
     */
    private List<MessageNode.ListBean> articles;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated and set up once. Later onCreateView calls return the same view
        // after passing it to the base class's removeView.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_love_article,container,false);
            articles = new ArrayList<>();
            initView();
            initData();
        }

        super.removeView(rootView);
        return rootView;
    }

    @Override
    public void initView() {
        super.initView();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new CollectMessageAdapter(getActivity(), null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageNode.ListBean listBean = (MessageNode.ListBean) adapter.getData().get(position);
                // Items whose type is not -1 open in MessageWebActivity with their title, URL and
                // id. Items of type -1 are dispatched by ActionUtil as a URI carrying their id as
                // article_id.
                if(listBean.getType() != -1){
                    MessageWebActivity.startActivity(activity,listBean.getTitle(),listBean.getUrl(),listBean.getId());
                }else {
                    new ActionUtil(getActivity()).startAction("pinkwalletsns://message/detail?article_id="+listBean.getId());
                }
            }
        });
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyLin);
    }

    @Override
    public void initData() {
        super.initData();
        // start from a fresh list so a reload does not append duplicates
        articles = new ArrayList<>();
        // Collected articles load first. Both outcomes continue to loadLikeList, so a failure here
        // still leads to the liked items being shown.
        HttpClient.getInstance().enqueue(ApiBuild.getCollectList(),new BaseResponseHandler<MessageNode>(activity,MessageNode.class){
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                super.onSuccess(httpResponse);
                MessageNode node = (MessageNode) httpResponse.getObject();
                // A null node, a null list or an empty list adds nothing.
                if(node!=null&&node.getList()!=null&&node.getList().size()!=0){
                    articles.addAll(node.getList());
                }
                loadLikeList();
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                loadLikeList();
            }
        });
    }

    /**
     * Shows the recycler, hides the empty layout and gives the adapter the list as its new data.
     */
    private void showList(List<MessageNode.ListBean> list) {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        adapter.setNewData(list);
    }

    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void call(RxBusEvent rxBusEvent) {
        super.call(rxBusEvent);
        switch (rxBusEvent.getId()){
            // Event 1057 reloads both lists from scratch.
            case 1057:
                initData();
                break;
        }
    }

    private void loadLikeList() {
        HttpClient.getInstance().enqueue(ApiBuild.getCollectLikeList(),new BaseResponseHandler<WXMessageNode>(activity,WXMessageNode.class){
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                super.onSuccess(httpResponse);
                WXMessageNode node = (WXMessageNode) httpResponse.getObject();
                if(node!=null&&node.getList()!=null&&node.getList().size()!=0){
                    // Walks the liked list backwards and inserts each entry at index 0, so liked
                    // items keep their order ahead of the collected ones. Liked [A, B] with
                    // collected [X] gives [B, X], then [A, B, X].
                    for (int i = node.getList().size()-1; i >= 0; i--) {
                        WXMessageNode.ListBean listBean = node.getList().get(i) ;
                        articles.add(0,new MessageNode.ListBean(listBean));
                    }
                }
                // The empty layout appears only when neither request added any item.
                if(articles.size()==0){
                    showEmpty();
                }else {
                    showList(articles);
                }
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                // On failure, any collected items gathered by the first request are still shown.
                if(articles.size()==0){
                    showEmpty();
                }else {
                    showList(articles);
                }
            }
        });
    }
}
