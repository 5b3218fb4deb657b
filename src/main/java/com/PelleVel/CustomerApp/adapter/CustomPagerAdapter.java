/*
 * Feeds a ViewPager with one page per Image: each page is inflated from a landscape or portrait
 * layout, loaded through Picasso, and overlaid with a spinner until the load ends. The clickable
 * flag decides two things. It picks the image source, the thumbnail when true and the full url
 * when false. It also decides whether tapping a page opens PhotoViewActivity with the whole list
 * and the tapped position. Pages are attached in instantiateItem and detached in destroyItem, and
 * the page view itself serves as the ViewPager key object.
 */
package com.PelleVel.CustomerApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.PhotoViewActivity;
import com.PelleVel.CustomerApp.models.property_details.Image;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The constructor stores this reference as given; the same list goes to PhotoViewActivity on
     * tap, and getCount reads its size on each call.
     */
    private ArrayList<Image> images;
    private boolean clickable;
    private boolean isLandscape;
    private int spinnerHeight;

    public CustomPagerAdapter(Context context, ArrayList<Image> images, boolean clickable, boolean isLandscape) {
        mContext = context;
        this.images = images;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.clickable = clickable;
        this.isLandscape = isLandscape;
        // 30dp is converted to pixels once here and used as both the width and the height of every
        // page's spinner.
        spinnerHeight = AppUtilities.dpToPixels(30);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough; the cast requires the inflated root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = null;
        if (isLandscape) {
            itemView = mLayoutInflater.inflate(R.layout.item_property_image_landscape, container, false);
        } else {
            itemView = mLayoutInflater.inflate(R.layout.item_property_image, container, false);
        }
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.image_view);
        // The spinner is added next to the image, so both layouts must wrap image_view directly in
        // a RelativeLayout or this cast throws.
        RelativeLayout parentLayout = (RelativeLayout) imageView.getParent();
        ProgressBar progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyle);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
        progressBar.setLayoutParams(new RelativeLayout.LayoutParams(spinnerHeight, spinnerHeight));
        // The params are read back so CENTER_IN_PARENT can be added; that rule only takes effect
        // because the parent is a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar.setLayoutParams(params);
        // The anonymous Callback classes below can only capture a final local, hence this copy.
        final ProgressBar finalProgressBar = progressBar;
        parentLayout.addView(progressBar);
        if (clickable) {
            // Clickable pages show the thumbnail, scaled by fit() to the ImageView's measured
            // size. Success and error both hide the spinner, so it never outlives a finished load,
            // and the placeholder covers a failed one.
            Picasso.get().load(images.get(position).getThumbnail()).placeholder(R.drawable.bidder_placeholder)
                    .error(R.drawable.bidder_placeholder).fit().into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    finalProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    finalProgressBar.setVisibility(View.GONE);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, PhotoViewActivity.class);
                    // The full list plus the tapped index are sent so the viewer can open at this
                    // image; position is captured separately for each page.
                    intent.putParcelableArrayListExtra("photos", images);
                    intent.putExtra("position", position);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Non-clickable pages load the full-size url instead, with the same spinner handling
            // and no click listener.
            Picasso.get().load(images.get(position).getUrl()).placeholder(R.drawable.bidder_placeholder)
                    .error(R.drawable.bidder_placeholder).fit().into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    finalProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    finalProgressBar.setVisibility(View.GONE);
                }
            });
        }

        // The pager needs the page attached here, and the returned view is the key later checked
        // in isViewFromObject and removed in destroyItem.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
