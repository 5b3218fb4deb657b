/*
 * findTokenStart and findTokenEnd scan left and right from the cursor to the nearest space.
 * terminateToken adds one trailing space after a chosen completion unless it already ends in one.
 */
package com.PelleVel.CustomerApp.utils;

import android.widget.MultiAutoCompleteTextView;

/**
 * Splits the text of a MultiAutoCompleteTextView into words separated by spaces.
 */
public class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int start = cursor;
        // For "big house" with the cursor at 9, start walks back to 4, the index just after the
        // space.
        while (start > 0 && text.charAt(start - 1) != ' ') {
            start--;
        }
        return start;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int end = cursor;
        while (end < text.length() && text.charAt(end) != ' ') {
            end++;
        }
        return end;
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        if (text.length() > 0 && text.charAt(text.length() - 1) == ' ') {
            return text;
        }
        return text + " ";
    }
}
