/*
 * Each page is an ImageView inflated from pager_image, filled by Glide with full disk caching and
 * added to the container by the adapter itself. The same view is returned as the page key, so
 * isViewFromObject compares by identity and destroyItem removes exactly that view.
 */
package com.sytadex.activity.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sytadex.R;

import java.util.ArrayList;

/**
 * One page per image url, loaded with Glide.
 */
public class ViewPagerAdapter extends PagerAdapter {
    Context context;
    ArrayList<String> images;

    public ViewPagerAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast needs pager_image's root to be an ImageView.
        ImageView page = (ImageView) LayoutInflater.from(context).inflate(R.layout.pager_image, container, false);
        Glide.with(context).load(images.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).into(page);
        // PagerAdapter leaves adding the page to instantiateItem; without this the page would
        // never appear.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
