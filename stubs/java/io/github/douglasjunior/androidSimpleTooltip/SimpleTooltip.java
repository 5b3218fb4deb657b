// Stand-in for the SimpleTooltip library (not served here): shows its text in a PopupWindow beside its anchor.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tooltip: the content layout, its TextView holding the text, with a small arrow block on the
 * anchor's side, placed beside the anchor (left or right, as the gravity resolves). No overlay is
 * drawn and nothing is animated.
 */
public class SimpleTooltip {

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text;
        /**
         * Colors that are not set stay 0, which is transparent, unlike the library, which falls
         * back to its default colors.
         */
        private int backgroundColor;
        private int arrowColor;
        private int textColor;
        private int gravity;
        private boolean dismissOnOutsideTouch;
        private int contentLayoutId;
        private int textViewId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** A touch inside never dismisses here. */
        public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
            this.dismissOnOutsideTouch = dismissOnOutsideTouch;
            return this;
        }

        public Builder contentView(int layoutId, int textViewId) {
            this.contentLayoutId = layoutId;
            this.textViewId = textViewId;
            return this;
        }

        /** Nothing is animated here. */
        public Builder animated(boolean animated) {
            return this;
        }

        /** No overlay is drawn here, so the screen behind always shows through. */
        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        /**
         * Builds with no checks, unlike the library, which throws IllegalArgumentException when no
         * anchor view is set; here a missing anchor fails only in show.
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }

    private static final int ARROW_SIZE_DP = 8;

    private final Builder builder;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        Context context = builder.context;
        // Without contentView the layout id stays 0 and inflating it throws, unlike the library,
        // which falls back to its own TextView.
        View content = LayoutInflater.from(context).inflate(builder.contentLayoutId, null);
        TextView textView = content.findViewById(builder.textViewId);
        textView.setText(builder.text);
        textView.setTextColor(builder.textColor);
        content.setBackgroundColor(builder.backgroundColor);

        View anchor = builder.anchorView;
        // Only a gravity that resolves to LEFT puts the tooltip on the left; any other, including
        // TOP, BOTTOM and the unset 0, puts it on the right, unlike the library, which can also
        // place tooltips above or below the anchor.
        boolean left = Gravity.getAbsoluteGravity(builder.gravity, anchor.getLayoutDirection()) == Gravity.LEFT;
        int arrowSize = (int) (ARROW_SIZE_DP * context.getResources().getDisplayMetrics().density);
        View arrow = new View(context);
        arrow.setBackgroundColor(builder.arrowColor);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowSize, arrowSize);
        // The arrow sits on the side that faces the anchor.
        if (left) {
            root.addView(content, contentParams);
            root.addView(arrow, arrowParams);
        } else {
            root.addView(arrow, arrowParams);
            root.addView(content, contentParams);
        }

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int maxWidth = left ? location[0] : screenWidth - location[0] - anchor.getWidth();
        root.measure(View.MeasureSpec.makeMeasureSpec(Math.max(maxWidth, 0), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = root.getMeasuredWidth();
        int height = root.getMeasuredHeight();
        int x = left ? location[0] - width : location[0] + anchor.getWidth();
        int y = location[1] + (anchor.getHeight() - height) / 2;

        PopupWindow popupWindow = new PopupWindow(root, width, height, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(x, 0), Math.max(y, 0));
    }
}
