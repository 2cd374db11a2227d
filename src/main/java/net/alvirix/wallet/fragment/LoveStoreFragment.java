/*
 * Shows the user's liked stores from a single KomoiStoreBuild request, switching between the list
 * and an empty layout. The list appears only for a non-null response whose result flag is set and
 * whose list is non-empty. Every other response, and any failure, shows the empty layout. A bus
 * event with id 1074 repeats the request.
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

import net.alvirix.wallet.R;
import net.alvirix.wallet.adapter.LoveStoreAdapter;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.KomoiStoreBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.KomoiStoreLoveNode;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.RxBusEvent;

public class LoveStoreFragment extends BaseFragment {

    private View rootView;

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;

    private LoveStoreAdapter adapter;

    /**
     * Holds the last response shown as a list. An empty or failed reload leaves the earlier node
     * in place.
     */
    private KomoiStoreLoveNode loveNode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated and set up once; later calls reuse the same root after passing it to the base
        // class's removeView.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_love_store,container,false);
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
        adapter = new LoveStoreAdapter(getActivity(), null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyLin);
    }

    @Override
    public void initData() {
        super.initData();
        HttpClient.getInstance().enqueue(KomoiStoreBuild.getStoreLoveList(),new BaseResponseHandler<KomoiStoreLoveNode>(activity,KomoiStoreLoveNode.class){
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                super.onSuccess(httpResponse);
                KomoiStoreLoveNode node = (KomoiStoreLoveNode) httpResponse.getObject();
                // A response whose isResult() is false counts as empty even if its list has
                // entries.
                if(node!=null&&node.isResult()&&node.getList()!=null&&node.getList().size()!=0){
                    showList(node);
                }else {
                    showEmpty();
                }
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                // The adapter keeps any earlier data; only the recycler is hidden.
                showEmpty();
            }
        });
    }

    private void showList(KomoiStoreLoveNode node){
        loveNode = node;
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // The adapter's data is replaced with the node's list.
        adapter.setNewData(node.getList());
    }

    private void showEmpty(){
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void call(RxBusEvent rxBusEvent) {
        super.call(rxBusEvent);
        switch (rxBusEvent.getId()){
            // Event 1074 fetches the liked-store list again.
            case 1074:
                initData();
                break;
        }
    }

}
