/*
 * Bundles the canvas being drawn on with the Android context, so renderers receive both through
 * one constructor argument.
 */
package com.welretra.zaoban.uitl.render;

import android.content.Context;
import android.graphics.Canvas;

public class RenderContext {
    private Canvas canvas;
    private Context context;

    public RenderContext(Canvas canvas, Context context) {
        this.canvas = canvas;
        this.context = context;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public Context getContext() {
        return context;
    }
}
