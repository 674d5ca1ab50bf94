package com.belmemex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belmemex.utils.Adv;

import java.util.ArrayList;

/**
 * Pages of an advert banner: the given views, which already carry their pictures and click handlers.
 */
public class GuideViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> views;

	public GuideViewPagerAdapter(Context context, ArrayList<View> views, ArrayList<Adv> advList) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
