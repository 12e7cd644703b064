// Stands in for EasyPopup's BasePopup (com.zyyoona7.popup): settings gathered in a chain, apply() builds the
// PopupWindow, showAtAnchorView places it against an anchor. yGravity: 0 centre, 1 above, 2 below, 3 top
// edges aligned, 4 bottom edges aligned; xGravity: 0 centre, 1 left of, 2 right of, 3 left edges aligned,
// 4 right edges aligned; then moved by x, y. The background dim is an overlay on the dim view (or the
// anchor's root view) while the popup shows.
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

@SuppressWarnings("unchecked")
public abstract class BasePopup<T extends BasePopup> {

    private View contentView;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int animationStyle = -1;
    private boolean focusAndOutside = true;
    private boolean dimEnable;
    private float dimValue = 0.7f;
    private ViewGroup dimView;
    private PopupWindow.OnDismissListener onDismissListener;
    private PopupWindow popupWindow;

    public T setContentView(Context context, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
        width = view.getLayoutParams().width;
        height = view.getLayoutParams().height;
        return setContentView(view);
    }

    public T setContentView(View view) {
        contentView = view;
        return (T) this;
    }

    public T setWidth(int width) {
        this.width = width;
        return (T) this;
    }

    public T setHeight(int height) {
        this.height = height;
        return (T) this;
    }

    public T setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return (T) this;
    }

    public T setOnDismissListener(PopupWindow.OnDismissListener listener) {
        onDismissListener = listener;
        return (T) this;
    }

    public T setFocusAndOutsideEnable(boolean enable) {
        focusAndOutside = enable;
        return (T) this;
    }

    public T setBackgroundDimEnable(boolean enable) {
        dimEnable = enable;
        return (T) this;
    }

    public T setDimValue(float dimValue) {
        this.dimValue = dimValue;
        return (T) this;
    }

    public T setDimView(ViewGroup dimView) {
        this.dimView = dimView;
        return (T) this;
    }

    public T apply() {
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(focusAndOutside);
        popupWindow.setOutsideTouchable(focusAndOutside);
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        return (T) this;
    }

    public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y) {
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = width > 0 ? width : contentView.getMeasuredWidth();
        int h = height > 0 ? height : contentView.getMeasuredHeight();
        int[] xOffsets = {(anchor.getWidth() - w) / 2, -w, anchor.getWidth(), 0, anchor.getWidth() - w};
        int[] yOffsets = {-(anchor.getHeight() + h) / 2, -(anchor.getHeight() + h), 0, -anchor.getHeight(), -h};
        final ViewGroup dimParent = dimEnable ? (dimView != null ? dimView : (ViewGroup) anchor.getRootView()) : null;
        final ColorDrawable dim = new ColorDrawable(Color.BLACK);
        if (dimParent != null) {
            dim.setBounds(0, 0, dimParent.getWidth(), dimParent.getHeight());
            dim.setAlpha((int) (255 * dimValue));
            dimParent.getOverlay().add(dim);
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dimParent != null) {
                    dimParent.getOverlay().remove(dim);
                }
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
        // A gravity outside 0 to 4 throws ArrayIndexOutOfBoundsException here in this stub,
        // whereas EasyPopup picks the shift with a switch and leaves an unknown gravity unshifted.
        popupWindow.showAsDropDown(anchor, xOffsets[xGravity] + x, yOffsets[yGravity] + y, Gravity.NO_GRAVITY);
    }

    public <V extends View> V findViewById(int id) {
        return (V) contentView.findViewById(id);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
