package com.Valvabex.Waterfallbackgroundsimages;

import android.app.WallpaperManager;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Takes the place of Robolectric's own WallpaperManager shadow, which names an Android 16 class
 * and so can't load on SDK 35: keeps the bytes of the last wallpaper set.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
    static byte[] wallpaper;

    @Implementation
    protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
        wallpaper = data.readAllBytes();
        return 1;
    }
}
