// Stands in for GifView (com.cunoraz.gifview.library): shows its android:src as an ImageView does; play()
// animates it when the resource is a GIF (android.graphics.Movie), scaled to fit the view and looping.
package com.cunoraz.gifview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

    private Movie movie;
    private long startTime;
    private boolean playing;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int gif = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if (gif != 0) {
            movie = Movie.decodeStream(getResources().openRawResource(gif));
        }
    }

    public void play() {
        playing = true;
        startTime = SystemClock.uptimeMillis();
        setLayerType(LAYER_TYPE_SOFTWARE, null); // Movie draws on a software canvas only
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!playing || movie == null || movie.width() == 0 || movie.height() == 0) {
            super.onDraw(canvas);
            return;
        }
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((SystemClock.uptimeMillis() - startTime) % duration));
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        postInvalidateOnAnimation();
    }
}
