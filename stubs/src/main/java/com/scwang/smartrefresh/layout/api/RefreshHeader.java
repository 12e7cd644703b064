// Stands in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.api.RefreshHeader (not served by any registry).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();
}
