package com.sytadex.activity.Adapter;

import android.content.Context;

import com.sytadex.activity.VantageImageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per image of a vantage point or tour, as ViewPagerAdapter shows image urls.
 */
public class SlidingImage_Adapter extends ViewPagerAdapter {

    public SlidingImage_Adapter(Context context, List<VantageImageModel> images) {
        super(context, urls(images));
    }

    private static ArrayList<String> urls(List<VantageImageModel> images) {
        ArrayList<String> urls = new ArrayList<>();
        for (VantageImageModel image : images) {
            urls.add(image.url);
        }
        return urls;
    }
}
