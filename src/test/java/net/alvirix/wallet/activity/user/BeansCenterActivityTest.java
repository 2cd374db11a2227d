/*
 * Drives the beans centre from home's Mine tab and from two dialogs built by hand, and checks each
 * screen the app opens next by taking it from the host's queue of started activities. The first
 * test claims a task and expects the balance and the flow page to change, then follows the fourth
 * task to the invitation screen. The second feeds parsed server answers into the gift and sign-in
 * dialogs and follows each dialog's link. The list helper finds a fragment's list by the
 * fragment's class.
 */
package net.alvirix.wallet.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.dialog.DailySignInDialog;
import net.alvirix.wallet.dialog.GiftDialog;
import net.alvirix.wallet.fragment.BeansFlowFragment;
import net.alvirix.wallet.fragment.BeansTaskFragment;
import net.alvirix.wallet.http3.node.SignCheckInNode;
import net.alvirix.wallet.net.node.OpenGiftNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.util.PinkJSON;

import org.junit.Test;

/**
 * Beans from Mine: a done task claimed raises the balance and shows in the flow; the invite task opens the
 * invitation; the gift and daily sign-in dialogs lead to their screens.
 */
public class BeansCenterActivityTest extends JobTest {

    @Test
    public void doneTaskIsClaimedAndInviteTaskOpensInvitation() throws Exception {
        MainActivity main = startHome("13900002401");
        Screens.mine(main);
        main.findViewById(R.id.mine_beans).performClick();
        // host.next() returns the activity the click started; list() further down needs the
        // support fragment manager, hence the cast to FragmentActivity.
        FragmentActivity center = (FragmentActivity) host.next();
        assertEquals(BeansCenterActivity.class, center.getClass());
        // A fresh account is expected to show a balance of 0 before any task is claimed.
        assertTrue(SkinListActivityTest.shows(center, R.id.beans_num, "0"));

        RecyclerView tasks = list(center, BeansTaskFragment.class);
        // Waits for at least four task rows, since row 3 is clicked further down.
        assertTrue(Screens.rows(tasks, 4));
        Screens.row(tasks, 0).performClick();
        // Clicking the first task claims it, and the balance is expected to go from 0 to 10.
        assertTrue(SkinListActivityTest.shows(center, R.id.beans_num, "10"));

        ((ViewPager) center.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page 2 of the pager holds the flow fragment; the claim is expected there as at least one
        // row.
        assertTrue(Screens.rows(list(center, BeansFlowFragment.class), 1));

        ((ViewPager) center.findViewById(R.id.viewpager)).setCurrentItem(0);
        // Page 0 is shown again so the fourth task row can be scrolled to and clicked.
        Screens.row(tasks, 3).performClick();
        Activity invitation = host.next();
        assertEquals(InvitationActivity.class, invitation.getClass());
        // The invitation code is expected to be "KM" followed by the signed-in user's uid.
        assertTrue(SkinListActivityTest.shows(invitation, R.id.invitation_code,
                "KM" + PeopleNodeManager.getInstance().getUid()));
    }

    @Test
    public void giftAndDailySignInDialogsOpenTheirScreens() throws Exception {
        MainActivity main = startHome("13900002402");
        // nothing in the tree shows these dialogs: they are shown here as a caller would, with the server's answers
        GiftDialog beansGift = new GiftDialog(main);
        // The gift field is a JSON string nested in the JSON, hence the doubled escaping; with
        // code 2002 and beans_num 30 the dialog is expected to show beans.
        beansGift.setParams(PinkJSON.parseObject("{\"item\":{\"code\":\"2002\",\"gift\":\"{\\\"beans_num\\\":\\\"30\\\"}\"}}", OpenGiftNode.class));
        beansGift.show();
        // The beans count is shown followed by X, so 30 becomes "30X".
        assertEquals("30X", ((TextView) beansGift.findViewById(R.id.beans)).getText().toString());
        beansGift.findViewById(R.id.gift_detail).performClick();
        Activity welfare = host.next();
        assertEquals(BeansCenterActivity.class, welfare.getClass());
        // The gift's detail link is expected to open the centre on page 1.
        assertEquals(1, ((ViewPager) welfare.findViewById(R.id.viewpager)).getCurrentItem());
        welfare.finish();
        // host.back() after finish() returns the host to home before the next dialog's link is
        // followed.
        host.back();

        GiftDialog skinGift = new GiftDialog(main);
        // With code 2001 and theme_id 101, the detail link is expected to open the skin detail of
        // theme 101.
        skinGift.setParams(PinkJSON.parseObject("{\"item\":{\"code\":\"2001\"},\"theme_id\":101}", OpenGiftNode.class));
        skinGift.show();
        skinGift.findViewById(R.id.gift_detail).performClick();
        Activity detail = host.next();
        assertEquals(SkinDetailActivity.class, detail.getClass());
        assertTrue(SkinListActivityTest.shows(detail, R.id.skin_desc, "粉色的记账本，春天的心情"));
        detail.finish();
        host.back();

        DailySignInDialog signIn = new DailySignInDialog(main);
        // The sign-in answer carries day 3 and 5 beans; the dialog is expected to show the beans
        // as "+5".
        signIn.setSignCheckInNode(PinkJSON.parseObject("{\"checkin_day\":3,\"beans\":5,\"message\":\"连续签到3天\"}", SignCheckInNode.class));
        signIn.show();
        assertEquals("+5", ((TextView) signIn.findViewById(R.id.dailyBeansTv)).getText().toString());
        // The lucky egg link is expected to open the skin list.
        signIn.findViewById(R.id.dailyLuckEggTv).performClick();
        assertEquals(SkinListActivity.class, host.next().getClass());
    }

    /**
     * Idles the main looper first so pending fragment transactions and posted work have run and
     * the fragment is attached with its view, then returns the recyclerView of the first attached
     * fragment of the given class. When none is attached it throws AssertionError, so the test
     * fails here rather than on a null list later.
     */
    static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> type) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError(type + " not shown");
    }
}
