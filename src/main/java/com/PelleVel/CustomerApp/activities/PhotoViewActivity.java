package com.PelleVel.CustomerApp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.adapter.CustomPagerAdapter;
import com.PelleVel.CustomerApp.models.property_details.Image;

import java.util.ArrayList;

/**
 * Full-screen pager of a property's photos, opened from the tapped page of the details pager at
 * the same position.
 */
public class PhotoViewActivity extends BaseActivity {

    private static final String KEY_PHOTOS = "photos";
    private static final String KEY_POSITION = "position";

    private ViewPager viewPager;
    private ImageView imgClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        viewPager = findViewById(R.id.view_pager_photos);
        imgClose = findViewById(R.id.img_close);

        ArrayList<Image> photos = getIntent().getParcelableArrayListExtra(KEY_PHOTOS);
        if (photos == null) {
            photos = new ArrayList<>();
        }
        // Not clickable: each page loads the full-size url instead of the thumbnail.
        viewPager.setAdapter(new CustomPagerAdapter(this, photos, false, false));
        viewPager.setCurrentItem(getIntent().getIntExtra(KEY_POSITION, 0));

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
