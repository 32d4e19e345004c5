/*
 * Draws the icon_back drawable over a new bitmap the icon's size, then draws the icon on top,
 * scaled down by the icon_scale fraction and centred.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

import com.obvelia.launcher.tron.R;

public class ResourceIconProcessor implements IconProcessor {
    private final Resources res;

    public ResourceIconProcessor(Resources res) {
        this.res = res;
    }

    @Override
    public Bitmap processIcon(Bitmap icon) {
        int width = icon.getWidth();
        int height = icon.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Drawable back = ResourcesCompat.getDrawable(res, R.drawable.icon_back, null);
        back.setBounds(0, 0, width, height);
        back.draw(canvas);
        // With a scale of 0.8 on a 100 px icon, the inset is 10 px per side, so the icon spans 10
        // to 90.
        float scale = res.getFraction(R.fraction.icon_scale, 1, 1);
        float dx = width * (1 - scale) / 2;
        float dy = height * (1 - scale) / 2;
        // Bitmap filtering smooths the downscale.
        canvas.drawBitmap(icon, null, new RectF(dx, dy, width - dx, height - dy), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
