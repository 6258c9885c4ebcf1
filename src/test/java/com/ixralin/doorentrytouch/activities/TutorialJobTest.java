/*
 * Follows a first run: VctAssociateNewPlantActivity finishes and starts VctTutorialActivity, whose
 * pages are driven through their own buttons, and OK on the last page starts the association
 * activity again with tutorial_shown true, which then stays open with NewPlantAssociationFragment.
 * Back presses then step the pager down to its first page, and one more shows a logout overlay
 * until the tutorial finishes and starts the welcome activity. The same tutorial instance is used
 * throughout, so its pager position carries over from the button clicks into the back presses.
 */
package com.ixralin.doorentrytouch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ixralin.doorentrytouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import telrodor.ui.NewPlantAssociationFragment;
import testing.AppHosts;

/** Job 11: the first run shows the tutorial, whose last page opens the association screen; back on its first page logs out. */
@RunWith(RobolectricTestRunner.class)
public class TutorialJobTest {

    /**
     * Finds the page fragment by the tag form FragmentPagerAdapter uses, "android:switcher:" +
     * pager id + ":" + position; a page not yet created has no such fragment, and the click
     * throws.
     */
    private static void click(VctTutorialActivity a, int page, int button) {
        a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tutorialPager + ":" + page)
                .getView().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstRunShowsTheTutorialWhoseOkOpensTheAssociation() {
        AppHosts.start();
        AppHosts.service();
        VctAssociateNewPlantActivity first = Robolectric.buildActivity(VctAssociateNewPlantActivity.class).setup().get();
        // Without the tutorial_shown extra, the association activity finishes at once and starts
        // the tutorial.
        assertTrue(first.isFinishing());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(VctTutorialActivity.class.getName(), next.getComponent().getClassName());

        VctTutorialActivity tutorial = Robolectric.buildActivity(VctTutorialActivity.class, next).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.tutorialPager);
        click(tutorial, 0, R.id.bNext);
        click(tutorial, 1, R.id.bNext);
        // Two next clicks from page 0 reach page 2, the last one.
        assertEquals(2, pager.getCurrentItem());
        click(tutorial, 2, R.id.bPrevious);
        assertEquals(1, pager.getCurrentItem());
        click(tutorial, 1, R.id.bNext);
        click(tutorial, 2, R.id.bOk);
        Intent association = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(VctAssociateNewPlantActivity.class.getName(), association.getComponent().getClassName());
        // getBooleanExtra defaults to false, so a missing extra fails the check.
        assertTrue(association.getBooleanExtra("tutorial_shown", false));

        VctAssociateNewPlantActivity second = Robolectric.buildActivity(VctAssociateNewPlantActivity.class, association).setup().get();
        assertTrue(!second.isFinishing());
        assertTrue(second.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NewPlantAssociationFragment));

        // The pager is still on page 2 after OK, so two back presses step it to 1 and then 0
        // instead of closing the activity.
        tutorial.onBackPressed();
        tutorial.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        // A third back press on page 0 starts the logout, with the overlay shown while it runs.
        tutorial.onBackPressed();
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.logoutOverlay).getVisibility());
        AppHosts.await(() -> tutorial.isFinishing());
        // The overlay is hidden again by the time the activity finishes.
        assertEquals(View.GONE, tutorial.findViewById(R.id.logoutOverlay).getVisibility());
        assertEquals(VctWelcomeActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }
}
