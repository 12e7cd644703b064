/*
 * Converts between dp, sp and pixels with the current display metrics. dp uses density; sp uses
 * scaledDensity, which also includes the user's font scale.
 */
package com.welretra.zaoban.uitl;

import android.content.Context;

/**
 * dp/sp 与 px 之间的换算，结果四舍五入为整数像素。
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Example: 10 dp at density 2.75 is 27.5, which rounds to 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dp(Context context, float px) {
        // A round trip can drift: 28 px at density 2.75 is 10.18, which rounds back to 10 dp.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int sp2px(Context context, float sp) {
        // At density 2 with font scale 1.15, scaledDensity is 2.3, so 14 sp gives 32.2, which
        // rounds to 32 px.
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }
}
