package mellero.monish.issueentry;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listeners that react to a tap on a TextView's compound drawable.
 */
public class DrawableClickListener {

    /**
     * Calls onDrawableClick when a touch ends on the view's right compound drawable; other
     * touches are left to the view.
     */
    public static abstract class RightDrawableClickListener implements View.OnTouchListener {
        private final TextView mView;

        public RightDrawableClickListener(TextView view) {
            mView = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Drawable drawable = mView.getCompoundDrawables()[2];
            if (drawable != null && event.getAction() == MotionEvent.ACTION_UP
                    && event.getX() >= mView.getWidth() - mView.getPaddingRight() - drawable.getBounds().width()) {
                return onDrawableClick();
            }
            return false;
        }

        public abstract boolean onDrawableClick();
    }
}
