/*
 * Plays two users on two phones sharing one book through the server. The first user creates a
 * book, adds a bill and shares the book, which syncs it and gives it a group ID. The phone is then
 * wiped and the second user joins with that ID, receives the first bill, and adds and syncs a bill
 * of its own. The phone is wiped again and the first user logs in and receives the second user's
 * bill. The private helpers read and write storage directly, and newPhone() must run before
 * switching users, or the old user's database and preferences would remain.
 */
package net.alvirix.wallet.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.LogoActivity;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.db.DBOpenHelper;
import net.alvirix.wallet.dialog.ShareDialog;
import net.alvirix.wallet.net.WalletServer;
import net.alvirix.wallet.net.oauth.OAuthClient;
import net.alvirix.wallet.net.sync.SyncClient;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.IntimateGroupNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.storage.AccountTypeStorage;
import net.alvirix.wallet.storage.IntimateGroupStorage;
import net.alvirix.wallet.storage.RecordStorage;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.type.NodeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One user shares a book, another joins it with its ID, and each sees the other's bills. */
public class AccountIntimateActivityTest extends JobTest {
    /**
     * The two users' phone numbers, whose last four digits appear in the default user names.
     */
    private static final String FIRST = "13900002201";
    private static final String SECOND = "13900002202";

    @Test
    public void twoUsersShareABookAndSeeEachOthersBills() throws Exception {
        startHome(FIRST);
        // Kept so that the shared group's first member can later be matched to this user.
        int first = PeopleNodeManager.getInstance().getUid();
        AccountNode trip = new AccountNode();
        trip.setAccount_name("旅行");
        new AccountStorage(app()).create(trip);
        String tripId = trip.getRecordNode().getAccount_id();
        // The book needs its categories stored, because addBill looks up category "e001" within
        // this book.
        new AccountTypeStorage(app()).create(new NodeUtil(app()).getTypeNode(trip.getAccount_type(), tripId));
        addBill(tripId, null, "电影票");
        // Nothing in the tree opens the books screen: it is started here as the app would start it.
        Activity books = host.start(new Intent(app(), AccountBookActivity.class));
        RecyclerView list = (RecyclerView) books.findViewById(R.id.recyclerView);
        // The rows are searched by name because the new book's position in the list is not fixed.
        for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
            View item = list.findViewHolderForAdapterPosition(row).itemView;
            if ("旅行".equals(((TextView) item.findViewById(R.id.account_name)).getText().toString())) {
                item.findViewById(R.id.intimate_add).performClick();
            }
        }
        Activity intimate = host.next();
        assertEquals(AccountIntimateActivity.class, intimate.getClass());
        // Sharing creates the group on the server, syncs the book and fills the ID view, all
        // asynchronously.
        intimate.findViewById(R.id.intimate_btn).performClick();
        final TextView idView = (TextView) intimate.findViewById(R.id.account_id);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the ID is shown, no book is left unsynced, and the intimate_group
                // value under "<uid>_<group>_book" is above zero; groupId() is read on every poll
                // because the group ID appears only once the share succeeds.
                return idView.getText().length() > 0 && new AccountBookStorage(app()).queryNotSync() == null
                        && SPUtils.getLong(app(), "intimate_group", PeopleNodeManager.getInstance().getUid() + "_" + groupId() + "_book") > 0;
            }
        }));
        final String groupId = groupId();
        assertEquals(intimate.getString(R.string.intimate_id) + groupId, idView.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // The first user's data is cleared as if on another phone, so the second user starts
        // empty.
        newPhone();
        startHome(SECOND);
        books = host.start(new Intent(app(), AccountBookActivity.class));
        // The screen's join choice is shown only by its toggleAddAccount, which nothing calls: it is tapped directly.
        books.findViewById(R.id.join_intimate).performClick();
        // The join dialog's first step takes the group ID, and the second step appears once the
        // server has answered.
        final Dialog join = ShadowDialog.getLatestDialog();
        ((EditText) join.findViewById(R.id.input)).setText(groupId);
        join.findViewById(R.id.next_step).performClick();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return join.findViewById(R.id.step2).getVisibility() == View.VISIBLE;
            }
        }));
        // The owner is shown by the default name, which ends in the last four digits of the phone,
        // for example "13900002201".substring(7) gives "2201".
        assertEquals(books.getString(R.string.book_intimate_from) + " 记账用户" + FIRST.substring(7),
                ((TextView) join.findViewById(R.id.account_from)).getText().toString());
        join.findViewById(R.id.submit).performClick();
        // Joining pulls the shared book's bills, so the first user's "电影票" arrives on this phone.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notes(groupId).contains("电影票");
            }
        }));
        assertEquals(books.getString(R.string.book_intimate_join_success), ShadowToast.getTextOfLatestToast());
        // Background services started by the join must all have finished before the test goes on.
        assertTrue(AppHost.servicesDone());

        // A bill in the shared book carries the group and this user's ID, and startSync sends it
        // up; the wait ends when nothing of the group remains unsynced.
        addBill(sharedBook(groupId).getRecordNode().getAccount_id(), groupId, "爆米花");
        SyncClient.getInstance().startSync();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new AccountBookStorage(app()).queryNotSyncIntimate(groupId) == null;
            }
        }));
        // A member's bills, as the shared book's header opens them (it shows once both members have avatars, which
        // users of the stand-in lack): the day and the first user's one bill.
        IntimateGroupNode group = new IntimateGroupStorage(app()).queryForObjectId(groupId);
        // The first member of the group is the user who shared it.
        assertEquals(first, group.getMemberNodes().get(0).getUser_id());
        Activity firstsBills = host.start(new Intent(app(), GroupUserActivity.class).putExtra("object", group.getMemberNodes().get(0)));
        assertEquals(2, ((RecyclerView) firstsBills.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // The second user's data is cleared so that the first user's login must fetch everything
        // from the server.
        newPhone();
        logIn(FIRST);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The second user's bill reaches the first user through the sync after login, and
                // the first user's own bill is received again.
                return notes(groupId).contains("爆米花");
            }
        }));
        assertTrue(notes(groupId).contains("电影票"));
    }

    /**
     * Returns null until the book "旅行" exists on this phone, and otherwise its group ID, which is
     * empty until the share succeeds.
     */
    private static String groupId() {
        AccountNode book = new AccountStorage(app()).queryForAccountName("旅行");
        return book == null ? null : book.getRecordNode().getGroup_id();
    }

    private static AccountNode sharedBook(String groupId) {
        // Takes the first shared book of the group, and fails if there is none.
        return new AccountStorage(app()).queryIntimateBook(groupId).get(0);
    }

    /** The notes of the shared book's bills on this phone. */
    private static List<String> notes(String groupId) {
        // Returns an empty list when the phone has no shared book yet or its bill query gives
        // null, so polls can call it before the join finishes.
        List<String> notes = new ArrayList<>();
        List<AccountNode> shared = new AccountStorage(app()).queryIntimateBook(groupId);
        if (shared != null && !shared.isEmpty()) {
            List<AccountBookNode> bills = new AccountBookStorage(app()).queryAll(shared.get(0).getRecordNode().getAccount_id());
            for (AccountBookNode bill : bills == null ? new ArrayList<AccountBookNode>() : bills) {
                notes.add(bill.getNote());
            }
        }
        return notes;
    }

    /** A bill stored as the bill screen stores it (a bill of a shared book carries the group and its author). */
    private static void addBill(String accountId, String groupId, String note) {
        // Uses the book's own category "e001", so the book's categories must have been stored
        // first.
        AccountTypeNode food = new AccountTypeStorage(app()).queryForSystemId("e001", accountId);
        AccountBookNode bill = new AccountBookNode();
        bill.setMoney_type(food.getMoneyType());
        bill.setIdentifier(food.getIdentifier());
        bill.setTypeNode(food);
        bill.setMoney("20");
        bill.setNote(note);
        bill.getRecordNode().setAccount_id(accountId);
        // Without a group the bill stays a private bill of the book.
        if (groupId != null) {
            bill.getRecordNode().setGroup_id(groupId);
            bill.getRecordNode().setData_belong_user(PeopleNodeManager.getInstance().getUid());
        }
        new AccountBookStorage(app()).create(bill);
    }

    /** Another phone: the app's data and settings are gone. */
    private void newPhone() throws Exception {
        // Screens are closed and the app restarted before the database is deleted, so that nothing
        // holds the old data open.
        host.closeAll();
        WalletServer.restartApp();
        app().deleteDatabase(DBOpenHelper.DATABASE_NAME);
        // Clearing these two preference files drops the saved login data and the group markers
        // that the share wait checks.
        for (String name : new String[]{"share_data", "intimate_group"}) {
            app().getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    /** Logs a user in as LoginPresenter does, then starts the app up to home. */
    private MainActivity logIn(String phone) throws Exception {
        // OAuthClient needs an activity, so a bare one is built and finished once the login
        // completes.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new OAuthClient(activity).logIn(phone, "abc123");
        WalletServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PeopleNodeManager.getInstance().isLogin();
            }
        });
        // Records stored before the login are reassigned to the logged-in user.
        new RecordStorage(app()).updateUserId();
        // Marks the role as already chosen, so the start goes to the main screen and not to the
        // role picker.
        SPUtils.put(app(), "character_create_" + PeopleNodeManager.getInstance().getUid(), true);
        activity.finish();
        // With a stored login the launch goes from the logo screen straight to the main screen.
        host.launch();
        assertEquals(LogoActivity.class, host.next().getClass());
        return (MainActivity) host.next();
    }
}
