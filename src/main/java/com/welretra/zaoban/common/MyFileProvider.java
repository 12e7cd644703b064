/*
 * Subclass of the support FileProvider that adds nothing and serves files through inherited
 * behavior.
 */
package com.welretra.zaoban.common;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
