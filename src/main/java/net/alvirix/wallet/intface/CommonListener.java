/*
 * Groups the app's callback interfaces as nested types of one holder interface. Nested interfaces
 * are implicitly public and static, so a class implements CommonListener.OnItemClickListener
 * without implementing the outer type. The callbacks pass an item position, a loaded Bitmap, a
 * chosen account book or account type node, a start and end date as strings, or a list of selected
 * nodes.
 */
package net.alvirix.wallet.intface;

import android.graphics.Bitmap;

import java.util.List;

import net.alvirix.wallet.node.SelectNode;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountTypeNode;

public interface CommonListener {

    interface OnItemClickListener {
        void onItemClick(int position);
    }

    interface OnCalendarClickToday {
        void onClickToday();
    }


    interface OnLoadBitmapSuccessListener {
        void onLoadSuccess(Bitmap bitmap);
    }

    interface OnLabelSuccessListener {
        void onLabelSuccess(AccountBookNode noteStore);
    }

    /**
     * Four position-based callbacks in one interface; an implementer must define all four, even if
     * it reacts to only some of them.
     */
    interface RecyclerViewClickListener {
        void eventDayAddBill(int position);

        void typeIconClick(int position);

        void onViewClicked(int position);

        void eventDayDeleteClick(int position);
    }

    interface OverScrollListener {
        void onPushDowning();

        void onPushDownSuccess();

        void onPushDownLess();

        void onPushUpSuccess();

        void onClick();
    }

    interface OnTypeClickListener {
        void onItemClick(AccountTypeNode noteStore);
    }

    interface OptionTypeListener {
        void onTypeClickListener(AccountTypeNode noteStore);
    }

    interface OptionTypeAdapterListener {
        void onTypeClickListener(int position, int typeId);
    }

    /**
     * Both ends of the range arrive as strings, so parsing them and checking their format is left
     * to the implementer.
     */
    interface OptionDateListener {
        void onOptionDateSuccess(String startTimeStr, String endTimeStr);
    }

    interface OptionMultiListener {
        void onOptionMultiSuccess(List<SelectNode> nodes);
    }

}
