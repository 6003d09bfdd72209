/*
 * Widens the tabs so that each gets an equal share of the bar. After the normal measure it writes
 * the width divided by the tab count into the parent's private minimum tab width through
 * reflection. If that field is missing, the failure is only printed and the default layout stays.
 */
package com.sytadex.activity;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import java.lang.reflect.Field;

public class CustomTabLayout extends TabLayout {
	
    public CustomTabLayout (Context context) {
        super(context);
    }
 
    public CustomTabLayout (Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    public CustomTabLayout (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
 
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		try {
			// With no tabs the float division would give Infinity, which casts to
			// Integer.MAX_VALUE.
			if (getTabCount() == 0) {
				return;
			}
			
			// spread the tabs evenly over the measured width
			Field field = TabLayout.class.getDeclaredField("mTabMinWidth");
			field.setAccessible(true);			
			// For a 1080 px bar with 4 tabs this stores 270. The value is set after measuring, so
			// it shapes the following layout passes.
			field.set(this, (int) (getMeasuredWidth() / (float) getTabCount()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
}
