/*
 * Starts the app as the launcher would: it resolves the one MAIN/LAUNCHER activity declared for
 * the package, builds that class by name and runs it through setup. It then walks the shown view
 * tree, taking each TextView's text or, when that is empty, its hint, prints the list, and asserts
 * that a visible WelcomeFragment and the expected labels are on screen. The printed list only
 * shows the first screen in the test output; the assertions do not depend on it.
 */
package com.ixralin.doorentrytouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.telrodor.userupdate.WelcomeFragment;
import testing.AppHosts;

/** The start: Android launches the app's MAIN/LAUNCHER activity from the manifest; prints the first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void launcherShowsWelcome() throws Exception {
        AppHosts.start();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the application declared for the app, so this confirms that class is
        // VctApplication.
        assertTrue(app instanceof VctApplication);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher activity must resolve; with more, the choice of which to start
        // would be ambiguous.
        assertEquals(1, found.size());
        // Setting the class name turns the implicit intent into an explicit one, and NEW_TASK
        // matches a start from outside any task.
        main.setClassName(app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), main).setup().get();
        // Idling runs posted work, such as pending fragment transactions, before the screen is
        // read.
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":\n  " + String.join("\n  ", texts));
        // The cast requires the launcher activity to be a FragmentActivity; any other class fails
        // here with a ClassCastException.
        assertTrue(((FragmentActivity) activity).getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WelcomeFragment && f.isVisible()));
        assertTrue(texts.toString(), texts.containsAll(List.of("Welcome", "Email", "Password", "Create an account")));
    }

    private static void collect(View v, List<String> out) {
        // Returning early skips a hidden view together with all its children.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Empty text falls back to the hint, and a view with neither text nor hint adds
            // nothing.
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) out.add(s.toString());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
