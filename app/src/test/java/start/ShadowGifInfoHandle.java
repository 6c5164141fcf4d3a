/*
 * Robolectric runs these methods in place of the same ones of GifInfoHandle. __staticInitializer__
 * and __constructor__ are its names for the class initializer and the constructor, so their empty
 * bodies skip loading the library and opening the descriptor.
 */
package start;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's stand-in for the native GIF decoder of android-gif-drawable (pl.droidsonroids.gif),
 * whose library is built for Android devices only and does not load on the JVM. Named in
 * robolectric.properties for every test: the library is not loaded, a GIF opens as an empty
 * 1x1 image (no frames), and the other native calls answer Robolectric's defaults. Without it any
 * screen with a GifImageView (the chat's record button) fails to inflate here.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(AssetFileDescriptor descriptor) {
    }

    /**
     * gifInfoPtr is never read, since the empty constructor holds no decoder to ask.
     */
    @Implementation
    protected static int getWidth(long gifInfoPtr) {
        return 1;
    }

    @Implementation
    protected static int getHeight(long gifInfoPtr) {
        return 1;
    }
}
