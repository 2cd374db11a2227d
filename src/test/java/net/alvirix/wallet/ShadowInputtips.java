package net.alvirix.wallet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric host: AMap's place search asks AMap's servers, which a test does not reach. The stand-in search
 * answers at once that it found no place (code 1000, no tips).
 */
@Implements(className = "com.amap.api.services.help.Inputtips")
public class ShadowInputtips {
    private Inputtips.InputtipsListener listener;

    @Implementation
    protected void __constructor__(Context context, InputtipsQuery query) {
    }

    @Implementation
    protected void setInputtipsListener(Inputtips.InputtipsListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void requestInputtipsAsyn() {
        // Posted rather than called directly, so the answer arrives later on the main looper, as
        // from an asynchronous search, and only when the looper runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Throws NullPointerException if no listener was set before the post runs.
                listener.onGetInputtips(new ArrayList<Tip>(), 1000);
            }
        });
    }
}
