/*
 * Picasso transformation that scales each bitmap to a width a fixed margin narrower than the
 * screen and keeps the source's aspect ratio. The constructor computes the target width once;
 * transform applies it; key identifies results by screen width.
 */
package com.welretra.zaoban.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.squareup.picasso.Transformation;
import com.welretra.zaoban.R;

public class ScreenWidthTransformation implements Transformation {

    private int screenWidth;
    private float targetWidth;

    public ScreenWidthTransformation(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(outMetrics);

        screenWidth = outMetrics.widthPixels;
        // getDimension returns pixels, so at density 3 a 29 dp margin is 87 px and a 1080 px
        // screen gives a target width of 993.
        targetWidth = screenWidth - context.getResources().getDimension(R.dimen.dp_29);
    }
    @Override
    public Bitmap transform(Bitmap source) {
        if (source.getWidth() == 0 || source.getHeight() == 0) {
            // A zero side would make the ratio below divide by zero, so such bitmaps pass through
            // unchanged.
            return source;
        }
        double aspectRatio = (double) source.getWidth() / (double) source.getHeight();
        Bitmap result = null;
        if (source != null) {
            // An 800×400 source has ratio 2, so with target 993 the height is 496.5, truncated to
            // 496.
            result = Bitmap.createScaledBitmap(source, (int) targetWidth, (int) (targetWidth / aspectRatio), true);
        }
        if (source != result) {
            // Picasso expects the source to be recycled when a new bitmap is returned.
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // The cache key depends only on screen width, which is the only input to the target size
        // that varies between instances.
        return "transformation" + screenWidth;
    }
}
