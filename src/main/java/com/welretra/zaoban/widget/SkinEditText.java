/*
 * An EditText whose skin handling comes entirely from SkinCompatEditText; the three constructors
 * only pass their arguments up, so it works both from XML and from code.
 */
package com.welretra.zaoban.widget;

import android.content.Context;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatEditText;

public class SkinEditText extends SkinCompatEditText {
    public SkinEditText(Context context) {
        super(context);
    }

    public SkinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
