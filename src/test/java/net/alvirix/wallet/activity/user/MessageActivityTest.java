/*
 * Follows the messages from Mine: the test waits for the unread badge, opens the list, collects
 * one message from its page, finds it on the collect screen, then opens a store article from
 * another message. A second test starts a message page directly and expects praise and collect
 * counts to rise on one tap and fall on the next, leaving the collect list empty. A third hosts
 * the store feed fragment in a bare activity and checks the order of its items. The shows helper
 * polls a TextView until its text equals the one given.
 */
package net.alvirix.wallet.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Callable;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.activity.web.MessageWebActivity;
import net.alvirix.wallet.adapter.KomoiStoreAdapter;
import net.alvirix.wallet.fragment.KomoiStoreFragment;
import net.alvirix.wallet.fragment.LoveArticleFragment;
import net.alvirix.wallet.net.node.KomoiStoreItemEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The messages from Mine, one collected and found again under 收藏; a message's link opens a store article;
 * praise and collect are toggles; the store feed.
 */
public class MessageActivityTest extends JobTest {

    @Test
    public void messageCollectedFromItsPageIsListedUnderCollect() throws Exception {
        MainActivity main = startHome("13900002601");
        Screens.mine(main);
        final TextView unread = (TextView) main.findViewById(R.id.mine_message_unread);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The badge must be visible and read 5 before the list is opened; five rows are
                // then expected.
                return unread.getVisibility() == View.VISIBLE && "5".equals(unread.getText().toString());
            }
        }));

        main.findViewById(R.id.mine_message).performClick();
        Activity messages = host.next();
        assertEquals(MessageActivity.class, messages.getClass());
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.recyclerView);
        assertTrue(Screens.rows(list, 5));
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Opening the list is expected to hide the badge.
                return unread.getVisibility() == View.GONE;
            }
        }));

        // Row 1 is expected to open a MessageWebActivity.
        Screens.tap(list, 1);
        final Activity page = host.next();
        assertEquals(MessageWebActivity.class, page.getClass());
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The read count's text is polled until it ends with 1.
                return ((TextView) page.findViewById(R.id.readTv)).getText().toString().endsWith("1");
            }
        }));
        page.findViewById(R.id.collectTv).performClick();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The 收藏成功 toast is the sign that the collect went through.
                return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        page.findViewById(R.id.title_left).performClick();
        assertEquals(messages, host.back());

        // title_right opens the collect screen, whose first fragment is expected to list collected
        // articles.
        messages.findViewById(R.id.title_right).performClick();
        FragmentActivity collect = (FragmentActivity) host.next();
        assertEquals(CollectActivity.class, collect.getClass());
        Fragment articles = collect.getSupportFragmentManager().getFragments().get(0);
        assertEquals(LoveArticleFragment.class, articles.getClass());
        RecyclerView collected = (RecyclerView) articles.getView().findViewById(R.id.recyclerView);
        assertTrue(Screens.rows(collected, 1));
        // Exactly the one message collected above is expected.
        assertEquals(1, collected.getAdapter().getItemCount());
        collect.finish();
        assertEquals(messages, host.back());

        // Row 0 is expected to open a store article in KomoiStoreDetailActivity.
        Screens.tap(list, 0);
        final Activity store = host.next();
        assertEquals(KomoiStoreDetailActivity.class, store.getClass());
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "一只会存钱的陶瓷小猪".equals(((TextView) store.findViewById(R.id.titleTv)).getText().toString());
            }
        }));
    }

    @Test
    public void praiseAndCollectAreUndoneBySecondTap() throws Exception {
        MainActivity main = startHome("13900002602");
        // The page is started with the extras title, url and id, without going through the list.
        final Activity page = host.start(new Intent(main, MessageWebActivity.class)
                .putExtra("title", "记账小技巧").putExtra("url", "http://help.example/message/3.html").putExtra("id", "3"));
        // Both counts are expected to start at 0 on this fresh account.
        assertTrue(shows(page, R.id.praiseTv, "赞 · 0"));
        page.findViewById(R.id.praiseTv).performClick();
        assertTrue(shows(page, R.id.praiseTv, "赞 · 1"));
        page.findViewById(R.id.praiseTv).performClick();
        assertTrue(shows(page, R.id.praiseTv, "赞 · 0"));

        page.findViewById(R.id.collectTv).performClick();
        assertTrue(shows(page, R.id.collectTv, "收藏 · 1"));
        page.findViewById(R.id.collectTv).performClick();
        assertTrue(shows(page, R.id.collectTv, "收藏 · 0"));
        FragmentActivity collect = (FragmentActivity) host.start(new Intent(main, CollectActivity.class));
        // After the collect is undone, the collect screen's first fragment is expected to show its
        // empty view.
        final View empty = collect.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.emptyLin);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        }));
    }

    @Test
    public void storeFeedListsTheStoreArticlesNewestFirst() throws Exception {
        startHome("13900002603");
        // nothing in the tree hosts the store feed: it is shown here in a plain screen, as a tab would show it
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view and list exist for the lookup
        // below.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new KomoiStoreFragment()).commitNow();
        RecyclerView feed = (RecyclerView) screen.findViewById(R.id.recyclerView);
        assertTrue(Screens.rows(feed, 2));
        List<KomoiStoreItemEntity> items = ((KomoiStoreAdapter) feed.getAdapter()).getData();
        // The expected order of the two titles is the store's newest first.
        assertEquals("一只会存钱的陶瓷小猪", items.get(0).getBean().getTitle());
        assertEquals("旅行分装瓶六件套", items.get(1).getBean().getTitle());
    }

    /**
     * Returns whether the text showed before AppHost.idleUntil gave up, so a caller asserts on it
     * rather than failing inside.
     */
    private static boolean shows(final Activity activity, final int id, final String text) throws Exception {
        return AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }
}
