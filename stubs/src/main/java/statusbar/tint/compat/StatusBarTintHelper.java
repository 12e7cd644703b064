// Stands in for the status-bar tint helper under the name statusbar.tint.compat.StatusBarTintHelper; the one
// body is systembar.tint.compat.StatusBarTintManager.
package statusbar.tint.compat;

import android.app.Activity;

import systembar.tint.compat.StatusBarTintManager;

public class StatusBarTintHelper extends StatusBarTintManager {

    public StatusBarTintHelper(Activity activity) {
        super(activity);
    }
}
