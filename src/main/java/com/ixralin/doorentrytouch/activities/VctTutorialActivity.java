/*
 * Three-page tutorial pager in which each page is a TutorialFragment with its own layout. A single
 * image outside the pager switches to the matching drawable whenever a page is selected. BACK goes
 * back one page, but on the first page it starts the logout procedure and shows an overlay.
 * onFinished then hides the overlay and returns to the welcome screen. goToNextPage advances one
 * page and stops at the last one.
 */
package com.ixralin.doorentrytouch.activities;

import app.procedure.LogoutProcedureWatcher;
import app.base.BaseFragment;
import app.log.GraylogClient;

import telrodor.ui.TutorialFragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixralin.doorentrytouch.DrawableIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.ViewIds;

@SuppressWarnings("deprecation")
public class VctTutorialActivity extends FragmentActivity implements LogoutProcedureWatcher.OnFinishedListener {
    /**
     * Parallel to imageIds: index i gives the layout of page i and the image shown when that page
     * is selected, so both arrays must keep the same length.
     */
    private static final int[] pageLayouts = new int[]{
            StringIds.stringUpperS,
            StringIds.stringUpperT,
            StringIds.stringUpperU,
    };

    private static final int[] imageIds = new int[]{
            DrawableIds.drawableUpperQ,
            DrawableIds.drawableUpperR,
            DrawableIds.drawableUpperS,
    };

    private ViewPager pager;
    private TutorialPagerAdapter adapter;
    private ImageView imageView;
    private ViewGroup logoutOverlay;

    private LogoutProcedureWatcher logoutManager = new LogoutProcedureWatcher("VctTutorialActivity", this);

    /**
     * Static accessors through which the anonymous page listener reaches the image view and the
     * arrays.
     */
    static ImageView getImageView(VctTutorialActivity activity) {
        return activity.imageView;
    }

    static int[] getPageLayouts() {
        return pageLayouts;
    }

    static int[] getImageIds() {
        return imageIds;
    }

    @Override
    public void onBackPressed() {
        // On the first page BACK does not leave the activity; it starts logout instead.
        if (this.pager.getCurrentItem() == 0) {
            GraylogClient.debug("VctTutorialActivity", "Do Logout");
            this.logoutManager.startProcedure(this);

            // The overlay stays visible until onFinished hides it.
            logoutOverlay.setVisibility(View.VISIBLE);
        } else {
            // Otherwise, select the previous step.
            this.pager.setCurrentItem(this.pager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(StringIds.stringUpperR);

        this.pager = (ViewPager) this.findViewById(ViewIds.viewUpperA2);
        this.adapter = new TutorialPagerAdapter(getSupportFragmentManager());
        this.pager.setAdapter(this.adapter);
        this.imageView = (ImageView) this.findViewById(ViewIds.viewUpperX0);

        logoutOverlay = (ViewGroup) findViewById(ViewIds.viewUpperB2);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A negative position falls back to image 0.
                if (position < 0 || position > VctTutorialActivity.getImageIds().length) {
                    position = 0;
                }
                VctTutorialActivity.getImageView(VctTutorialActivity.this).setImageResource(
                        VctTutorialActivity.getImageIds()[position]
                );
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onFinished() {
        logoutOverlay.setVisibility(View.GONE);
        GraylogClient.debug("VctTutorialActivity", "Logout Management");

        BaseFragment.logoutToWelcome(this);
    }

    public void goToNextPage() {
        // Does nothing on the last page. Example: with three pages, a call on index 2 leaves the
        // pager where it is.
        if (pager.getCurrentItem() < pageLayouts.length - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    private class TutorialPagerAdapter extends FragmentPagerAdapter {
        /**
         * Caches one fragment per page, so getItem reuses an instance once created.
         */
        TutorialFragment[] fragments;

        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragments = new TutorialFragment[pageLayouts.length];
        }

        @Override
        public int getCount() {
            return pageLayouts.length;
        }

        @Override
        public Fragment getItem(int position) {
            GraylogClient.debug("VctTutorialActivity", "Tutorial page " + position);

            // A negative position is treated as page 0.
            if (position < 0 || position > pageLayouts.length) {
                position = 0;
            }

            TutorialFragment fragment = this.fragments[position];

            if (fragment == null) {
                fragment = new TutorialFragment();
            }

            // The layout is set on every call, including for a cached fragment.
            fragment.setLayout(pageLayouts[position]);
            this.fragments[position] = fragment;
            return fragment;
        }
    }
}
