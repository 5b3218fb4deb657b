package com.PelleVel.CustomerApp.utils.views;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

/**
 * Shows a TextView's HTML text cut to a number of lines, ending in a link that opens the whole
 * text; the whole text ends in a "Show less" link that cuts it again.
 */
public class ReadMoreSpanningEightLine {

    private static final String SHOW_LESS = " Show less";

    /**
     * The text already in tv is read as HTML (its line breaks are &lt;br /&gt;). Once tv is laid
     * out, text longer than maxLine lines is cut to them and ends in expandText. The cut text
     * shows first (the one caller passes viewMore true).
     */
    public static void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {
        final Spanned full = HtmlCompat.fromHtml(tv.getText().toString(), HtmlCompat.FROM_HTML_MODE_LEGACY);
        tv.setText(full);
        tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout layout = tv.getLayout();
                if (layout == null) {
                    return;
                }
                tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (layout.getLineCount() <= maxLine) {
                    return;
                }
                // Room is left on the last line for the link.
                int end = Math.max(0, layout.getLineEnd(maxLine - 1) - expandText.length() - 1);
                SpannableStringBuilder collapsed = new SpannableStringBuilder(full.subSequence(0, end));
                SpannableStringBuilder expanded = new SpannableStringBuilder(full);
                appendLink(tv, collapsed, expandText, expanded);
                appendLink(tv, expanded, SHOW_LESS, collapsed);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.setText(collapsed);
            }
        });
    }

    private static void appendLink(final TextView tv, SpannableStringBuilder text, String label, final CharSequence target) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                tv.setText(target);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
