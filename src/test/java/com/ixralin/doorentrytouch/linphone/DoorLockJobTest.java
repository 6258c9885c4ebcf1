/*
 * Drives the door-lock and activation controls of the home screen against a registered SIP plant,
 * and checks both the frames recorded in sip.sent and the drawable each control shows afterwards.
 * Setup saves a plant with two devices, starts SIP and then the home activity, and waits for the
 * homepage. lockSlider and tabIcon read the current fragment's views again on each call. The
 * expected frames end in the two address strings given to the matching device, "4" and "12" giving
 * 412 and "1" and "5" giving 15.
 */
package com.ixralin.doorentrytouch.linphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import app.fragments.ActivationsFragment;
import app.fragments.HomepageFragment;
import com.ixralin.doorentrytouch.DrawableIds;
import com.ixralin.doorentrytouch.ViewIds;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.RegistrationState;
import org.robolectric.RobolectricTestRunner;

import testing.SipPlant;

@RunWith(RobolectricTestRunner.class)
public class DoorLockJobTest {
    private final SipPlant sip = new SipPlant();

    @Before
    public void plant() throws Exception {
        sip.save();
        // Devices are added after save() and before startSip(), so the service starts with both of
        // them already stored.
        sip.device(10060L, "4", "12", "Front door");
        sip.device(2009L, "1", "5", "Garage");
        sip.startSip();
        sip.startHome(null);
        // The homepage appears asynchronously, so lockSlider would find no lock list before this
        // wait.
        SipPlant.await(() -> sip.home.get().getCurrentFragment() instanceof HomepageFragment);
    }

    @After
    public void stop() {
        sip.stop();
    }

    private View lockSlider() {
        // The lookup is scoped to locksLayout, so any other slideToTrig view elsewhere in the
        // fragment is not returned.
        return sip.home.get().getCurrentFragment().getView().findViewById(ViewIds.locksLayout).findViewById(ViewIds.slideToTrig);
    }

    private static int tabIcon(View slider) {
        ImageView tab = (ImageView) ((ViewGroup) slider.findViewById(ViewIds.slideTab)).getChildAt(0);
        // The Robolectric shadow gives the resource id the drawable was loaded from, which the
        // tests compare against DrawableIds.
        return shadowOf(tab.getDrawable()).getCreatedFromResId();
    }

    /** Sliding a lock of the homepage list sends its start and stop frames to the gateway and shows success. */
    @Test
    public void homepageLockOpens() {
        View slider = lockSlider();
        SipPlant.slide(slider);
        SipPlant.await(() -> tabIcon(slider) == DrawableIds.doorLockSuccess);
        // The list must contain exactly two frames in this order; any extra frame fails the test.
        assertEquals(Arrays.asList("*8*19*412##", "*8*20*412##"), sip.sent);
    }

    /** While not registered nothing is sent and the slider shows the failure at once. */
    @Test
    public void lockFailsWhileNotRegistered() {
        sip.service.getCore().setNetworkReachable(false);
        // Registration leaves Ok asynchronously after the network is marked unreachable, so the
        // test waits before sliding.
        SipPlant.await(() -> sip.service.getRegistrationState() != RegistrationState.Ok);
        View slider = lockSlider();
        SipPlant.slide(slider);
        // This is checked straight after the slide with no wait, so the failure icon must be set
        // synchronously.
        assertEquals(DrawableIds.doorLockFailure, tabIcon(slider));
        assertEquals(0, sip.sent.size());
    }

    /** An activation (drawer item 1) is triggered by a press on its row; cid 2009 uses frames 21/22. */
    @Test
    public void activationRowTriggers() {
        // showFragment2 swaps fragments asynchronously, hence the wait that follows.
        sip.home.get().showFragment2(new ActivationsFragment());
        SipPlant.await(() -> sip.home.get().getCurrentFragment() instanceof ActivationsFragment);
        ListView list = sip.home.get().getCurrentFragment().getView().findViewById(ViewIds.activationsList);
        View row = list.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A DOWN followed by an UP at the same point, 50 ms apart, forms a press on the row and
        // not a swipe.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        View container = row.findViewById(ViewIds.activationContainer);
        SipPlant.await(() -> shadowOf(container.getBackground()).getCreatedFromResId() == DrawableIds.activationSuccessBackground);
        assertEquals(Arrays.asList("*8*21*15##", "*8*22*15##"), sip.sent);
    }
}
