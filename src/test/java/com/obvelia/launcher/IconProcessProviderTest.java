/*
 * Sends a solid red 100 px bitmap through the content resolver to the icon provider and samples
 * the result; NATIVE graphics mode makes the drawing produce real pixels.
 */
package com.obvelia.launcher;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconProcessProviderTest {
    @Test
    public void launcherGetsIconDrawnOnIconBack() {
        Bitmap icon = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        Bundle extras = new Bundle();
        extras.putParcelable("icon", icon);
        Bundle result = RuntimeEnvironment.getApplication().getContentResolver().call(
                Uri.parse("content://com.obvelia.launcher.tron.icon_process"), "processIcon", null, extras);
        Bitmap themed = result.getParcelable("icon");
        assertEquals(100, themed.getWidth());
        assertEquals(100, themed.getHeight());
        // Colour expected wherever only the background shows.
        int back = 0xFF004D5A;
        assertEquals(back, themed.getPixel(2, 50));
        assertEquals(back, themed.getPixel(12, 50));
        // Background at x 2 and 12 and red from 18 on, so the icon's left edge falls between 12
        // and 18.
        assertEquals(Color.RED, themed.getPixel(18, 50));
        assertEquals(Color.RED, themed.getPixel(50, 50));
        assertEquals(back, themed.getPixel(97, 97));
    }
}
