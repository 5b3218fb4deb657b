/*
 * Forwards item clicks from an AdapterView to UploadIdFragment.onPhotoIdPopupItemClick. Along with
 * each click it passes a fixed set of views and one SpannableString, all captured when the
 * listener is built. The fragment creates the listener with these objects, and the adapter view
 * calls onItemClick. The fragment's method then receives them in constructor order, followed by
 * the click's parent, view, position and id.
 */
package com.PelleVel.CustomerApp.fragments.bidder_registration;

import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public final class UploadIdFragmentItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Receives every click; its method does the actual work.
     */
    private final UploadIdFragment fragment;

    private final Button button;

    private final TextInputLayout inputLayout;

    private final TextInputLayout inputLayout1;

    private final TextInputLayout inputLayout2;

    private final TextView textView;

    private final TextView textView1;

    private final LinearLayout layout;

    private final RelativeLayout relativeLayout;

    private final TextView textView2;

    private final ImageView imageView;

    private final ImageView imageView1;

    private final ImageView imageView2;

    private final TextView textView3;

    private final TextView textView4;

    /**
     * The only captured value that is not a view. It is held as passed and not rebuilt per click.
     */
    private final SpannableString spannableString;

    private final LinearLayout layout1;

    private final LinearLayout layout2;

    private final ImageView imageView3;

    private final ImageView imageView4;

    private final TextInputLayout inputLayout3;

    private final TextView textView5;

    private final LinearLayout layout3;

    /**
     * All twenty-two values are stored as final, so every click reuses the objects from
     * construction time. After the fragment rebuilds its views, a new listener is needed to reach
     * the new ones.
     */
    public UploadIdFragmentItemClickListener(UploadIdFragment fragment, Button button, TextInputLayout inputLayout, TextInputLayout inputLayout1, TextInputLayout inputLayout2, TextView textView, TextView textView1, LinearLayout layout, RelativeLayout relativeLayout, TextView textView2, ImageView imageView, ImageView imageView1, ImageView imageView2, TextView textView3, TextView textView4, SpannableString spannableString, LinearLayout layout1, LinearLayout layout2, ImageView imageView3, ImageView imageView4, TextInputLayout inputLayout3, TextView textView5, LinearLayout layout3) {
        this.fragment = fragment;
        this.button = button;
        this.inputLayout = inputLayout;
        this.inputLayout1 = inputLayout1;
        this.inputLayout2 = inputLayout2;
        this.textView = textView;
        this.textView1 = textView1;
        this.layout = layout;
        this.relativeLayout = relativeLayout;
        this.textView2 = textView2;
        this.imageView = imageView;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.spannableString = spannableString;
        this.layout1 = layout1;
        this.layout2 = layout2;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.inputLayout3 = inputLayout3;
        this.textView5 = textView5;
        this.layout3 = layout3;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Argument order must match the parameter list of onPhotoIdPopupItemClick. Several
        // neighbours share a type, so a swap would still compile while passing the wrong view.
        this.fragment.onPhotoIdPopupItemClick(button,
                inputLayout, inputLayout1, inputLayout2, textView, textView1,
                layout, relativeLayout, textView2, imageView, imageView1, imageView2, textView3, textView4, spannableString,
                layout1, layout2, imageView3, imageView4, inputLayout3, textView5, layout3,
                parent, view, position, id);
    }
}
