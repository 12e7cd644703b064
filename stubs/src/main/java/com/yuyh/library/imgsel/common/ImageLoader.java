// Stands in for ImageSelector's ImageLoader (com.yuyh.library.imgsel.common): the app's way to show a picture.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Context context, String path, ImageView imageView);
}
