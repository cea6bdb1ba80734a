/*
 * Supplies a ViewPager with one page per path in the list it was given. Each page is a fresh
 * ImageView that Glide fills from the file; it is added to the container when created and removed
 * when destroyed.
 */
package com.cytebex.pathanturban.photochanger.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * One page per image file (absolute paths), each an ImageView showing the whole image.
 */
public class FullscreenPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<String> paths;

    public FullscreenPagerAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a page matches its key
        // only by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(new File(paths.get(position))).into(imageView);
        // The page has to be in the container before it is returned, or the pager has nothing to
        // show.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
