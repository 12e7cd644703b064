/*
 * Picasso transformation that returns a rounded-corner copy of the source. It paints an opaque
 * rounded rectangle into a new bitmap of the same size, then draws the source over it with
 * SRC_ATOP so only pixels inside the shape remain.
 */
package com.welretra.zaoban.uitl.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;
import com.welretra.zaoban.uitl.DensityUtils;

public class RoundedCornerTransform implements Transformation {

    private int cornerRadius;
    private Context context;

    public RoundedCornerTransform(Context context, int corner) {
        this.context = context;
        cornerRadius = corner;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The radius is stored in dp and converted to pixels on every call, using the stored
        // context.
        int corner = DensityUtils.dp2px(context, cornerRadius);

        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);

        canvas.drawRoundRect(rectF, corner, corner, paint);

        Paint xferPaint = new Paint();
        // SRC_ATOP keeps source pixels only where the rounded rectangle already set alpha, so the
        // corners stay transparent.
        xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(source, 0, 0, xferPaint);

        // Picasso expects the source to be recycled when a new bitmap is returned, so the source
        // must not be used after this line.
        source.recycle();

        return output;

    }

    @Override
    public String key() {
        // The key includes the radius, so each radius gets its own cache entry.
        return "roundcorner" + cornerRadius;
    }
}
