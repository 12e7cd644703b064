// Stands in for XXPermissions' OnPermission (com.hjq.permissions): the answer to a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** Some or all were granted; isAll tells whether every asked permission was. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Some were denied; quick is true when one of them may no longer be asked for. */
    void noPermission(List<String> denied, boolean quick);
}
