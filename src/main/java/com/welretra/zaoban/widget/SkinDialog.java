/*
 * A GridView that takes part in skin-support skin switching. The one- and two-argument
 * constructors chain to the three-argument one, which creates a background helper and reads the
 * background attribute from XML. applySkin re-applies that background on a skin change, and
 * setBackgroundResource tells the helper about backgrounds set in code.
 */
package com.welretra.zaoban.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.GridView;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinDialog extends GridView implements SkinCompatSupportable {
    private SkinCompatBackgroundHelper backgroundHelper;

    public SkinDialog(Context context) {
        this(context, null);
    }

    public SkinDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundHelper = new SkinCompatBackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        if (backgroundHelper != null) {
            backgroundHelper.applySkin();
        }
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        super.setBackgroundResource(resId);
        // The helper is assigned only after super() returns, so a call arriving during superclass
        // construction finds it null and is skipped.
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(resId);
        }
    }
}
