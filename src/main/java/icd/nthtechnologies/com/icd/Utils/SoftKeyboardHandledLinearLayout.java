package icd.nthtechnologies.com.icd.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells its listener when the soft keyboard shows or hides, seen as its height
 * shrinking or growing by at least KEYBOARD_MIN_DP while its width stays the same.
 */
public class SoftKeyboardHandledLinearLayout extends LinearLayout {

    public interface SoftKeyboardVisibilityChangeListener {
        void onSoftKeyboardShow();

        void onSoftKeyboardHide();
    }

    private static final int KEYBOARD_MIN_DP = 100;
    private SoftKeyboardVisibilityChangeListener listener;

    public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardVisibilityChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh 0 is the first layout, not the keyboard. A changed width means more than the
        // keyboard moved, so it is not reported.
        if (listener == null || oldh == 0 || w != oldw) {
            return;
        }
        // Smaller changes, such as the action bar's tabs appearing, are not the keyboard.
        int minKeyboardHeight = (int) (KEYBOARD_MIN_DP * getResources().getDisplayMetrics().density);
        // Example: at density 2.0 the threshold is 200 px. A height drop from 1200 to 600 is a
        // show, and the rise back is a hide; a change of exactly 200 is neither.
        if (oldh - h > minKeyboardHeight) {
            listener.onSoftKeyboardShow();
        } else if (h - oldh > minKeyboardHeight) {
            listener.onSoftKeyboardHide();
        }
    }
}
