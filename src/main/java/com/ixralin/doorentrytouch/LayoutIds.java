/*
 * Names layout resource ids for fragments, list items, an activity and a rating view, each meant
 * for inflation. One literal id comes first, and the rest are read from R.layout when the class
 * initializes.
 */
package com.ixralin.doorentrytouch;

// Raw resource ids; each field name carries its id in hex.
public abstract class LayoutIds {
    /**
     * 2130903040 equals 0x7f030000, with the low sixteen bits zero. Like the other literals, it is
     * never checked against R.
     */
    public static int layout7f030000 = 2130903040;
    public static int accountInfoFragment = R.layout.fragment_account_info;
    public static int accountSettingsFragment = R.layout.fragment_account_settings;
    public static int activationItem = R.layout.item_activation;
    public static int activationsFragment = R.layout.fragment_activations;
    public static int activityLinphone = R.layout.activity_linphone;
    public static int answeringMachineFragment = R.layout.fragment_answering_machine;
    public static int answeringMachineItem = R.layout.item_answering_machine;
    public static int authorizationsFragment = R.layout.fragment_authorizations;
    public static int fragmentFederationStart = R.layout.fragment_federation_start;
    public static int fragmentFederationTecConfirm = R.layout.fragment_federation_tec_confirm;
    public static int fragmentGatewaySettings = R.layout.fragment_gateway_settings;
    public static int fragmentHomepage = R.layout.fragment_homepage;
    public static int lockItem = R.layout.item_lock;
    public static int ratingView = R.layout.view_rating;
    public static int termsAndConditionsFragment = R.layout.fragment_terms;
}
