/*
 * Checks how a Firebase message handed to VctMessagingService makes the SIP service register
 * again. A receiver set up before each test counts registration broadcasts that report Progress.
 * pushAndExpectRegister compares that count from before and after a push, and waits for
 * registration to settle at Ok. Gateway filtering is checked by counting started services that
 * carry the push-management action.
 */
package com.ixralin.doorentrytouch.google;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.RegistrationState;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.SipPlant;

@RunWith(RobolectricTestRunner.class)
public class PushWakeUpJobTest {
    private final SipPlant sip = new SipPlant();
    private VctMessagingService fcm;

    @Before
    public void register() throws Exception {
        // The SIP side must be saved and started before the messaging service exists, so a push
        // always finds a service it can wake.
        sip.save().startSip();
        fcm = Robolectric.setupService(VctMessagingService.class);
        sip.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An intent without a "status" extra falls back to -1, which matches no Progress
                // value and is not counted.
                if (intent.getIntExtra("status", -1) == RegistrationState.Progress.toInt())
                    registers++;
            }
        }, new IntentFilter("com.ixralin.doorentrytouch.linphone.REGISTRATION_STATE_CHANGE"));
    }

    @After
    public void stop() {
        sip.stop();
    }

    /**
     * Only the receiver above raises this counter, once per Progress broadcast, and it is never
     * reset within a test.
     */
    private int registers;

    private long wakeUps() {
        // The count covers every service started since the test began, so it is cumulative across
        // the pushes of one test.
        return shadowOf(sip.app).getAllStartedServices().stream()
                .filter(i -> "com.ixralin.doorentrytouch.linphone.MANAGE_PUSH_NOTIF".equals(i.getAction())).count();
    }

    private void pushAndExpectRegister(RemoteMessage push) {
        // The count is taken before the push so that registrations from startup do not satisfy the
        // wait.
        int before = registers;
        fcm.onMessageReceived(push);
        sip.deliver();
        // Both conditions are needed: a new Progress proves that registration restarted, and Ok
        // proves that it finished.
        SipPlant.await(() -> registers > before && sip.service.getRegistrationState() == RegistrationState.Ok);
    }

    /** A push without data wakes the SIP service, which registers again so the pending call can arrive. */
    @Test
    public void emptyPushRegistersAgain() {
        pushAndExpectRegister(new RemoteMessage.Builder("push@fcm.example").build());
    }

    /** A call push names the door panel of a gateway: only this plant's gateway wakes the SIP service. */
    @Test
    public void callPushWakesOnlyForThisGateway() {
        fcm.onMessageReceived(new RemoteMessage.Builder("push@fcm.example")
                .addData("loc-args", "[\"MHT@OTHER1.sip.example\"]").build());
        // The panel of another gateway must start no service at all.
        assertEquals(0, wakeUps());
        pushAndExpectRegister(new RemoteMessage.Builder("push@fcm.example")
                .addData("loc-args", "[\"MHT@" + sip.gateway + ".sip.example\"]").build());
        // The total is 1 because the earlier push started nothing, so this push alone woke the
        // service.
        assertEquals(1, wakeUps());
    }
}
