package net.alvirix.wallet.node;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import rx.Subscription;
import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    @Test
    public void eventReachesSubscribersOfItsTypeOnTheMainThread() throws Exception {
        final List<Integer> ids = new ArrayList<>();
        Subscription subscription = RxBus.getDefault().toObserverable(RxBusEvent.class).subscribe(new Action1<RxBusEvent>() {
            @Override
            public void call(RxBusEvent event) {
                ids.add(event.getId());
            }
        });
        Thread.sleep(500); // the subscription is made on a new thread
        RxBus.getDefault().send("not an event", new RxBusEvent(RxBusEvent.LOGIN_SUCCESS));
        long end = System.currentTimeMillis() + 5000;
        while (ids.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        subscription.unsubscribe();
        assertEquals(1, ids.size());
        assertEquals(RxBusEvent.LOGIN_SUCCESS, (int) ids.get(0));
    }
}
