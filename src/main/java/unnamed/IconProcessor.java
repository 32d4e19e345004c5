/*
 * Turns one icon bitmap into another; BaseIconProcessProvider calls it per request.
 */
package unnamed;

import android.graphics.Bitmap;

public interface IconProcessor {
    Bitmap processIcon(Bitmap icon);
}
