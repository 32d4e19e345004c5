package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourceDrawables {
    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return res.getDrawable(id, theme);
    }
}
