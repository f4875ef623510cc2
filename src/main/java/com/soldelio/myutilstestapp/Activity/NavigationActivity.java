/*
 * Serves as the launch screen. When the "IS_FIRST_LOGIN" preference is false it waits three
 * seconds and opens MainActivity. Otherwise it builds a four-page welcome guide in a ViewPager,
 * shows it after one second, and lets the button on any page open MainActivity. doStart writes
 * false to that preference, so only the first launch, or any launch before a guide button is
 * pressed, shows the guide.
 */
package com.soldelio.myutilstestapp.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soldelio.myutilstestapp.Adapter.WelPageAdapter;
import com.soldelio.myutilstestapp.R;
import com.soldelio.myutilstestapp.Utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class NavigationActivity extends BaseActivity {


    @Override
    protected void onCreateView(Bundle bundle) {
        // init must run before initWelcomePage, because mContext is needed there for the
        // LayoutInflater and later for the start intent.
        setContentView(R.layout.activity_navigation);
        init();
        initWelcomePage();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle bundle) {

    }


    /**
     * 初始化
     */
    private void init() {
        mContext = this;
    }

    final String preferKey = "IS_FIRST_LOGIN";
    /**
     * Default returned when the preference has never been written, so a fresh install takes the
     * guide path.
     */
    private boolean firstUse = true;
    //欢迎页引导页面
    private ViewPager vpWelcome;
    private LayoutInflater mLayoutInflater;
    private List<View> mListViews;
    private RelativeLayout rlShapes;
    private RelativeLayout rlShapeBg;
    private ImageView ivShape;
    private Handler mHandler = new Handler();
    private int type;
    private String imagePath;
    private boolean isFinish;
    private ImageView ivLaunchBg;
    private ImageView btnStart1;
    private ImageView btnStart2;
    private ImageView btnStart3;
    private ImageView btnStart4;
    private DisplayMetrics dm;
    /**
     * Computed after layout from the indicator widths, but not read anywhere shown.
     */
    private int mOffset = 0;// 动画图片偏移量
    private int mCurrIndex = 0;// 当前页卡编号
    private int mBmpW;// 动画图片宽度
    private Context mContext;

    private void initWelcomePage() {
        if (!PreferenceHelper.getBoolean(preferKey,firstUse)){
            //启动页停留后跳转
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    //跳转到主页
                    doStart(false);
                }
            }, 3000);
        }else{
            mLayoutInflater = LayoutInflater.from(mContext);
            rlShapes = (RelativeLayout) findViewById(R.id.rl_000_shapes);
            rlShapeBg = (RelativeLayout) findViewById(R.id.rl_000_shape_bg);
            ivShape = (ImageView) findViewById(R.id.iv_000_shape);
            // Widths are zero until layout has run, so they are read in a posted Runnable. A
            // 300-pixel background with a 20-pixel dot gives an offset of (300 - 20) / 2 = 140.
            rlShapes.post(new Runnable() {
                @Override
                public void run() {
                    int allW = rlShapeBg.getWidth();
                    int dotW = ivShape.getWidth();
                    mOffset = (allW - dotW) / 2;// 计算偏移量
                    mBmpW = dotW;// 获取图片宽度
                }
            });
            View view1 = mLayoutInflater.inflate(R.layout.activity_navigation_v1, null);
            View view2 = mLayoutInflater.inflate(R.layout.activity_navigation_v2, null);
            View view3 = mLayoutInflater.inflate(R.layout.activity_navigation_v3, null);
            View view4 = mLayoutInflater.inflate(R.layout.activity_navigation_v4, null);

            btnStart1 = (ImageView) view1.findViewById(R.id.iv_btn_page_1);
            btnStart2 = (ImageView) view2.findViewById(R.id.iv_btn_page_2);
            btnStart3 = (ImageView) view3.findViewById(R.id.iv_btn_page_3);
            btnStart4 = (ImageView) view4.findViewById(R.id.btn_awv4_start);

            // Each button gets its own listener instance, but all of them share the same ID
            // comparison logic.
            btnStart1.setOnClickListener(new ViewOnClick());
            btnStart2.setOnClickListener(new ViewOnClick());
            btnStart3.setOnClickListener(new ViewOnClick());
            btnStart4.setOnClickListener(new ViewOnClick());

            // Page order in this list is the swipe order in the ViewPager.
            mListViews = new ArrayList<>();
            mListViews.add(view1);
            mListViews.add(view2);
            mListViews.add(view3);
            mListViews.add(view4);

            vpWelcome = (ViewPager) findViewById(R.id.vp_aw);
            vpWelcome.setAdapter(new WelPageAdapter(mListViews));
            vpWelcome.setCurrentItem(0);

            // The indicator and pager stay hidden for one second and then appear together.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rlShapes.setVisibility(View.VISIBLE);
                    vpWelcome.setVisibility(View.VISIBLE);
                }
            }, 1000);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending three-second start and the one-second reveal, so neither runs after
        // the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void doStart(boolean isFirstLogin) {
        // Clearing the flag here sends every later launch down the delayed path, whichever branch
        // led to this call.
        PreferenceHelper.saveBoolean(preferKey, false);
        Intent homeIntent = new Intent(mContext, MainActivity.class);
        startActivity(homeIntent);
        finish();
    }

    private class ViewOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == btnStart1.getId()) {
                doStart(true);
            } else if (v.getId() == btnStart3.getId()) {
                doStart(true);
            } else if (v.getId() == btnStart2.getId()) {
                doStart(true);
            } else if (v.getId() == btnStart4.getId()) {
                doStart(true);
            }
        }
    }


}
