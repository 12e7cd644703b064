/*
 * Picasso transformation that resizes each loaded bitmap to a width fixed from the screen and a
 * height set by a caller-given ratio, ignoring the source image's own proportions. The constructor
 * computes the width once; transform applies it; key encodes width and ratio so differently set up
 * instances are cached apart.
 */
package com.welretra.zaoban.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.squareup.picasso.Transformation;

public class DesiredWidthTransformation implements Transformation {

    private double aspectWidth;
    private double aspectHeight;
    private int desiredWidth;

    public DesiredWidthTransformation(Context context,double ratioW,double ratioH,int grid,int screenPrice){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(outMetrics);

        int screenWidth = outMetrics.widthPixels;
        // Screen width minus a dimension resource, split into grid columns, in pixels; e.g. 1080
        // px minus 60 px over 3 columns gives 340. A grid of zero throws ArithmeticException.
        desiredWidth = (int) ( screenWidth - context.getResources().getDimension(screenPrice))/grid;
        this.aspectWidth = ratioW;
        this.aspectHeight = ratioH;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int targetWidth = desiredWidth;
        if (source.getWidth() == 0) {
            return source;
        }
        double aspectRatio = aspectHeight/aspectWidth;
        // With ratioW 16 and ratioH 9, width 340 gives 340 × 0.5625 = 191.25, truncated to 191.
        int targetHeight = (int) (targetWidth * aspectRatio);
        if (targetHeight != 0 && targetWidth != 0) {
            Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
            // Picasso expects the source to be recycled only when a new bitmap replaces it.
            if (result != source) {
                source.recycle();
            } return result;
        } else { return source; }
    }

    @Override
    public String key() {
        return "transformation desiredWidth" + desiredWidth + "_" + aspectWidth + ":" + aspectHeight;
    }
}
