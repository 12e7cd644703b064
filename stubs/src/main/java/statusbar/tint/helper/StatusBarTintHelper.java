// Stands in for the status-bar tint helper under the name statusbar.tint.helper.StatusBarTintHelper; the one
// body is systembar.tint.compat.StatusBarTintManager.
package statusbar.tint.helper;

import android.app.Activity;

import systembar.tint.compat.StatusBarTintManager;

public class StatusBarTintHelper extends StatusBarTintManager {

    public StatusBarTintHelper(Activity activity) {
        super(activity);
    }
}
