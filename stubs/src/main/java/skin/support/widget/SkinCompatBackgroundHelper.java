// Stands in for android-skin-support's skin.support.widget.SkinCompatBackgroundHelper (not served by any
// registry): keeps a view's background resource and sets the current skin's version of it.
package skin.support.widget;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import skin.support.SkinCompatManager;

public class SkinCompatBackgroundHelper {
    private final View mView;
    private int mBackgroundResId;

    public SkinCompatBackgroundHelper(View view) {
        mView = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = mView.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.background},
                defStyleAttr, 0);
        mBackgroundResId = a.getResourceId(0, 0);
        a.recycle();
        applySkin();
    }

    public void onSetBackgroundResource(int resId) {
        mBackgroundResId = resId;
        applySkin();
    }

    public void applySkin() {
        if (mBackgroundResId == 0) {
            return;
        }
        int resId = SkinCompatManager.getTargetResId(mView.getContext(), mBackgroundResId);
        Drawable drawable = ContextCompat.getDrawable(mView.getContext(), resId);
        if (drawable != null) {
            // setBackground, not setBackgroundResource: the views hand that on to this helper
            ViewCompat.setBackground(mView, drawable);
        }
    }
}
