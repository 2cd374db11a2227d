/*
 * Moves money from the savings card to the cash account on the transfer screen, checking the guard
 * toasts on the way, and repays a newly created credit card from the savings card. openWallets
 * goes from home to the wallet list. openDetail goes from the list to one account's detail.
 * createCreditCard, which WalletAccountActivityTest also uses, adds a card through the list's last
 * row. choose picks a wallet in the dialog behind one side of a transfer.
 */
package net.alvirix.wallet.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Money moved from a wallet's detail to another wallet; a credit card is repaid from another wallet. */
public class WalletAccountTransferActivityTest extends JobTest {

    @Test
    public void transferMovesMoneyBetweenWallets() throws Exception {
        MainActivity main = startHome("13900011003");
        Activity wallets = openWallets(main);
        Activity detail = openDetail(wallets, "我的储蓄卡");
        // On an ordinary account the detail's action is labelled as a transfer. In the second
        // test, on a credit card the same view reads as repayment.
        assertEquals(detail.getString(R.string.wallet_account_transfer),
                ((TextView) detail.findViewById(R.id.wallet_transfer)).getText().toString());
        detail.findViewById(R.id.detail_bottom_edit).performClick();
        Activity transfer = host.next();
        assertEquals(WalletAccountTransferActivity.class, transfer.getClass());

        // The amount 30 is typed first. The first save has no target account, so it is refused
        // with the select-target toast.
        transfer.findViewById(R.id.keyboard_num_3).performClick();
        transfer.findViewById(R.id.keyboard_num_0).performClick();
        transfer.findViewById(R.id.title_right).performClick();
        assertEquals(transfer.getString(R.string.select_into_wallet_account), ShadowToast.getTextOfLatestToast());
        // Picking the source account itself as the target gives the same-account toast, so both
        // guards are passed before the transfer is saved.
        choose(transfer, R.id.toRela, "我的储蓄卡");
        transfer.findViewById(R.id.title_right).performClick();
        assertEquals(transfer.getString(R.string.from_into_same), ShadowToast.getTextOfLatestToast());
        choose(transfer, R.id.toRela, "我的现金");
        transfer.findViewById(R.id.title_right).performClick();
        // With cash as the target, the save finishes the transfer screen.
        assertTrue(transfer.isFinishing());

        // The 30 has left the savings card, whose balance now reads "-30.00", and has reached
        // cash, which shows "30.00".
        host.back();
        assertTrue(WalletAccountDetailActivityTest.shows(detail, R.id.wallet_balance, "-30.00"));
        detail.findViewById(R.id.title_left).performClick();
        host.back();
        Activity cash = openDetail(wallets, "我的现金");
        assertTrue(WalletAccountDetailActivityTest.shows(cash, R.id.wallet_balance, "30.00"));
    }

    @Test
    public void creditCardIsRepaidFromAnotherWallet() throws Exception {
        MainActivity main = startHome("13900011004");
        Activity wallets = openWallets(main);
        // The card is created with arrears of 80. The two host.back calls bring the wallet list to
        // the front again after the creation flow.
        createCreditCard(host, (RecyclerView) wallets.findViewById(R.id.recyclerView), "招行信用卡", "80");
        host.back();
        host.back();

        Activity detail = openDetail(wallets, "招行信用卡");
        assertEquals(detail.getString(R.string.wallet_account_repayments),
                ((TextView) detail.findViewById(R.id.wallet_transfer)).getText().toString());
        // The arrears show directly as the card's balance, "80.00".
        assertEquals("80.00", ((TextView) detail.findViewById(R.id.wallet_balance)).getText().toString());

        detail.findViewById(R.id.detail_bottom_edit).performClick();
        Activity repay = host.next();
        // The dialog showing when the repay screen opens is noted. Tapping toRela must not raise
        // another dialog: the latest dialog stays the same one.
        Dialog shown = ShadowDialog.getLatestDialog();
        repay.findViewById(R.id.toRela).performClick();
        assertEquals(shown, ShadowDialog.getLatestDialog());
        // Paying 50 from the savings card and confirming with ok cuts the card's balance from
        // 80.00 to 30.00.
        choose(repay, R.id.fromRela, "我的储蓄卡");
        repay.findViewById(R.id.keyboard_num_5).performClick();
        repay.findViewById(R.id.keyboard_num_0).performClick();
        repay.findViewById(R.id.keyboard_num_ok).performClick();
        host.back();
        assertTrue(WalletAccountDetailActivityTest.shows(detail, R.id.wallet_balance, "30.00"));
    }

    private Activity openWallets(MainActivity main) throws Exception {
        main.findViewById(R.id.home_wallet).performClick();
        return host.next();
    }

    /**
     * Fails the test if the tapped row opened anything other than the detail screen.
     */
    private Activity openDetail(Activity wallets, String name) throws Exception {
        RecyclerView list = (RecyclerView) wallets.findViewById(R.id.recyclerView);
        UserActions.tap(list, WalletAccountDetailActivityTest.indexOf(list, name), 0);
        Activity detail = host.next();
        assertEquals(WalletAccountDetailActivity.class, detail.getClass());
        return detail;
    }

    /** Creates a credit card with these arrears from the wallet list's last row and waits until the list shows it. */
    static void createCreditCard(AppHost host, final RecyclerView list, String name, String arrears) throws Exception {
        // The rows are counted first. The last row (count - 1) is the add entry, and its first
        // child opens the type picker, where credit_card leads to the create form. After saving,
        // the wait holds until the list has exactly one more row.
        final int count = list.getAdapter().getItemCount();
        ((ViewGroup) UserActions.row(list, count - 1)).getChildAt(0).performClick();
        host.next().findViewById(R.id.credit_card).performClick();
        Activity create = host.next();
        ((EditText) create.findViewById(R.id.account_name).findViewById(R.id.right_edit)).setText(name);
        ((EditText) create.findViewById(R.id.input_key)).setText(arrears);
        create.findViewById(R.id.title_right).performClick();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count + 1;
            }
        }));
    }

    /** Opens the wallet picker of one side of the transfer and picks the wallet of that name. */
    private static void choose(Activity transfer, int side, String name) {
        // Clicking the side opens a picker dialog. Its book_type_listview lists the wallets, and
        // child 0 of the named wallet's row is tapped.
        transfer.findViewById(side).performClick();
        RecyclerView list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.book_type_listview);
        UserActions.tap(list, WalletAccountDetailActivityTest.indexOf(list, name), 0);
    }
}
