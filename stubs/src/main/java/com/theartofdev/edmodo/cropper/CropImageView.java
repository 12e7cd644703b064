// Stands in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper): an ImageView whose
// crop window starts as the whole image and is dragged out with a finger, drawn with thirds guidelines.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum Guidelines { OFF, ON_TOUCH, ON }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF crop = new RectF();
    private final float[] start = new float[2];
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private Bitmap bitmap;
    private boolean touching;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The window starts as the whole image in this stub, whereas the library's window starts
        // inset from the image edges.
        crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        super.setImageBitmap(bitmap);
    }

    /** The part of the image inside the crop window, or the whole image if the window is empty. */
    public Bitmap getCroppedImage() {
        if (crop.width() < 1 || crop.height() < 1) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (int) crop.left, (int) crop.top, (int) crop.width(), (int) crop.height());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        imageMatrix().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        point[0] = Math.max(0, Math.min(bitmap.getWidth(), point[0]));
        point[1] = Math.max(0, Math.min(bitmap.getHeight(), point[1]));
        // Each press starts a new window at the touch point, unlike the library, whose window is
        // resized by its edge and corner handles and moved by dragging inside it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            start[0] = point[0];
            start[1] = point[1];
        }
        crop.set(Math.min(start[0], point[0]), Math.min(start[1], point[1]),
                Math.max(start[0], point[0]), Math.max(start[1], point[1]));
        touching = event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF r = new RectF();
        imageMatrix().mapRect(r, crop);
        canvas.drawRect(r, paint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3, y = r.top + r.height() * i / 3;
                canvas.drawLine(x, r.top, x, r.bottom, paint);
                canvas.drawLine(r.left, y, r.right, y, paint);
            }
        }
    }

    /** Image coordinates to view coordinates, padding included. */
    private Matrix imageMatrix() {
        Matrix m = new Matrix(getImageMatrix());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        return m;
    }
}
