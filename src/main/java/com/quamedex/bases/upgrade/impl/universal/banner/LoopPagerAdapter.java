/*
 * Maps the pager's positions onto the list of image urls, so a few images look like an endless
 * strip. RollPagerView reads getStartPosition and getRealCount when the adapter is set, and calls
 * toRealPosition on each page change to move the hint dot. Each page is inflated fresh and its
 * image is loaded through the given loader.
 */
package com.quamedex.bases.upgrade.impl.universal.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.quamedex.bases.upgrade.MImageLoader;
import com.quamedex.bases.upgrade.impl.universal.R;

import java.util.List;

/**
 * Pages of image urls that repeat without end: with more than one image the pager starts in the
 * middle of a long run of positions, each mapped back onto the list.
 */
public class LoopPagerAdapter extends PagerAdapter {

    /**
     * With 3 images the pager has 3000 positions and starts at 1500, so about 500 turns fit in
     * each direction before an end is reached.
     */
    private static final int LOOPS = 1000;

    private final RollPagerView mPagerView;
    private final List<String> mImages;
    private final MImageLoader mImageLoader;

    public LoopPagerAdapter(RollPagerView pagerView, List<String> images, MImageLoader imageLoader) {
        mPagerView = pagerView;
        mImages = images;
        mImageLoader = imageLoader;
    }

    public int getRealCount() {
        return mImages == null ? 0 : mImages.size();
    }

    public int toRealPosition(int position) {
        int count = getRealCount();
        // Example: with 3 images, position 1504 gives 1504 % 3 = 1, the second image.
        return count == 0 ? 0 : position % count;
    }

    int getStartPosition() {
        int count = getRealCount();
        // The start is a multiple of the count, so it maps to the first image, which matches the
        // hint's initial setCurrent(0).
        return count > 1 ? count * (LOOPS / 2) : 0;
    }

    @Override
    public int getCount() {
        int count = getRealCount();
        // Zero or one image is not multiplied, so a single page cannot be swiped or looped.
        return count > 1 ? count * LOOPS : count;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View item = LayoutInflater.from(mPagerView.getContext()).inflate(R.layout.upgrade_item_image, container, false);
        ImageView image = item.findViewById(R.id.imageView_content);
        // Without a loader the page still shows, but empty.
        if (mImageLoader != null) {
            mImageLoader.load(image, mImages.get(toRealPosition(position)));
        }
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
