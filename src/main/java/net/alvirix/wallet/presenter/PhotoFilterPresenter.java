/*
 * Backs an editor for a photo or video note. It keeps the bitmap the view loads and shows a cached
 * result when the user picks a filter, with a progress dialog on screen meanwhile. It also opens
 * the label dialog and animates between the filter and bill steps. Saving writes the image to a
 * file on an I/O thread, then on the main thread records the label position and saves or updates
 * the record. Finally it posts an RxBus event and finishes the activity.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;

import net.alvirix.wallet.activity.account.wonderful.LabelDialog;
import net.alvirix.wallet.dialog.ProgressDialog;
import net.alvirix.wallet.dialog.ProgressTransDialog;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.multiimageselector.utils.SystemUtil;
import net.alvirix.wallet.node.Attachment;
import net.alvirix.wallet.node.Attachments;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.filter.FilterNode;
import net.alvirix.wallet.presenter.contract.PhotoFilterContract;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.util.AnimatorUtil;
import net.alvirix.wallet.util.IOLib;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.ScreenUtils;
import net.alvirix.wallet.util.XxtBitmapUtil;
import net.alvirix.wallet.view.wonderful.FilterImageVideo;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 照片加工Presenter
 */
public class PhotoFilterPresenter implements PhotoFilterContract.IPhotoFilterPresenter {
    private Activity activity;
    private PhotoFilterContract.IPhotoFilterView filterView;

    /**
     * originalBitmap is filled in later by the loader callback in loadOriginalResource, not at
     * construction.
     */
    private Bitmap originalBitmap, editedBitmap;
    private FilterNode selectedFilter;

    private LruCache<String, Bitmap> bitmapCache;
    private int[] screenSize;
    private ProgressTransDialog progressDialog;

    public PhotoFilterPresenter(Activity activity, PhotoFilterContract.IPhotoFilterView filterView) {
        this.activity = activity;
        this.filterView = filterView;

        screenSize = ScreenUtils.getScreenWidthHeight(activity);
        // The cache is capped at one eighth of the maximum heap in bytes, and sizeOf counts each
        // bitmap as row bytes times height, so the limit is in bytes. A 256 MB heap gives a 32 MB
        // cache.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cache = maxMemory / 8;
        bitmapCache = new LruCache<String, Bitmap>(cache) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return bitmapBytes(key, value);
            }

            protected int bitmapBytes(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };

        progressDialog = new ProgressTransDialog(activity);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 返回键dialog不消失。
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    @Override
    public void loadOriginalResource(FilterImageVideo filterImageVideo, AccountBookNode bookNode) {
        filterImageVideo.setParams(bookNode, new CommonListener.OnLoadBitmapSuccessListener() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                originalBitmap = bitmap;
            }
        });
    }

    @Override
    public void itemClickFilter(FilterNode node) {
        // Choosing the filter that is already selected, matched by id, does nothing.
        if (selectedFilter == null || selectedFilter.getId() != node.getId()) {
            selectedFilter = node;
            ProgressTransDialog.showProgress(activity, progressDialog);

            applyFilter(node);
        }
    }

    private void applyFilter(final FilterNode node) {
        // Filter id 0 shows the original bitmap. Other filters are looked up in the cache by their
        // name.
        if (node.getId() == 0) {
            ProgressTransDialog.dismissProgress(activity, progressDialog);
            filterView.updateFilterBitmap(originalBitmap);
        } else {
            String key = node.getName();
            if (bitmapCache.get(key) != null) {
                ProgressTransDialog.dismissProgress(activity, progressDialog);
                filterView.updateFilterBitmap(bitmapCache.get(key));
            }
        }
    }

    @Override
    public void clearCache() {
    }

    @Override
    public void showLabelDialog(boolean isFromDB, AccountBookNode bookNode, double xPercent, double yPercent) {
        LabelDialog labelDialog = new LabelDialog(activity);
        labelDialog.setParams(isFromDB, bookNode, xPercent, yPercent);
        labelDialog.setListener(new CommonListener.OnLabelSuccessListener() {
            @Override
            public void onLabelSuccess(AccountBookNode node) {
                filterView.updateLabelView(node);
            }
        });
        labelDialog.show();
    }

    @Override
    public void nextStep() {
        AnimatorUtil.leftOutRightInAnimator(activity, filterView.getLabelFilterView(), filterView.getLabelBillView());
    }

    @Override
    public void lastStep() {
        AnimatorUtil.rightOutLeftInAnimator(activity, filterView.getLabelFilterView(), filterView.getLabelBillView());
    }

    @Override
    public void successWonderful(final boolean isUpdate, final AccountBookNode bookNode) {
        // A separate blocking ProgressDialog is used for saving, apart from the progressDialog
        // field used while filtering.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        ProgressDialog.showProgress(activity, progressDialog);
        // 保存图片
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                saveAttachment(isUpdate, bookNode);
                subscriber.onNext("");
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String path) {
                saveLabel(isUpdate, bookNode, progressDialog);
            }
        });
    }

    private void saveAttachment(boolean isUpdate, AccountBookNode bookNode) {
        // The label's wonder-note type 0 marks a picture. A new file is written for a new record,
        // or for an update that has an edited bitmap; a plain update keeps the existing files.
        if (bookNode.getLabelNode().getWonderNoteType() == 0) {// 图片
            // 原图
            Bitmap bitmapOld = originalBitmap;
            if (!isUpdate || (isUpdate && editedBitmap != null)) {
                // 新图
                Bitmap bitmap = (editedBitmap == null) ? bitmapOld : editedBitmap;
                // The file name is a UUID in the photo folder, so each save creates a new file
                // instead of overwriting one.
                String oldFileName = SystemUtil.getPhotoFolder() + IOLib.UUID() + ".jpg";
                // 保存新图
                XxtBitmapUtil.saveBitmapToSD(bitmap, oldFileName);
                // 更换旧图
                bookNode.getPhotoPaths().set(0, oldFileName);

                Attachments attachments = new Attachments();
                Attachment attachment = new Attachment();
                attachment.setPath(oldFileName);
                attachments.addAttachment(attachment);
                bookNode.setAttachments(attachments);
                // The attachment list is stored both as an object and as its JSON string on the
                // record.
                bookNode.setAttachment(PinkJSON.toJSON(attachments) + "");
            }
        } else {
            // 视频
            Attachments attachments = new Attachments();
            // For a video, the record gets a one-item list holding its video attachment.
            attachments.addAttachment(bookNode.getVideoAtt());
            bookNode.setAttachments(attachments);
            bookNode.setAttachment(PinkJSON.toJSON(attachments) + "");
        }
    }

    private void saveLabel(boolean isUpdate, AccountBookNode bookNode, ProgressDialog progressDialog) {
        // x y
        double[] xy = new double[2];
        // The overlay fills xy with the label position as x and y percentages.
        filterView.getLabelOverLayout().getXYPercent(xy);
        bookNode.getLabelNode().setLabelX(xy[0]);
        bookNode.getLabelNode().setLabelY(xy[1]);
        bookNode.getLabelNode().setLabelType(filterView.getLabelView().getType());
        // label
        bookNode.setLabel(PinkJSON.toJSON(bookNode.getLabelNode()) + "");
        // type
        bookNode.setBillType(1);
        // save
        AccountBookStorage storage = new AccountBookStorage(activity);
        // 更新 添加
        if (isUpdate) {
            // An update posts event 1010 carrying the record, and a new record posts event 1011
            // with no payload.
            storage.update(bookNode);
            RxBus.getDefault().send(new RxBusEvent(1010, bookNode));
        } else {
            storage.create(bookNode);
            RxBus.getDefault().send(new RxBusEvent(1011));
        }
        // 销毁
        activity.finish();
        ProgressDialog.dismissProgress(activity, progressDialog);
    }

    @Override
    public View getLabelHintTv() {
        return filterView.getLabelHintTv();
    }

}
