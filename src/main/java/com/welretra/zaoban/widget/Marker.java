/*
 * Declares an empty interface with no methods or constants.
 */
package com.welretra.zaoban.widget;

public interface Marker {

}
