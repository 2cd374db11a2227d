/*
 * Screen that turns a photo or a video template into a "wonderful" bill in two stages: choosing a
 * filter, then placing a label with amount and category, before saving. initIntent picks the
 * source. An existing node passed as "object" puts the screen in update mode; otherwise a new node
 * is built from "path", or from "img_s" and "zip_url". The presenter loads that source, moves
 * between the stages using the views exposed here, opens the label dialog and saves.
 * updateLabelView replaces bookNode with the node it receives, so the complete button saves
 * whatever node was passed there last.
 */
package net.alvirix.wallet.activity.account.wonderful;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.PhotoFilterAdapter;
import net.alvirix.wallet.multiimageselector.utils.SystemUtil;
import net.alvirix.wallet.node.LabelNode;
import net.alvirix.wallet.node.VideoAttachment;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.filter.FilterNode;
import net.alvirix.wallet.presenter.PhotoFilterPresenter;
import net.alvirix.wallet.presenter.contract.PhotoFilterContract;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.IOLib;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.view.wonderful.FilterImageVideo;
import net.alvirix.wallet.view.wonderful.LabelOverLayout;
import net.alvirix.wallet.view.wonderful.LabelView;

/**
 * 精彩账单加工：第一步选滤镜，第二步在图上加标签（金额、类别），完成后存为账单。
 * 来源：一张照片（path）、一个已下载的视频模板（img_s 封面、zip_url），或修改已有的精彩账单（object）
 */
public class PhotoFilterActivity extends BaseActivity implements View.OnClickListener, PhotoFilterContract.IPhotoFilterView {
    private FilterImageVideo filterImageVideo;
    private LabelOverLayout labelOverLayout;
    private LabelView labelView;
    private TextView labelHintView;
    private View labelFilterView, labelBillView;
    private PhotoFilterAdapter filterAdapter;
    private PhotoFilterPresenter presenter;
    private AccountBookNode bookNode;
    private boolean isUpdate;

    /**
     * Entry point for a single photo. Only "path" is set, so initIntent builds a photo bill.
     */
    public static void startActivity(Context context, String path) {
        Intent intent = new Intent(context, PhotoFilterActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    /**
     * Entry point for a video template. A non-empty "zip_url" makes initIntent build a video bill.
     */
    public static void startActivity(Context context, String imgS, String zipUrl) {
        Intent intent = new Intent(context, PhotoFilterActivity.class);
        intent.putExtra("img_s", imgS);
        intent.putExtra("zip_url", zipUrl);
        context.startActivity(intent);
    }

    /**
     * Entry point for editing. Passing an existing node puts the screen into update mode.
     */
    public static void startActivity(Context context, AccountBookNode bookNode) {
        Intent intent = new Intent(context, PhotoFilterActivity.class);
        intent.putExtra("object", bookNode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. Every later step reads the bookNode prepared here, and the presenter
        // has to exist before initViewData loads the source.
        initIntent();
        initTitleBar();
        initView();
        initPresenter();
        initViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_photo_filter;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        bookNode = (AccountBookNode) getIntent().getSerializableExtra("object");
        // Update mode depends only on whether "object" is present. That node is used as it is, and
        // no new label node is created for it.
        isUpdate = bookNode != null;
        if (isUpdate) {
            return;
        }
        bookNode = new AccountBookNode();
        // A new bill is stamped with the current time.
        bookNode.getRecordNode().setYmd_hms(CalendarUtil.getNowTimeMillis());
        LabelNode labelNode = new LabelNode();
        // New labels start with LabelView's RIGHT layout.
        labelNode.setLabelType(LabelView.RIGHT);
        String zipUrl = getIntent().getStringExtra("zip_url");
        // An empty or missing "zip_url" means a photo source. The photo path is stored as a
        // one-element list.
        if (TextUtils.isEmpty(zipUrl)) {
            List<String> photoPaths = new ArrayList<>();
            photoPaths.add(getIntent().getStringExtra("path"));
            bookNode.setPhotoPaths(photoPaths);
        } else {
            // Wonder-note type 1 marks a video bill. Its video path is the local template folder
            // plus the file name IOLib derives from the zip URL, and the cover comes from "img_s".
            labelNode.setWonderNoteType(1);
            VideoAttachment video = new VideoAttachment();
            video.setCoverUrl(getIntent().getStringExtra("img_s"));
            video.setVideoUrl(SystemUtil.getTemplateFolder() + IOLib.getFileName(zipUrl));
            bookNode.setVideoAtt(video);
        }
        bookNode.setLabelNode(labelNode);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this).setTitle(R.string.wonderful);
    }

    @Override
    public void initView() {
        super.initView();
        filterImageVideo = (FilterImageVideo) findViewById(R.id.filterImageVideo);
        labelOverLayout = (LabelOverLayout) findViewById(R.id.labelOverLayout);
        labelView = (LabelView) findViewById(R.id.labelView);
        labelHintView = (TextView) findViewById(R.id.labelHintTv);
        labelFilterView = findViewById(R.id.labelFilterView);
        labelBillView = findViewById(R.id.labelBillView);
        labelHintView.setOnClickListener(this);
        findViewById(R.id.next_step).setOnClickListener(this);
        findViewById(R.id.last_step).setOnClickListener(this);
        findViewById(R.id.complete).setOnClickListener(this);

        RecyclerView filterRecycler = (RecyclerView) findViewById(R.id.filterRecycler);
        // Horizontal strip of filter thumbnails.
        filterRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new PhotoFilterAdapter(this, null);
        filterRecycler.setAdapter(filterAdapter);
        filterRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Marks the tapped item in the adapter, then hands that FilterNode to the
                // presenter.
                filterAdapter.notifyItem(position);
                presenter.itemClickFilter(filterAdapter.getData().get(position));
            }
        });
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new PhotoFilterPresenter(this, this);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // The presenter loads the image or video from bookNode into filterImageVideo before the
        // filter list is filled.
        presenter.loadOriginalResource(filterImageVideo, bookNode);
        // 滤镜只有原图
        FilterNode original = new FilterNode();
        original.setName(getString(R.string.photo_filter_original));
        original.setResImg(R.drawable.photo_example);
        original.setChecked(true);
        List<FilterNode> filters = new ArrayList<>();
        filters.add(original);
        filterAdapter.setParams(filters);
        // An edited bill already has a label, so it is drawn immediately. A new bill keeps the
        // hint text until the dialog saves a label.
        if (isUpdate) {
            updateLabelView(bookNode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step:
                presenter.nextStep();
                break;
            case R.id.last_step:
                presenter.lastStep();
                break;
            case R.id.labelHintTv:
                // Reads the label's current position from the overlay as two percentages. The
                // dialog stores them in the node when it saves.
                double[] xy = new double[2];
                labelOverLayout.getXYPercent(xy);
                presenter.showLabelDialog(isUpdate, bookNode, xy[0], xy[1]);
                break;
            case R.id.complete:
                // Completing requires a category. Without one, the label-empty toast is shown and
                // nothing is saved.
                if (bookNode.getTypeNode() == null) {
                    ToastUtil.makeToast(this, R.string.photo_filter_label_empty);
                } else {
                    presenter.successWonderful(isUpdate, bookNode);
                }
                break;
        }
    }

    @Override
    public LabelView getLabelView() {
        return labelView;
    }

    @Override
    public LabelOverLayout getLabelOverLayout() {
        return labelOverLayout;
    }

    @Override
    public View getLabelHintTv() {
        return labelHintView;
    }

    @Override
    public View getLabelFilterView() {
        return labelFilterView;
    }

    @Override
    public View getLabelBillView() {
        return labelBillView;
    }

    @Override
    public void updateFilterBitmap(Bitmap bitmap) {
        filterImageVideo.setImageBitmap(bitmap);
    }

    @Override
    public void updateLabelView(AccountBookNode node) {
        // Replaces the screen's node, so later dialog opens and the complete button use this node.
        // requestLayout makes the overlay lay out the label again at its stored position.
        bookNode = node;
        labelHintView.setText(R.string.photo_filter_label_edit);
        labelOverLayout.setLabelNode(node.getLabelNode());
        labelView.setParams(node);
        labelOverLayout.requestLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // filterImageVideo is resumed and paused together with the activity.
        filterImageVideo.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        filterImageVideo.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter clear its cache once the screen is destroyed.
        presenter.clearCache();
    }
}
