/*
 * Checks a feature both as an AppOps operation for this app's uid and package and as a runtime
 * permission, and on API 23 and above requires both to be allowed.
 */
package com.welretra.zaoban.uitl;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    /**
     * 判断是否获取权限
     *
     * @param op         AppOps 操作名
     * @param permission 运行时权限名
     */
    public static boolean hasPermission(Context context, String op, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            int opResult = ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).checkOp(op, Process.myUid(), context.getPackageName());
            int permissionResult = ContextCompat.checkSelfPermission(context, permission);
            return opResult == AppOpsManager.MODE_ALLOWED && permissionResult == PackageManager.PERMISSION_GRANTED;
        } else {
            // Below API 23 neither check is made and access is assumed granted.
            return true;
        }
    }
}
