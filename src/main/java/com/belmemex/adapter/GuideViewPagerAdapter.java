package com.belmemex.adapter;

import android.content.Context;
import android.view.View;

import com.belmemex.utils.Adv;

import java.util.ArrayList;

/**
 * Pages of an advert banner: the given views, which already carry their pictures and click handlers.
 */
public class GuideViewPagerAdapter extends BGGuideViewPagerAdapter {

	public GuideViewPagerAdapter(Context context, ArrayList<View> views, ArrayList<Adv> advList) {
		super(views);
	}
}
