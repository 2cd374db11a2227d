/*
 * Pairs a filter and label editor presenter with its view. The view hands out its own widgets
 * through getters: LabelView, LabelOverLayout, and the hint, filter and bill views. The presenter
 * steps backward and forward, applies a FilterNode and finishes with an AccountBookNode.
 */
package net.alvirix.wallet.presenter.contract;

import android.graphics.Bitmap;
import android.view.View;

import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.filter.FilterNode;
import net.alvirix.wallet.view.wonderful.FilterImageVideo;
import net.alvirix.wallet.view.wonderful.LabelOverLayout;
import net.alvirix.wallet.view.wonderful.LabelView;

public class PhotoFilterContract {

    public interface IPhotoFilterView {

        LabelView getLabelView();

        LabelOverLayout getLabelOverLayout();

        View getLabelHintTv();

        View getLabelFilterView();

        View getLabelBillView();

        void updateFilterBitmap(Bitmap bitmap);

        void updateLabelView(AccountBookNode node);

    }

    public interface IPhotoFilterPresenter {

        void lastStep();

        void nextStep();

        void loadOriginalResource(FilterImageVideo gpu, AccountBookNode node);

        void itemClickFilter(FilterNode node);

        View getLabelHintTv();

        void clearCache();

        /**
         * Takes the label position as two doubles, along with whether an existing label is being
         * edited.
         */
        void showLabelDialog(boolean isEditType, AccountBookNode node, double x, double y);

        void successWonderful(boolean isDouble, AccountBookNode node);

    }

}
