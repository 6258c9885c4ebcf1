/*
 * Collects drawable resource ids under names: fifty-five fixed literals, then thirty-one fields
 * copied from R.drawable when the class initializes. The named fields cover backgrounds,
 * call-quality, door-lock and status icons, tutorial images and two main-button images. Every
 * field is public, static and non-final, so any code can overwrite an id at run time, and none is
 * a compile-time constant.
 */
package com.ixralin.doorentrytouch;

// Raw resource ids; each field name carries its id in hex.
public abstract class DrawableIds {
    /**
     * Each literal equals the hex in its name: 2131230967 is 0x7f0800f7, and the next field adds
     * one. These values are never re-read from R, so they match only while resources keep these
     * numbers.
     */
    public static int drawable7f0800f7 = 2131230967;
    public static int drawable7f0800f8 = 2131230968;
    public static int drawable7f0800f9 = 2131230969;
    public static int drawable7f0800fa = 2131230970;
    public static int drawable7f0800fb = 2131230971;
    public static int drawable7f0800fc = 2131230972;
    public static int drawable7f0800fd = 2131230973;
    public static int drawable7f080101 = 2131230977;
    public static int drawable7f080102 = 2131230978;
    public static int drawable7f080109 = 2131230985;
    public static int drawable7f08010a = 2131230986;
    public static int drawable7f08010b = 2131230987;
    public static int drawable7f08010c = 2131230988;
    public static int drawable7f08010d = 2131230989;
    public static int drawable7f08010e = 2131230990;
    public static int drawable7f080110 = 2131230992;
    public static int drawable7f080113 = 2131230995;
    public static int drawable7f080114 = 2131230996;
    public static int drawable7f080117 = 2131230999;
    public static int drawable7f080119 = 2131231001;
    public static int drawable7f08011a = 2131231002;
    public static int drawable7f08011c = 2131231004;
    public static int drawable7f08011d = 2131231005;
    /**
     * For the next several fields the literals leave rising order, alternating between 0x7f08017b
     * to 0x7f080180 and low ids such as 0x7f08007a. A search over this block therefore cannot
     * assume sorted values.
     */
    public static int drawable7f08017b = 2131231099;
    public static int drawable7f08017c = 2131231100;
    public static int drawable7f08017d = 2131231101;
    public static int drawable7f08007a = 2131230842;
    public static int drawable7f08017e = 2131231102;
    public static int drawable7f08007e = 2131230846;
    public static int drawable7f08017f = 2131231103;
    public static int drawable7f080081 = 2131230849;
    public static int drawable7f080180 = 2131231104;
    public static int drawable7f08008a = 2131230858;
    public static int drawable7f080094 = 2131230868;
    public static int drawable7f080095 = 2131230869;
    public static int drawable7f08009b = 2131230875;
    public static int drawable7f08009d = 2131230877;
    public static int drawable7f0800a1 = 2131230881;
    public static int drawable7f0800c6 = 2131230918;
    public static int drawable7f0800de = 2131230942;
    public static int drawable7f0800e6 = 2131230950;
    public static int drawable7f0800e9 = 2131230953;
    public static int drawable7f0800ea = 2131230954;
    public static int drawable7f0800eb = 2131230955;
    public static int drawable7f0800ec = 2131230956;
    public static int drawable7f0800ed = 2131230957;
    public static int drawable7f0800ee = 2131230958;
    public static int drawable7f0800ef = 2131230959;
    public static int drawable7f0800f0 = 2131230960;
    public static int drawable7f0800f1 = 2131230961;
    public static int drawable7f0800f2 = 2131230962;
    public static int drawable7f0800f3 = 2131230963;
    public static int drawable7f0800f4 = 2131230964;
    public static int drawable7f0800f5 = 2131230965;
    public static int drawable7f0800f6 = 2131230966;
    /**
     * The success and failure backgrounds are two distinct drawables, so showing an outcome means
     * picking one of the two fields.
     */
    public static int activationFailedBackground = R.drawable.bg_activation_failed;
    public static int activationSuccessBackground = R.drawable.bg_activation_success;
    public static int callIssueWarning = R.drawable.ic_call_issue_warning;
    /**
     * The five call-quality icons are separate fields, not an array, so choosing one by level
     * needs an explicit mapping. Adding an offset to callQuality1 would rely on an id order that
     * nothing here sets.
     */
    public static int callQuality1 = R.drawable.ic_call_quality_1;
    public static int callQuality2 = R.drawable.ic_call_quality_2;
    public static int callQuality3 = R.drawable.ic_call_quality_3;
    public static int callQuality4 = R.drawable.ic_call_quality_4;
    public static int callQuality5 = R.drawable.ic_call_quality_5;
    public static int collapseIcon = R.drawable.ic_collapse;
    /**
     * Each of the four door-lock icons (failure, grabbed, idle, success) has its own R.drawable
     * id. Displaying a state means choosing the matching field.
     */
    public static int doorLockFailure = R.drawable.ic_door_lock_failure;
    public static int doorLockGrabbed = R.drawable.ic_door_lock_grabbed;
    public static int doorLockIdle = R.drawable.ic_door_lock_idle;
    public static int doorLockSuccess = R.drawable.ic_door_lock_success;
    public static int drawableLowerg = R.drawable.ic_error_action;
    public static int drawableLowerj = R.drawable.drawer_divider;
    /**
     * These three hold tutorial_image_1 to tutorial_image_3 in that order. The field after them
     * holds the action header icon.
     */
    public static int drawableUpperQ = R.drawable.tutorial_image_1;
    public static int drawableUpperR = R.drawable.tutorial_image_2;
    public static int drawableUpperS = R.drawable.tutorial_image_3;
    public static int drawableUpperT = R.drawable.ic_action_header;
    public static int drawableUpperW = R.drawable.ic_error;
    public static int expandIcon = R.drawable.ic_expand;
    /**
     * mainButtonDefault and mainButtonDordatix point at two different images, ic_main_button and
     * ic_main_button_partner.
     */
    public static int mainButtonDefault = R.drawable.ic_main_button;
    public static int mainButtonDordatix = R.drawable.ic_main_button_partner;
    public static int messageIconDefault = R.drawable.ic_message;
    public static int messageIconOther = R.drawable.ic_message_other;
    public static int noVideo = R.drawable.ic_no_video;
    public static int notificationIcon = R.drawable.ic_notification;
    public static int optionsImage = R.drawable.ic_options;
    public static int slideTab = R.drawable.ic_slide_tab;
    /**
     * statusActionNeeded and statusOk hold two separate status icons.
     */
    public static int statusActionNeeded = R.drawable.ic_status_action_needed;
    public static int statusOk = R.drawable.ic_status_ok;
}
