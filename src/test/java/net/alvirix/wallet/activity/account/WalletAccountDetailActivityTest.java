/*
 * Corrects the default cash account's balance on its detail screen, then leaves the account out of
 * the total, and checks the detail, the list total and the row count after each step. indexOf and
 * shows are package helpers that the other account tests also call. indexOf maps an account name
 * to its adapter position. shows polls a TextView until it holds a given text.
 */
package net.alvirix.wallet.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import java.util.concurrent.Callable;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.dialog.WalletBalanceEditDialog;
import net.alvirix.wallet.node.db.WalletAccountNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A wallet's balance corrected on its detail shows in the list; left out of the total, it leaves the list. */
public class WalletAccountDetailActivityTest extends JobTest {

    @Test
    public void balanceCorrectedThenAccountLeftOutOfTheTotal() throws Exception {
        MainActivity main = startHome("13900011002");
        main.findViewById(R.id.home_wallet).performClick();
        final Activity wallets = host.next();
        final RecyclerView list = (RecyclerView) wallets.findViewById(R.id.recyclerView);
        // The row count is kept so the final wait can expect exactly one row fewer.
        final int count = list.getAdapter().getItemCount();

        // Tapping child 0 of the account's row opens its detail.
        UserActions.tap(list, indexOf(list, "我的现金"), 0);
        final Activity detail = host.next();
        assertEquals(WalletAccountDetailActivity.class, detail.getClass());
        detail.findViewById(R.id.wallet_balance_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue(edit instanceof WalletBalanceEditDialog);
        // On the dialog's keypad, 5, 0 and then ok set the balance to 50. The detail then shows
        // "50.00" both as the balance and as the inflow.
        edit.findViewById(R.id.keyboard_num_5).performClick();
        edit.findViewById(R.id.keyboard_num_0).performClick();
        edit.findViewById(R.id.keyboard_num_ok).performClick();
        assertTrue(shows(detail, R.id.wallet_balance, "50.00"));
        assertTrue(shows(detail, R.id.wallet_account_in, "50.00"));
        // title_left closes the detail, and host.back brings the list forward again. The list
        // total must now read "50.00".
        detail.findViewById(R.id.title_left).performClick();
        host.back();
        assertTrue(shows(wallets, R.id.money, "50.00"));

        wallets.findViewById(R.id.title_right).performClick();
        Activity include = host.next();
        assertEquals(WalletIncludeTotalActivity.class, include.getClass());
        RecyclerView switches = (RecyclerView) include.findViewById(R.id.recyclerView);
        // Flipping the account's switch on the include-total screen takes it out of the total.
        // Back on the list, the total falls to "0.00" and the rows drop by one.
        UserActions.row(switches, indexOf(switches, "我的现金")).findViewById(R.id.switch_button).performClick();
        include.findViewById(R.id.title_left).performClick();
        host.back();
        assertTrue(shows(wallets, R.id.money, "0.00"));
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count - 1;
            }
        }));
    }

    /**
     * Assumes the adapter is a BaseQuickAdapter whose data are WalletAccountNode items, and
     * returns the first position whose name matches. For example, with data [我的储蓄卡, 我的现金], the
     * name "我的现金" gives 1.
     */
    static int indexOf(RecyclerView list, String name) {
        List<?> accounts = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < accounts.size(); i++) {
            if (name.equals(((WalletAccountNode) accounts.get(i)).getName())) {
                return i;
            }
        }
        // A missing name fails the test with that name, instead of returning an index that a later
        // tap would misuse.
        throw new AssertionError(name + " not listed");
    }

    /**
     * Returns what AppHost.idleUntil answers for the check that the view with this id shows
     * exactly this text. Callers assert that answer to be true.
     */
    static boolean shows(final Activity activity, final int id, final String text) throws Exception {
        return AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }
}
