/*
 * Shows a three-page swipe guide and then opens the login screen. Opening it writes APP_STATUS -1
 * into the "KDLS_USER" preferences. The start button is shown only while the last page is
 * selected. Tapping it starts LoginActivity and finishes the guide.
 */
package com.belmemex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.belmemex.adapter.BGGuideViewPagerAdapter;
import com.belmemex.utils.SharedPrefUtil;

import java.util.ArrayList;

public class GuideActivity extends Activity {

    ViewPager mViewPager;
    ImageView mImageView;
    LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The status is saved before the views are built, so it is written each time this activity
        // is created, whether or not the guide is completed.
        saveStatus();
        initView();
    }

    /**
     * 保存
     */
    private void saveStatus() {
        SharedPrefUtil share = new SharedPrefUtil(GuideActivity.this,
                "KDLS_USER");
        // commit() below writes the value; putInt alone only stages it.
        share.putInt("APP_STATUS", -1);
        share.commit();
    }

    private void initView() {
        mInflater = LayoutInflater.from(GuideActivity.this);
        mImageView = (ImageView) findViewById(R.id.guide_btn_start);
        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                // The guide finishes after starting login, so Back from login does not come back
                // to it.
                finish();
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        // Three full-size image pages, in the order given to the adapter; page indexes run from 0
        // to 2.
        ArrayList<View> mListViews = new ArrayList<View>();
        ImageView view = new ImageView(GuideActivity.this);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageResource(R.drawable.guide_bg_01);
        mListViews.add(view);
        view = new ImageView(GuideActivity.this);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageResource(R.drawable.guide_bg_02);
        mListViews.add(view);
        view = new ImageView(GuideActivity.this);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageResource(R.drawable.guide_bg_03);
        mListViews.add(view);
        mViewPager.setAdapter(new BGGuideViewPagerAdapter(mListViews));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Index 2 is the last of the three pages, so the start button is shown there and
                // hidden on the others. onPageSelected is not called for the first page, so the
                // layout sets its state until the first swipe.
                if (2 == arg0) {
                    mImageView.setVisibility(View.VISIBLE);
                } else {
                    mImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
}
