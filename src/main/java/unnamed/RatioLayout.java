/*
 * FrameLayout that derives its width from the given height when ratioMode is 1; other modes pass
 * the specs on unchanged.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

public class RatioLayout extends FrameLayout {
    public int ratioMode;
    public int ratioWidth;
    public int ratioHeight;

    public RatioLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioMode == 1) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Integer math: height 200 with a 1:2 ratio gives exactly 100 wide; ratioHeight must
            // not be 0 in this mode.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(height * ratioWidth / ratioHeight, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
