/*
 * Drives door opening from a slide control. When the slider fires, it asks the Linphone service to
 * send the door-lock code for one device or for the current session. It then shows a success or
 * failure icon and, 2 s later, resets the slider to idle. A triggered flag shared by the trigger,
 * the feedback listener and the grab-state callback keeps grab icons from overwriting the result
 * icon meanwhile.
 */
package com.ixralin.doorentrytouch.linphone;

import app.log.GraylogClient;

import com.ixralin.doorentrytouch.DrawableIds;
import com.ixralin.doorentrytouch.widget.SlideToTrigView;
import com.ixralin.doorentrytouch.widget.SlidingTab;
import com.ixralin.myhomeplay.database.MhpDevice;

/**
* class to encapsulate door activation trigger
 */

public class DoorLockTrigger implements SlideToTrigView.TrigListener {

    private SlideToTrigView slider;
    private MhpDevice device;
    private boolean triggered = false;
    private static String TAG = "VctDoorLockTrigger";

    public DoorLockTrigger(SlideToTrigView slider){
        init (slider, null);
    }

    public DoorLockTrigger(SlideToTrigView slider, MhpDevice device){
        init(slider, device);
    }

    /**
     * A null device means the code is sent to the current session rather than to a specific
     * device.
     */
    private void init(SlideToTrigView slider, MhpDevice device){
        this.slider = slider;
        this.device = device;
        slider.setHoldOnTrig(true);
    }

    @Override
    public boolean onTrigger() {
        // Returns false without changing state when the Linphone service is not running; otherwise
        // it returns true, even if sending fails.
        VctLinphoneService linphoneService = VctLinphoneService.getInstance();
        if (linphoneService == null){
            return false;
        }

        triggered = true;
        String devid="", devaddr = null;
        long cid = 10060;
        // null = activation back to session
        if (device!=null){
            // Address is the device's dev prefix, or "2" when it has none, followed by its
            // address; a null dev with address 15 gives "215" and leaves devid empty.
            devaddr=(device.getDeviceDev() == null ? "2" : device.getDeviceDev()) + device.getDeviceAddr();
            cid=device.getCid();
            if (device.getDeviceDev() != null) {
                devid=device.getDeviceDev();
            }
        }

        GraylogClient.info(TAG,"Triggering Activation on " + (devaddr != null ? devaddr : "SESSION") + " CID: " + cid);
        // When the send cannot start, failure is reported at once through the same listener, so
        // the slider still shows failure and resets.
        if (!linphoneService.sendDoorLockCode(devid, devaddr, cid, feedbackListener)){
              feedbackListener.onResult(false);
        }

        return true;
    }

    private VctLinphoneService.SendResultListener feedbackListener = new VctLinphoneService.SendResultListener(){

        @Override
        public void onResult(boolean resultOK) {
            GraylogClient.debug(TAG, "Got feedback: " + resultOK);
            slider.setTabResources(0, resultOK ? DrawableIds.doorLockSuccess : DrawableIds.doorLockFailure);
            slider.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // slide back after 2 seconds
                    slider.reset();
                    slider.setTabResources(0, DrawableIds.doorLockIdle);
                    triggered = false;
                }
            }, 2000);

        }
    };

    @Override
    public void onStateChanged(SlidingTab tab, int state) {
        GraylogClient.debug(TAG, "Got grab state change: " + state + " while triggered? " + triggered);
        if (triggered) {
            return; // activation in progress: ignore grab changes
        }
        switch(state) { // 0 normal, 1 grabbed
            case 0:
                tab.setTabResources(0, DrawableIds.doorLockIdle);
                break;
            case 1:
                tab.setTabResources(0, DrawableIds.doorLockGrabbed);
                break;
        }
    }
}
