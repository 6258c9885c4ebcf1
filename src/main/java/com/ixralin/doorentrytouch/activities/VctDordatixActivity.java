/*
 * Drawer-based activity that shows one of two Dordatix fragments in a single container, opening on
 * the first page when created fresh. loadPage swaps pages through the fragment manager captured in
 * the constructor and adds each swap to the back stack. popBackStack steps back one page, while
 * the hardware BACK key does nothing here.
 */
package com.ixralin.doorentrytouch.activities;

import dordatix.Dordatix10Fragment;
import dordatix.Dordatix20Fragment;
import app.base.BaseFragment;
import app.log.GraylogClient;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.AttrIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.ViewIds;

/**
 * Hosts the Dordatix pages. It is reached from the home screen with a cleared task.
 */
public class VctDordatixActivity extends VctDrawerActivity {
    private FragmentManager fragmentManager;

    public VctDordatixActivity() {
        super();

        // Captured once at construction, and every transaction in loadPage runs on this same
        // manager.
        this.fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeaderVisible(true);
        resetNavigationButtons();
        setTitle(getString(AppResourceIds.resN4));
        // Inflates the page layout into the drawer's coordinator layout, so the fragment container
        // that loadPage replaces exists before the first transaction.
        getLayoutInflater().inflate(StringIds.stringUpperJ, coordinatorLayout, true);

        // Only on a fresh start: after recreation the fragment manager restores the shown page and
        // its back stack, and loading again would stack a duplicate page.
        if (savedInstanceState == null) {
            loadPage("Dordatix10");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Recognizes only "Dordatix10" and "Dordatix20". Each call replaces the container and joins the
     * back stack, so popBackStack returns to the previous page.
     */
    public void loadPage(String page) {
        BaseFragment fragment = null;

        switch (page) {
            case "Dordatix10":
                fragment = new Dordatix10Fragment();
                break;
            case "Dordatix20":
                fragment = new Dordatix20Fragment();
                break;
        }

        GraylogClient.info("VctDordatixActivity", "Loading page: " + page);
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        // The four animations cover enter, exit, pop-enter and pop-exit, so a pop plays the last
        // pair.
        transaction.setCustomAnimations(AttrIds.attrLowerb, AttrIds.attrLowerc, AttrIds.attrLowerd, AttrIds.attrLowere);
        transaction.replace(ViewIds.viewUpperU, fragment).addToBackStack(null);
        transaction.commit();
    }

    public void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Left empty and super is not called, so BACK is ignored and leaving a page goes only through
     * popBackStack.
     */
    @Override
    public void onBackPressed() {

    }
}
