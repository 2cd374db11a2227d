/*
 * Drives the record-search screen: it turns taps on the filter controls into dialogs and passes
 * each choice back to the view. The constructor loads the accounts once, from
 * AccountStorage.queryNotSyncDelete, and moves the "no_choose_account" entry to the front. The
 * account picker later maps the chosen positions back into that same reordered list. clickQuery is
 * the gate before a search: it either refuses a note that is too long or tells the view to start
 * the query.
 */
package net.alvirix.wallet.presenter;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.dialog.OptionMultiDialog;
import net.alvirix.wallet.dialog.TimeSelectorDialog;
import net.alvirix.wallet.dialog.TypeSelectorDialog;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.node.SelectNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.presenter.contract.QueryContract;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.util.ToastUtil;

public class QueryPresenter implements QueryContract.IQueryPresenter {
    private QueryContract.IQueryView queryView;
    private Activity activity;

    private List<AccountNode> accountNodes;

    public QueryPresenter(Activity context, QueryContract.IQueryView queryView) {
        this.activity = context;
        this.queryView = queryView;

        // Both the account dialog and the position lookup in clickAccountItem use this list, so
        // its order after the swap below is the order the picker shows.
        accountNodes = new AccountStorage(context).queryNotSyncDelete();
        int chooseInt = 0;
        // Only the first record whose account_id is "no_choose_account" is renamed with the
        // no_choose_account2 string. Its index is kept for the swap.
        for (int i = 0; i < accountNodes.size(); i++) {
            if ("no_choose_account".equals(accountNodes.get(i).getRecordNode().getAccount_id())) {
                accountNodes.get(i).setAccount_name(context.getString(R.string.no_choose_account2));
                chooseInt = i;
                break;
            }
        }
        // chooseInt stays 0 when there is no match or the match is already first, and in both
        // cases nothing moves. A match at index 3, for example, trades places with index 0.
        if (chooseInt != 0) {
            AccountNode tempNode = accountNodes.get(0);
            accountNodes.set(0, accountNodes.get(chooseInt));
            accountNodes.set(chooseInt, tempNode);
        }
    }

    @Override
    public void clickIEItem(int which, List<TextView> btnItems) {
        // Every button is first reset to the normal drawable and colour, so only the tapped index
        // ends up looking selected.
        resetItemViews(btnItems);

        TextView btnItem = btnItems.get(which);
        btnItem.setBackgroundDrawable(queryView.getDrawableSelect());
        btnItem.setTextColor(activity.getResources().getColor(net.alvirix.wallet.R.color.color2));
    }

    private void resetItemViews(List<TextView> btnItems) {
        for (TextView tv : btnItems) {
            tv.setBackgroundDrawable(queryView.getDrawableNormal());
            tv.setTextColor(activity.getResources().getColor(net.alvirix.wallet.R.color.color5_tv));
        }
    }

    @Override
    public void clickTypeItem(int type, List<AccountNode> selectBooks, List<AccountTypeNode> selectTypes) {
        // The dialog gets the chosen books and the types picked last time, and its callback passes
        // the select-all flag and new type list straight to the view.
        TypeSelectorDialog dialog = new TypeSelectorDialog(activity);
        dialog.setType(type);
        dialog.setAccountBooks(selectBooks);
        dialog.setInitTypeNodes(selectTypes);
        dialog.setOnTypeSelectListener(new TypeSelectorDialog.OnTypeSelectListener() {
            @Override
            public void onTypeSelectClick(boolean isSelectAll, List<AccountTypeNode> selectTypes) {
                queryView.typeSelectResult(isSelectAll, selectTypes);
            }
        });
        dialog.show();
    }

    @Override
    public void clickTimeItem(long startTime, long endTime) {
        TimeSelectorDialog dialog = new TimeSelectorDialog(activity);
        dialog.setDefaultDate(startTime, endTime);
        dialog.setOnTimeSelectListener(new TimeSelectorDialog.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(int mIETime, long startTime, long endTime) {
                queryView.timeSelectResult(mIETime, startTime, endTime);
            }
        });
        dialog.show();
    }

    /**
     * Set to 1 after the first too-long warning and never cleared, so this presenter shows that
     * toast only once, while the shake still runs every time.
     */
    private int toastShown = 0;

    @Override
    public void clickQuery(String realNote, EditText etNote) {
        // A note longer than 6 characters blocks the search. A null or empty note, or one of up to
        // 6 characters, goes on to queryView.startQuery.
        if (!TextUtils.isEmpty(realNote) && realNote.length() > 6) {
            if (toastShown == 0) {
                toastShown = 1;
                ToastUtil.makeToast(activity, R.string.query_note_too_much);
            }

            PropertyValuesHolder rotation = createShakeHolder();
            // With a duration of 1000 ms and a repeat count of 1, the shake plays twice, for about
            // two seconds in all.
            ObjectAnimator shakeET = ObjectAnimator.ofPropertyValuesHolder(etNote, rotation)
                    .setDuration(1000);
            shakeET.setRepeatCount(1);
            shakeET.start();
        } else {
            queryView.startQuery();
        }
    }

    private PropertyValuesHolder createShakeHolder() {
        // The keyframes swing View.ROTATION between -3 and +3 degrees at each tenth of the
        // animation and start and end at 0, so the field comes back upright.
        Keyframe kf0 = Keyframe.ofFloat(0, 0);
        Keyframe kf1 = Keyframe.ofFloat(0.1f, -3);
        Keyframe kf2 = Keyframe.ofFloat(0.2f, -3);
        Keyframe kf3 = Keyframe.ofFloat(0.3f, 3);
        Keyframe kf4 = Keyframe.ofFloat(0.4f, -3);
        Keyframe kf5 = Keyframe.ofFloat(0.5f, 3);
        Keyframe kf6 = Keyframe.ofFloat(0.6f, -3);
        Keyframe kf7 = Keyframe.ofFloat(0.7f, 3);
        Keyframe kf8 = Keyframe.ofFloat(0.8f, -3);
        Keyframe kf9 = Keyframe.ofFloat(0.9f, 3);
        Keyframe kf10 = Keyframe.ofFloat(1, 0);
        return PropertyValuesHolder.ofKeyframe(View.ROTATION, kf0, kf1, kf2, kf3, kf4, kf5, kf6, kf7, kf8, kf9, kf10);
    }

    @Override
    public void clickAccountItem(List<AccountNode> selectBooks) {
        OptionMultiDialog dialog = new OptionMultiDialog(activity);
        dialog.setParams(accountNodes, selectBooks);
        dialog.setListener(new CommonListener.OptionMultiListener() {
            @Override
            public void onOptionMultiSuccess(List<SelectNode> nodes) {
                // A null result from the dialog is passed on as null. Otherwise each SelectNode
                // position is an index into accountNodes and picks the matching AccountNode.
                if (nodes == null) {
                    queryView.updateSelectAccount(null);
                } else {
                    List<AccountNode> mAccountNodes = new ArrayList<>();
                    for (SelectNode node : nodes) {
                        mAccountNodes.add(accountNodes.get(node.getPosition()));
                    }
                    queryView.updateSelectAccount(mAccountNodes);
                }

            }
        });
        dialog.show();
    }
}
