/*
 * Loads the device's images from the external MediaStore through a LoaderManager cursor, newest
 * first by date added, and turns each row into an Image that is handed to the view. On the first
 * load that returns rows, the same pass groups the images into Folder entries by parent directory
 * and inserts a combined "all" folder at index 0. showFolderList shows those folders in a
 * drop-down popup, and picking one sends that folder's images to the view and updates the title
 * text and arrow. The folders list and the foldersLoaded flag are shared between the loader
 * callback and the popup, so if the popup is opened before the first load finishes its list is
 * empty.
 */
package net.alvirix.wallet.presenter;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.multiimageselector.bean.Folder;
import net.alvirix.wallet.multiimageselector.bean.Image;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.presenter.contract.PhotoContract;

public class PhotoPresenter implements PhotoContract.IPhotoPresenter {

    /**
     * Loader ids checked in onCreateLoader; getImageList only ever starts TYPE_ALL.
     */
    private static final int TYPE_ALL = 0;
    private static final int TYPE_FOLDER = 1;

    private FragmentActivity activity;
    private PhotoContract.IPhotoView view;
    /**
     * Set once a non-empty cursor has been processed; after that, later loads skip folder grouping
     * so the same folders are not appended again.
     */
    private boolean foldersLoaded = false;
    private ArrayList<Folder> folders = new ArrayList<>();
    private Drawable arrowDownDrawable;
    private Drawable arrowUpDrawable;

    public PhotoPresenter(FragmentActivity activity, PhotoContract.IPhotoView view) {
        this.activity = activity;
        this.view = view;
        // setCompoundDrawables draws nothing for a drawable without bounds, so each arrow is given
        // its intrinsic minimum size here.
        arrowDownDrawable = activity.getResources().getDrawable(R.drawable.arrow_down_black);
        arrowDownDrawable.setBounds(0, 0,
                arrowDownDrawable.getMinimumWidth(), arrowDownDrawable.getMinimumHeight());

        arrowUpDrawable = activity.getResources().getDrawable(R.drawable.arrow_up_black);
        arrowUpDrawable.setBounds(0, 0,
                arrowUpDrawable.getMinimumWidth(), arrowUpDrawable.getMinimumHeight());
    }

    @Override
    public void getImageList() {
        // initLoader reuses a loader that already has this id, so a repeated call delivers that
        // loader's data instead of creating a new query.
        activity.getSupportLoaderManager().initLoader(TYPE_ALL, null, loaderCallbacks);
    }

    @Override
    public void showFolderList(final View ivTitleTag, final TextView tvTitleName) {
        View popupView = View.inflate(activity, R.layout.popup_photo_folder, null);
        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new FolderAdapter(folders));
        final PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Runs on every dismissal, whether from a folder pick or a touch outside, so the title
        // arrow always returns to pointing down.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                tvTitleName.setCompoundDrawables(null, null, arrowDownDrawable, null);
            }
        });

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes folders directly, so after a load position 0 is the
                // inserted "all" folder.
                Folder folderEntity = folders.get(position);
                // The qualified field is needed because the callback's own view parameter hides
                // the presenter's view.
                PhotoPresenter.this.view.updateImageList(folderEntity.images);
                tvTitleName.setText(folderEntity.name);
                popupWindow.dismiss();
            }
        });

        // Focusable, outside-touchable and a non-null background together let a tap outside or the
        // back key close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // 显示在标题的下方
        popupWindow.showAsDropDown(ivTitleTag);
        // 箭头指上
        tvTitleName.setCompoundDrawables(null, null, arrowUpDrawable, null);
    }


    class FolderAdapter extends BaseQuickAdapter<Folder, BaseViewHolder> {

        public FolderAdapter(List<Folder> datas) {
            super(R.layout.item_photo_folder, datas);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, Folder folderEntity) {
            // photo_example is the placeholder image; the "all" folder's cover is the first and
            // newest image.
            ImageLoadUtil.load(activity, folderEntity.cover.path, (ImageView) viewHolder.getView(R.id.coverImg), R.drawable.photo_example);
            // Shows the folder name followed by its image count, e.g. a folder with 12 images
            // appears as name(12).
            viewHolder.setText(R.id.nameTv, folderEntity.name + "(" + folderEntity.images.size() + ")");
        }
    }

    /**
     * Declared with the raw LoaderCallbacks type, which is why onLoadFinished takes an Object and
     * casts it to Cursor.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks() {

        // The order matters: index 0 is the file path, 1 the display name and 2 the date added,
        // and the query and row reading below refer to them by index.
        private final String[] columns = {"_data", "_display_name", "date_added", "_id"};

        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            // Both queries sort by date added descending. The folder query matches any path
            // containing the bundle's "path" string, so it needs a non-null bundle. Any other id
            // yields no loader.
            if (i == TYPE_ALL) {
                // 所有图片
                return new CursorLoader(activity,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        columns, null, null, columns[2] + " DESC");
            } else if (i == TYPE_FOLDER) {
                // 所选相册
                return new CursorLoader(activity,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        columns, columns[0] + " like ?",
                        new String[]{"%" + bundle.getString("path") + "%"}, columns[2] + " DESC");
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader, Object cursor) {
            loadImages(loader, (Cursor) cursor);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        public void loadImages(Loader<Cursor> loader, Cursor cursor) {
            // With a null cursor the view is not updated and the folder state is unchanged.
            if (cursor == null) {
                return;
            }

            List<Image> imageEntities = new ArrayList<>();
            // An empty cursor leads to no updateImageList call, and foldersLoaded stays false.
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(columns[0]));
                    // In a do-while, continue jumps to the moveToNext condition, so a skipped row
                    // still advances the cursor.
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    File file = new File(path);
                    // Rows whose file is missing or has zero length are dropped, so the lists and
                    // folder counts only cover files present on disk.
                    if (!file.exists() || file.length() == 0) {
                        continue;
                    }

                    String name = cursor.getString(cursor.getColumnIndexOrThrow(columns[1]));
                    long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(columns[2]));
                    // 封装实体
                    Image imageEntity = new Image(path, name, dateTime);
                    imageEntities.add(imageEntity);
                    if (!foldersLoaded) {
                        // 加载所有图片时检测组装文件夹信息
                        File folderFile = new File(path).getParentFile();
                        Folder folderEntity = new Folder();
                        folderEntity.name = folderFile.getName();
                        folderEntity.path = folderFile.getAbsolutePath();
                        folderEntity.cover = imageEntity;
                        // contains and indexOf rely on Folder.equals to find an entry for this
                        // directory. Because rows arrive newest first, the image that creates a
                        // folder becomes its cover, and the temporary entry built for a later
                        // image is discarded.
                        if (!folders.contains(folderEntity)) {
                            // 如果没有此文件夹
                            List<Image> folderImageEntities = new ArrayList<>();
                            folderImageEntities.add(imageEntity);
                            folderEntity.images = folderImageEntities;
                            folders.add(folderEntity);
                        } else {
                            // 有了相册，就把图片归档到相册中
                            Folder f = folders.get(folders.indexOf(folderEntity));
                            f.images.add(imageEntity);
                        }
                    }

                } while (cursor.moveToNext());

                // The "all" folder receives the same imageEntities list that is passed to the view
                // below.
                if (!foldersLoaded && imageEntities.size() != 0) {
                    // 手动插入[全部]相册
                    Folder folderEntity = new Folder();
                    folderEntity.name = activity.getResources().getString(R.string.photo_all);
                    if (imageEntities.size() != 0) {
                        folderEntity.cover = imageEntities.get(0);
                    }
                    folderEntity.images = imageEntities;
                    folders.add(0, folderEntity);
                }

                foldersLoaded = true;
                view.updateImageList(imageEntities);
            }
        }
    };
}
