/*
 * A Glide transformation that center-crops an image to the requested size, then draws it inside a
 * rounded rectangle with the same radius on all four corners.
 */
package com.welretra.zaoban.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Static, so every instance uses the radius set by whichever instance was constructed last.
     */
    private static float radius = 0f;

    public RoundedCornersTransformation(final Context context, final int dp) {

        // Converts dp to pixels with the system display density: density 3 and dp 8 give 24 px.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        return roundCorners(pool, TransformationUtils.centerCrop(pool, bitmap, outWidth, outHeight));
    }
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    private static Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null)
            return null;
        // Reuses a pooled ARGB_8888 bitmap of the same size when one is available; otherwise it
        // allocates one.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader supplies the source pixels, and drawing the rounded rectangle through it
        // leaves the areas outside the corners undrawn.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }
}
