/*
 * Pairs a photo picker presenter, which loads Image items and shows a folder list anchored to a
 * View, with a view that receives the images.
 */
package net.alvirix.wallet.presenter.contract;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.alvirix.wallet.multiimageselector.bean.Image;

public class PhotoContract {

    public interface IPhotoPresenter {

        void getImageList();

        void showFolderList(View v, TextView nameView);

    }

    public interface IPhotoView {

        void updateImageList(List<Image> images);

    }

}
