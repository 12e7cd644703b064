// Stands in for EasyPopup (com.zyyoona7.popup): the concrete popup of BasePopup.
package com.zyyoona7.popup;

public class EasyPopup extends BasePopup<EasyPopup> {

    public static EasyPopup create() {
        return new EasyPopup();
    }
}
