/*
 * Measures the soft keyboard height with an invisible popup that resizes when the keyboard
 * appears. The constructor sets up the popup in adjust-resize mode, attaches a global layout
 * listener to its content, and posts the call that shows it on the given view. Each later layout
 * pass runs computeKeyboardHeight. That method subtracts the popup's visible frame height and the
 * status bar height from the display height and reports the result, an opened flag and the
 * orientation to the listener.
 */
package app.usage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class KeyboardHeightPopup extends PopupWindow {

    public KeyboardHeightPopup(Context context, WindowManager windowManager, View passedView, KeyboardHeightListener keyboardHeightListener) {

        super(context);


        final LinearLayout layoutKeyboard = new LinearLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        layoutKeyboard.setLayoutParams(rootParams);
        // Runs on every layout pass of the popup content, so the listener can be called repeatedly
        // with an unchanged height.
        layoutKeyboard.getViewTreeObserver()
                .addOnGlobalLayoutListener(() -> computeKeyboardHeight(windowManager, layoutKeyboard, context, keyboardHeightListener));

        setContentView(layoutKeyboard);


        // Resize mode makes the popup's window shrink above the keyboard, which is what lets the
        // visible display frame reveal the keyboard's height.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        // Zero width keeps the popup from taking horizontal space, and full height lets its
        // visible frame span the screen height.
        setWidth(0);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Posted so the popup is shown only once passedView is attached, since showAtLocation
        // needs that view's window token.
        passedView.post(() -> showOnView(passedView));
    }

    private static void computeKeyboardHeight(WindowManager windowManager, LinearLayout layoutKeyboard, Context context, KeyboardHeightListener keyboardHeightListener) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        Rect rect = new Rect();
        layoutKeyboard.getWindowVisibleDisplayFrame(rect);
        // For example, a 2400 px display with a 1500 px visible frame gives 900, and subtracting
        // an 80 px status bar then leaves 820.
        int keyboardHeight = metrics.heightPixels - (rect.bottom - rect.top);
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        // getIdentifier returns 0 when the dimension is not found, and then no status bar height
        // is subtracted.
        if (resourceId > 0) {
            keyboardHeight -= context.getResources().getDimensionPixelSize(resourceId);
        }

        // Anything under 100 px counts as no keyboard, so a remainder of 60 is reported as height
        // 0 with opened false.
        if (keyboardHeight < 100) {
            keyboardHeight = 0;
        }

        boolean isLandscape = metrics.widthPixels > metrics.heightPixels;

        if (keyboardHeightListener != null) {
            keyboardHeightListener.onKeyboardHeightChanged(
                    keyboardHeight, keyboardHeight > 0, isLandscape);
        }
    }

    private void showOnView(View view) {
        showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }

    public interface KeyboardHeightListener {
        void onKeyboardHeightChanged(int height, boolean opened, boolean isLandscape);
    }
}
