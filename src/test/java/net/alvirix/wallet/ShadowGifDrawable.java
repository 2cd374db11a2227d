package net.alvirix.wallet;

import android.content.res.AssetFileDescriptor;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric host: android-gif-drawable's native GIF decoder does not load on a JVM. Opening a GIF fails as it does
 * for a resource that is not a GIF, so GifImageView shows the resource as a plain image.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle")
public class ShadowGifDrawable {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        // The descriptor is closed before throwing, since the caller gets no handle to close it.
        afd.close();
        throw new IOException("no native GIF decoder on this host");
    }
}
