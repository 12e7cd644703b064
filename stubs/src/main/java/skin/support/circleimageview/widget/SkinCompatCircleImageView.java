// Stands in for android-skin-support's skin.support.circleimageview.widget.SkinCompatCircleImageView (not
// served by any registry): an AppCompat ImageView clipped to the largest circle that fits it.
package skin.support.circleimageview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SkinCompatCircleImageView extends AppCompatImageView {
    private final Path mClip = new Path();

    public SkinCompatCircleImageView(Context context) {
        super(context);
    }

    public SkinCompatCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCompatCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A clip path stands in for the library's shader drawing, so border attributes have no effect
     * here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
