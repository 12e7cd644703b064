/*
 * Builds and wraps a PopupWindow around either a supplied view or an inflated layout, using fields
 * that the nested Builder sets before build(). build() runs createPopupWindow once. That call
 * creates the window, applies the options and fills in a missing size by measuring. It then sets
 * up either a transparent-background popup or one with no background that swallows outside touches
 * and closes on Back. When dimming is requested it lowers the host activity window's alpha, and
 * dismiss() restores it to 1. The wrapper registers itself as the window's dismiss listener, so a
 * platform dismissal also runs dismiss().
 */
package com.welretra.zaoban.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 通用popup
 */
public class CustomPopup implements PopupWindow.OnDismissListener {


    private Context context;
    private PopupWindow popupWindow;
    /**
     * A zero width or height means wrap content; after creation both hold the given or measured
     * size, which the touch check in createPopupWindow uses as bounds.
     */
    private int width;
    private int height;
    /**
     * Host activity window whose alpha was lowered; it stays null when not dimming, which lets
     * dismiss() skip the restore.
     */
    private Window window;


    private boolean focusable = true;
    private boolean outsideTouchable = true;
    private View contentView;
    /**
     * -1 here and in animationStyle, inputMethodMode and softInputMode means unset, so the
     * matching PopupWindow setter is skipped.
     */
    private int layoutResId = -1;
    private int animationStyle = -1;
    private boolean clippingEnabled = true;
    private boolean ignoreCheekPress = false;
    private int inputMethodMode = -1;
    private int softInputMode = -1;
    private PopupWindow.OnDismissListener dismissListener;
    private View.OnTouchListener touchInterceptor;
    private boolean touchable = true;
    private boolean dimBackground = false;
    /**
     * Used only when strictly between 0 and 1; any other value, including the default 0, falls
     * back to 0.7.
     */
    private float dimAmount = 0f;
    /**
     * When false, createPopupWindow ignores focusable and outsideTouchable and builds a popup with
     * no background.
     */
    private boolean defaultBackground = true;

    /**
     * Routing the platform callback to dismiss() restores the activity alpha however the popup was
     * closed.
     */
    @Override
    public void onDismiss() {
        dismiss();
    }

    private CustomPopup(Context context) {
        super();
        this.context = context;
    }

    /**
     * Order matters: the options are applied before the background branch, so that branch's focus,
     * outside-touch and touch-interceptor settings override those from applyOptions.
     */
    private PopupWindow createPopupWindow() {
        // A view set through the Builder takes precedence; otherwise layoutResId is inflated with
        // the stored context.
        if (contentView == null) {
            contentView = LayoutInflater.from(context)
                    .inflate(layoutResId, null);
        }

        // The cast requires the content view's context to be an Activity; that activity's window
        // is the one dimmed.
        Activity activity = (Activity) contentView.getContext();
        if (activity != null) {
            if (dimBackground) {
                // Example: a dimAmount of 0.5 gives alpha 0.5, while 0, 1 or 1.5 give 0.7.
                float alpha = (dimAmount > 0f && dimAmount < 1f) ? dimAmount : 0.7f;
                window = activity.getWindow();
                WindowManager.LayoutParams params = window
                        .getAttributes();
                params.alpha = alpha;
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setAttributes(params);
            }
        }
        // build popup window
        if (width != 0 && height != 0) {
            popupWindow = new PopupWindow(contentView, width, height);
        } else {
            popupWindow = new PopupWindow(contentView,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        applyOptions(popupWindow);
        // UNSPECIFIED specs give the content's natural size, so a 300x120 px view stores width 300
        // and height 120 for the touch check below.
        if (width == 0 || height == 0) {
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
            width = popupWindow.getContentView().getMeasuredWidth();
            height = popupWindow.getContentView().getMeasuredHeight();
        }
        // Replaces any dismissListener set in applyOptions; that listener is called from dismiss()
        // instead.
        popupWindow.setOnDismissListener(this);
        if (!defaultBackground) {
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(null);
            popupWindow.getContentView().setFocusable(true);
            popupWindow.getContentView().setFocusableInTouchMode(true);
            popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back closes only the popup, and returning true stops the key from going
                    // further.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();
                    // An ACTION_DOWN outside 0..width-1 by 0..height-1, such as x = -5 or y =
                    // height, is consumed, as is any ACTION_OUTSIDE. Outside taps therefore
                    // neither close the popup nor pass through, and other events return false and
                    // are handled normally.
                    if ((event.getAction() == MotionEvent.ACTION_DOWN)
                            && ((x < 0) || (x >= width) || (y < 0) || (y >= height))) {
                        return true;
                    } else {
                        return event.getAction() == MotionEvent.ACTION_OUTSIDE;
                    }
                }
            });
        } else {
            // Transparent background, with the focus and outside-touch flags taken from the
            // fields.
            popupWindow.setFocusable(focusable);
            popupWindow.setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(outsideTouchable);
        }
        popupWindow.update();
        return popupWindow;
    }


    /**
     * 在指定位置显示popup
     */
    public CustomPopup showAtLocation(View parent, int gravity, int x, int y) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
        return this;
    }

    /**
     * 设置popup属性
     */
    private void applyOptions(PopupWindow popupWindow) {
        popupWindow.setClippingEnabled(clippingEnabled);
        // setIgnoreCheekPress has no off switch, so it is called only when the flag is true.
        if (ignoreCheekPress) {
            popupWindow.setIgnoreCheekPress();
        }
        if (inputMethodMode != -1) {
            popupWindow.setInputMethodMode(inputMethodMode);
        }
        if (softInputMode != -1) {
            popupWindow.setSoftInputMode(softInputMode);
        }
        if (dismissListener != null) {
            popupWindow.setOnDismissListener(dismissListener);
        }
        if (touchInterceptor != null) {
            popupWindow.setTouchInterceptor(touchInterceptor);
        }
        popupWindow.setTouchable(touchable);
    }


    /**
     * 消除
     */
    public void dismiss() {
        // The user listener runs and the alpha is reset before closing; the isShowing check skips
        // popups that are not on screen.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        if (window != null) {
            WindowManager.LayoutParams params = window
                    .getAttributes();
            params.alpha = 1f;
            window.setAttributes(params);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    /**
     * 构建popup
     */
    public static class Builder {
        private CustomPopup popup;


        public Builder(Context context) {
            popup = new CustomPopup(context);
        }

        /**
         * 设置布局view
         */
        public Builder setContentView(View contentView) {
            popup.contentView = contentView;
            // Clears the layout id so the supplied view is the only content source.
            popup.layoutResId = -1;
            return this;
        }


        /**
         * 设置是否使用默认背景
         */
        public Builder setDefaultBackground(boolean defaultBackground) {
            popup.defaultBackground = defaultBackground;
            return this;
        }

        /**
         * 设置窗口遮盖
         */
        public Builder setDimBackground(boolean dimBackground) {
            popup.dimBackground = dimBackground;
            return this;
        }

        /**
         * 设置窗口透明度
         */
        public Builder setDimAmount(float dimAmount) {
            popup.dimAmount = dimAmount;
            return this;
        }


        /**
         * Each call runs createPopupWindow again and replaces the stored PopupWindow reference.
         */
        public CustomPopup build() {
            popup.createPopupWindow();
            return popup;
        }
    }

}
