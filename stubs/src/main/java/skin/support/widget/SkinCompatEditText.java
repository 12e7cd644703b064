// Stands in for android-skin-support's skin.support.widget.SkinCompatEditText (not served by any registry):
// the plain AppCompat EditText.
package skin.support.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class SkinCompatEditText extends AppCompatEditText {
    public SkinCompatEditText(Context context) {
        super(context);
    }

    public SkinCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
