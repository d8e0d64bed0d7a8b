/*
 * Shows the images listed in the Intent's imageUrls array in a ViewPager, one Glide-loaded
 * ImageView per page, starting at the entry equal to curImageUrl. curPosition is shared by
 * initData, the page-change listener and showNum, which writes a one-based "n/total" counter. The
 * adapter creates and removes pages on demand, so only pages near the current one hold views.
 */
package com.galvano.property.android.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvano.property.android.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 网页图片浏览：左右滑动查看 imageUrls，从 curImageUrl 那张开始
 */
@ContentView(R.layout.activity_photo_browser)
public class PhotoBrowserActivity extends BaseActivity {

    @ViewInject(R.id.vp_photo)
    private ViewPager vpPhoto;

    @ViewInject(R.id.tv_photo_num)
    private TextView tvPhotoNum; //当前第几张/共几张

    private String[] imageUrls;
    /**
     * Stays 0 when curImageUrl is missing or not in the array, so the first image is shown.
     */
    private int curPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initData();
    }

    private void initData() {
        // The Intent must carry imageUrls; the loop below reads its length with no null check.
        imageUrls = getIntent().getStringArrayExtra("imageUrls");
        String curImageUrl = getIntent().getStringExtra("curImageUrl");
        for (int i = 0; i < imageUrls.length; i++) {
            if (imageUrls[i].equals(curImageUrl)) {
                curPosition = i;
                break;
            }
        }

        vpPhoto.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its ImageView itself, so an identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoBrowserActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(PhotoBrowserActivity.this).load(imageUrls[position]).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vpPhoto.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                curPosition = position;
                showNum();
            }
        });
        // false skips the scroll animation; when curPosition is 0 the item doesn't change and
        // onPageSelected doesn't fire, so showNum() is called directly.
        vpPhoto.setCurrentItem(curPosition, false);
        showNum();
    }

    private void showNum() {
        // With two URLs and curPosition 1 this shows 2/2.
        tvPhotoNum.setText((curPosition + 1) + "/" + imageUrls.length);
    }
}
