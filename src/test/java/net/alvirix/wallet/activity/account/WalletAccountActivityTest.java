/*
 * Drives the wallet-account screens the way a user would, then checks what storage and the screens
 * show afterwards. Each test starts home for its own phone number with startHome and opens the
 * wallet list from home_wallet. It takes each newly opened activity from host.next. The first test
 * creates a cash account and waits for the list and the total to change. The second reopens a
 * credit card's edit screen and saves it unchanged. The third renames an account whose stored
 * record carries object ids.
 */
package net.alvirix.wallet.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.WalletAccountStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A wallet account created from home's wallet list joins the list and the net assets with its balance. */
public class WalletAccountActivityTest extends JobTest {

    @Test
    public void cashAccountCreatedFromTheWalletListCountsItsBalance() throws Exception {
        MainActivity main = startHome("13900011001");
        main.findViewById(R.id.home_wallet).performClick();
        // The wallet list is the activity opened by the click.
        final Activity wallets = host.next();
        assertEquals(WalletAccountActivity.class, wallets.getClass());
        final RecyclerView list = (RecyclerView) wallets.findViewById(R.id.recyclerView);
        // The row count is read before anything is added, so the later wait can expect exactly one
        // more row. The last row (index count - 1) is the one whose first child opens the
        // account-type picker.
        final int count = list.getAdapter().getItemCount();
        // The total starts at "0.00" for this fresh user, so the later "200.00" is the new
        // account's balance alone.
        assertEquals("0.00", ((TextView) wallets.findViewById(R.id.money)).getText().toString());

        ((ViewGroup) UserActions.row(list, count - 1)).getChildAt(0).performClick();
        Activity select = host.next();
        assertEquals(WalletAccountSelectActivity.class, select.getClass());
        select.findViewById(R.id.cash).performClick();
        Activity create = host.next();
        assertEquals(CreateWalletAccountActivity.class, create.getClass());
        EditText name = (EditText) create.findViewById(R.id.account_name).findViewById(R.id.right_edit);
        name.setText("我的现金");
        // The first save uses "我的现金", which the third test finds as an existing account of a new
        // user. The save is refused with the repeated-name toast.
        create.findViewById(R.id.title_right).performClick();
        assertEquals(create.getString(R.string.wallet_name_repetition2), ShadowToast.getTextOfLatestToast());
        name.setText("零钱包");
        ((EditText) create.findViewById(R.id.input_key)).setText("200");
        // With a fresh name and an opening amount of "200", the second save goes through.
        create.findViewById(R.id.title_right).performClick();

        // The account is read back from storage by its name. Type 1 is what an account made from
        // the cash option must carry.
        WalletAccountNode cash = new WalletAccountStorage(create).queryAccountForName("零钱包");
        assertNotNull(cash);
        assertEquals(1, cash.getWalletAccountType());
        // The row count and the total update asynchronously, so idleUntil polls until both hold:
        // one row more and a total of "200.00".
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count + 1
                        && "200.00".equals(((TextView) wallets.findViewById(R.id.money)).getText().toString());
            }
        }));
        // A successful save finishes both the create screen and the type picker, which leaves the
        // list in front.
        assertTrue(create.isFinishing());
        assertTrue(select.isFinishing());
    }

    @Test
    public void creditCardArrearsSavedUnchangedKeepTheirCents() throws Exception {
        MainActivity main = startHome("13900011011");
        main.findViewById(R.id.home_wallet).performClick();
        RecyclerView list = (RecyclerView) host.next().findViewById(R.id.recyclerView);
        // The card is created with arrears that have non-zero cents, 1234567.89, through the
        // shared helper.
        WalletAccountTransferActivityTest.createCreditCard(host, list, "信用卡", "1234567.89");

        UserActions.tap(list, WalletAccountDetailActivityTest.indexOf(list, "信用卡"), 0);
        host.next().findViewById(R.id.title_right).performClick();
        Activity edit = host.next();
        // The edit screen must show the arrears back exactly, cents included.
        assertEquals("1234567.89", ((EditText) edit.findViewById(R.id.input_key)).getText().toString());
        // Saving the unchanged value must leave the card's sum for type argument 1 at "0.00". A
        // value that changed on the way through the edit screen would show up there as a non-zero
        // amount.
        edit.findViewById(R.id.title_right).performClick();
        String card = new WalletAccountStorage(edit).queryAccountForName("信用卡").getWalletAccountUUID();
        assertEquals("0.00", new AccountBookStorage(edit).getSumMoneyWalletAccount(1, card));
    }

    @Test
    public void renamedWalletAccountKeepsItsMergedServerIds() throws Exception {
        MainActivity main = startHome("13900011012");
        // The ids "g1,g2" are written straight into the default cash account's stored record
        // before any screen opens, so the edit screen loads an account that already carries them.
        WalletAccountStorage storage = new WalletAccountStorage(main);
        WalletAccountNode cash = storage.queryAccountForName("我的现金");
        cash.getRecordNode().setObjectIds("g1,g2");
        storage.update(cash);
        main.findViewById(R.id.home_wallet).performClick();
        RecyclerView list = (RecyclerView) host.next().findViewById(R.id.recyclerView);
        UserActions.tap(list, WalletAccountDetailActivityTest.indexOf(list, "我的现金"), 0);
        host.next().findViewById(R.id.title_right).performClick();
        Activity edit = host.next();
        ((EditText) edit.findViewById(R.id.account_name).findViewById(R.id.right_edit)).setText("零钱");
        // After the rename to "零钱" is saved, the record found under the new name must still hold
        // "g1,g2".
        edit.findViewById(R.id.title_right).performClick();

        assertEquals("g1,g2", storage.queryAccountForName("零钱").getRecordNode().getObjectIds());
    }
}
