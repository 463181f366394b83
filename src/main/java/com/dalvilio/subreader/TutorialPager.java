/*
 * Pages through a tutorial with one page per ModelObject constant, in declaration order. Each page
 * is inflated from its constant's layout and titled from its constant's string resource.
 */
package com.dalvilio.subreader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class TutorialPager extends PagerAdapter {
    private Context mContext;
    public TutorialPager(Context context) {
        super();
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // The position indexes the enum values directly, so it must be below getCount.
        ModelObject modelObject = ModelObject.values()[position];
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The layout is inflated without attaching and then added by hand. The returned view is
        // itself the page key, which isViewFromObject checks by identity and destroyItem removes.
        ViewGroup layout = (ViewGroup) inflater.inflate(modelObject.getLayoutResId(), collection, false);
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return ModelObject.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ModelObject modelObject = ModelObject.values()[position];
        return mContext.getString(modelObject.getTitleResId());
    }
}
