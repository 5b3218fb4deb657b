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
 * A tooltip: the content (a layout with a TextView for the text, or a plain TextView) with a small
 * arrow block on the anchor's side, placed at the given side of the anchor. No overlay is drawn and
 * nothing is animated.
 */
public class SimpleTooltip {

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int backgroundColor = Color.BLACK;
        private int arrowColor = Color.BLACK;
        private int textColor = Color.WHITE;
        private int gravity = Gravity.BOTTOM;
        private boolean dismissOnInsideTouch = true;
        private boolean dismissOnOutsideTouch = true;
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

        public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            this.dismissOnInsideTouch = dismissOnInsideTouch;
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

        public SimpleTooltip build() {
            if (context == null) {
                throw new IllegalArgumentException("Context not specified.");
            }
            if (anchorView == null) {
                throw new IllegalArgumentException("Anchor view not specified.");
            }
            return new SimpleTooltip(this);
        }
    }

    private static final int ARROW_SIZE_DP = 8;

    private final Builder builder;
    private PopupWindow popupWindow;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        Context context = builder.context;
        View content;
        TextView textView;
        if (builder.contentLayoutId != 0) {
            content = LayoutInflater.from(context).inflate(builder.contentLayoutId, null);
            textView = content.findViewById(builder.textViewId);
        } else {
            textView = new TextView(context);
            content = textView;
        }
        textView.setText(builder.text);
        textView.setTextColor(builder.textColor);
        content.setBackgroundColor(builder.backgroundColor);
        if (builder.dismissOnInsideTouch) {
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        View anchor = builder.anchorView;
        int side = Gravity.getAbsoluteGravity(builder.gravity, anchor.getLayoutDirection());
        boolean horizontal = side == Gravity.LEFT || side == Gravity.RIGHT;
        int arrowSize = (int) (ARROW_SIZE_DP * context.getResources().getDisplayMetrics().density);
        View arrow = new View(context);
        arrow.setBackgroundColor(builder.arrowColor);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowSize, arrowSize);
        // The arrow sits on the side that faces the anchor.
        if (side == Gravity.LEFT || side == Gravity.TOP) {
            root.addView(content, contentParams);
            root.addView(arrow, arrowParams);
        } else {
            root.addView(arrow, arrowParams);
            root.addView(content, contentParams);
        }

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int maxWidth = side == Gravity.LEFT ? location[0] : side == Gravity.RIGHT ? screenWidth - location[0] - anchor.getWidth() : screenWidth;
        root.measure(View.MeasureSpec.makeMeasureSpec(Math.max(maxWidth, 0), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = root.getMeasuredWidth();
        int height = root.getMeasuredHeight();
        int x;
        int y;
        if (horizontal) {
            x = side == Gravity.LEFT ? location[0] - width : location[0] + anchor.getWidth();
            y = location[1] + (anchor.getHeight() - height) / 2;
        } else {
            x = location[0] + (anchor.getWidth() - width) / 2;
            y = side == Gravity.TOP ? location[1] - height : location[1] + anchor.getHeight();
        }

        popupWindow = new PopupWindow(root, width, height, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(x, 0), Math.max(y, 0));
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
