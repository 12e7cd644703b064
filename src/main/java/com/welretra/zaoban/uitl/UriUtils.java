/*
 * Resolves a Uri to a filesystem path by its scheme. A file Uri yields its path. Document Uris
 * from the external-storage and media providers are mapped through their document id; other
 * document providers yield null. Other content Uris are looked up through the _data column of the
 * content resolver. Any other scheme yields null.
 */
package com.welretra.zaoban.uitl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把选择文件返回的 Uri 换成本地文件路径，找不到时为 null。
 */
public class UriUtils {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris are checked before the generic content branch because they also use the
        // content scheme but need their id split first.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids have the form type:rest. For example, primary:Download/a.pdf splits
            // into primary and Download/a.pdf, and image:42 into image and 42.
            String[] parts = DocumentsContract.getDocumentId(uri).split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority) && parts.length > 1) {
                // parts[0] is not used here; the path is always built under the primary external
                // storage directory.
                return Environment.getExternalStorageDirectory() + "/" + parts[1];
            }
            if ("com.android.providers.media.documents".equals(authority) && parts.length > 1) {
                // Any type other than image or audio is queried as video.
                Uri contentUri = "image".equals(parts[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(parts[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                return queryData(context, contentUri, "_id=?", new String[]{parts[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryData(context, uri, null, null);
        }
        return null;
    }

    /**
     * Reads the _data column of the first row; selection and args narrow the query, for example
     * _id=? with 42. A missing column, an empty cursor or a provider error yields null, and the
     * cursor is closed on every path.
     */
    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
