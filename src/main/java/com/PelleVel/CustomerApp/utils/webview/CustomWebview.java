/*
 * Subclasses WebView only to change the editor options it reports to the soft keyboard. Once the
 * WebView has filled them in, the next and previous field-navigation flags are cleared, so the
 * keyboard is not told to offer moving between fields.
 */
package com.PelleVel.CustomerApp.utils.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

public class CustomWebview extends WebView{
    public CustomWebview(Context context) {
        super(context);
    }

    public CustomWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomWebview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The superclass must run first because it fills outAttrs; clearing the flags before this
        // call would let it set them again.
        InputConnection origInputConnection = super.onCreateInputConnection(outAttrs);
        // AND with the inverted flag clears just that bit and keeps the other IME options, such as
        // the action value.
        outAttrs.imeOptions = outAttrs.imeOptions & ~EditorInfo.IME_FLAG_NAVIGATE_NEXT;
        outAttrs.imeOptions = outAttrs.imeOptions & ~EditorInfo.IME_FLAG_NAVIGATE_PREVIOUS;
        return origInputConnection;
    }
}
