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
import com.sytadex.activity.VantageImageModel;

import java.util.List;

/**
 * One page per image of a vantage point or tour, loaded with Glide from its url.
 */
public class SlidingImage_Adapter extends PagerAdapter {
    Context context;
    List<VantageImageModel> images;

    public SlidingImage_Adapter(Context context, List<VantageImageModel> images) {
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
        ImageView page = (ImageView) LayoutInflater.from(context).inflate(R.layout.pager_image, container, false);
        Glide.with(context).load(images.get(position).url).diskCacheStrategy(DiskCacheStrategy.ALL).into(page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
