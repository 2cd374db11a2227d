/*
 * Shows images in a three-column grid, and tapping one opens PhotoFilterActivity with that image's
 * path. The layout is built once. The presenter is created before initView and initRMethod, and
 * initRMethod asks it for the image list, which comes back through updateImageList. Tapping the
 * title asks the presenter to show a folder list, using the top bar and title views. The left
 * title button posts event 1068 on the RxBus.
 */
package net.alvirix.wallet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.wonderful.PhotoFilterActivity;
import net.alvirix.wallet.adapter.recyclerview.SpaceGridItemDecoration;
import net.alvirix.wallet.multiimageselector.RecyclerViewPauseOnScrollListener;
import net.alvirix.wallet.multiimageselector.bean.Image;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.presenter.PhotoPresenter;
import net.alvirix.wallet.presenter.contract.PhotoContract;
import net.alvirix.wallet.view.wonderful.PhotoAdapter;

public class PhotoFragment extends BaseFragment implements View.OnClickListener, PhotoContract.IPhotoView {

    private View rootView;
    private PhotoPresenter presenter;

    private RecyclerView recyclerView;
    private PhotoAdapter adapter;
    private TextView titleView;

    private RelativeLayout topBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_photo, container, false);
            // The presenter comes first because initRMethod uses it, and initView sets up the
            // adapter before any image list can arrive.
            initPresenter();
            initView();
            initRMethod();
            updateViewData();
        }
        super.removeView(rootView);
        return rootView;
    }


    @Override
    public void initView() {
        super.initView();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.addItemDecoration(new SpaceGridItemDecoration(activity));
        // The adapter starts with no data until updateImageList supplies the images.
        adapter = new PhotoAdapter(getActivity(), null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerViewPauseOnScrollListener(getActivity(), true, true));
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, and only that Image's path is
                // passed to the filter screen.
                PhotoFilterActivity.startActivity(getActivity(),
                        ((Image) adapter.getData().get(position)).path);
            }
        });

        titleView = (TextView) rootView.findViewById(R.id.titleTv);
        titleView.setOnClickListener(this);
        topBar = (RelativeLayout) rootView.findViewById(R.id.top_bar);
        rootView.findViewById(R.id.title_left).setOnClickListener(this);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new PhotoPresenter(getActivity(), this);
    }

    @Override
    public void initRMethod() {
        super.initRMethod();
        presenter.getImageList();
    }

    @Override
    public void updateImageList(List<Image> images) {
        // setNewData replaces the whole list, so switching folders shows only the newly delivered
        // images.
        adapter.setNewData(images);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleTv:
                // The top bar and title view are handed over so the presenter can place the folder
                // list and update the title.
                presenter.showFolderList(topBar, titleView);
                break;
            case R.id.title_left:
                // Only event 1068 is posted here, and what happens next is up to whoever
                // subscribes to the bus.
                RxBus.getDefault().send(new RxBusEvent(1068));
                break;
        }
    }

}
