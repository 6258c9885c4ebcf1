/*
 * Gathers resource ids under names, mostly strings but also many layouts. Fixed literal string ids
 * come first, then fields read from R.string and R.layout when the class initializes. Neither a
 * field's name nor this class's name tells which resource type the field holds; only its
 * initializer does. Each lookup must match that R type, so layout ids go to an inflater and string
 * ids to getString.
 */
package com.ixralin.doorentrytouch;

// Raw resource ids; each field name carries its id in hex.
public abstract class StringIds {
    /**
     * 2131493015 is 0x7f0c0097, and each following field adds one up to 0x7f0c00aa. The block then
     * skips to 0x7f0c00ad.
     */
    public static int string7f0c0097 = 2131493015;
    public static int string7f0c0098 = 2131493016;
    public static int string7f0c0099 = 2131493017;
    public static int string7f0c009a = 2131493018;
    public static int string7f0c009b = 2131493019;
    public static int string7f0c009c = 2131493020;
    public static int string7f0c009d = 2131493021;
    public static int string7f0c009e = 2131493022;
    public static int string7f0c009f = 2131493023;
    public static int string7f0c00a0 = 2131493024;
    public static int string7f0c00a1 = 2131493025;
    public static int string7f0c00a2 = 2131493026;
    public static int string7f0c00a3 = 2131493027;
    public static int string7f0c00a4 = 2131493028;
    public static int string7f0c00a5 = 2131493029;
    public static int string7f0c00a6 = 2131493030;
    public static int string7f0c00a7 = 2131493031;
    public static int string7f0c00a8 = 2131493032;
    public static int string7f0c00a9 = 2131493033;
    public static int string7f0c00aa = 2131493034;
    public static int string7f0c00ad = 2131493037;
    public static int string7f0c00ae = 2131493038;
    public static int string7f0c00af = 2131493039;
    public static int string7f0c00b7 = 2131493047;
    public static int string7f0c00b8 = 2131493048;
    public static int string7f0c00ba = 2131493050;
    /**
     * The order breaks here: 0x7f0c0031 sits between 00ba and 00be. The ids then restart at
     * 0x7f0c0035, so code must not rely on this block being sorted.
     */
    public static int string7f0c0031 = 2131492913;
    public static int string7f0c00be = 2131493054;
    public static int string7f0c0035 = 2131492917;
    public static int string7f0c0036 = 2131492918;
    public static int string7f0c0037 = 2131492919;
    public static int string7f0c0038 = 2131492920;
    public static int string7f0c0039 = 2131492921;
    public static int string7f0c003a = 2131492922;
    public static int string7f0c003b = 2131492923;
    public static int string7f0c003c = 2131492924;
    /**
     * The seventeen fields from 0x7f0c0086 to 0x7f0c0096 run consecutively, ending one below the
     * 0x7f0c0097 that opens the block.
     */
    public static int string7f0c0086 = 2131492998;
    public static int string7f0c0087 = 2131492999;
    public static int string7f0c0088 = 2131493000;
    public static int string7f0c0089 = 2131493001;
    public static int string7f0c008a = 2131493002;
    public static int string7f0c008b = 2131493003;
    public static int string7f0c008c = 2131493004;
    public static int string7f0c008d = 2131493005;
    public static int string7f0c008e = 2131493006;
    public static int string7f0c008f = 2131493007;
    public static int string7f0c0090 = 2131493008;
    public static int string7f0c0091 = 2131493009;
    public static int string7f0c0092 = 2131493010;
    public static int string7f0c0093 = 2131493011;
    public static int string7f0c0094 = 2131493012;
    public static int string7f0c0095 = 2131493013;
    public static int string7f0c0096 = 2131493014;
    /**
     * aboutFragment holds R.layout.fragment_about, a layout id. Like activityDrawer two fields
     * down, it belongs in an inflater or setContentView, not a string lookup.
     */
    public static int aboutFragment = R.layout.fragment_about;
    public static int accountInfoTitle = R.string.accountInfoTitle;
    public static int accountSettingsTitle = R.string.accountSettingsTitle;
    public static int activationsTitle = R.string.activationsTitle;
    public static int activityDrawer = R.layout.activity_drawer;
    /**
     * The checked and unchecked answering-machine messages are two distinct string ids, one for
     * each of the two states.
     */
    public static int answeringMachineCheckedMessage = R.string.answeringMachineCheckedMessage;
    public static int answeringMachineTitle = R.string.answeringMachineTitle;
    public static int answeringMachineUncheckedMessage = R.string.answeringMachineUncheckedMessage;
    public static int authorizationsTitle = R.string.authorizationsTitle;
    public static int callFailed = R.string.callFailed;
    public static int cannotCallMyself = R.string.cannotCallMyself;
    public static int check_email = R.string.check_email;
    public static int contractLinkText = R.string.contractLinkText;
    /**
     * countrySpinnerItem, deleteAccountLayout and deviceListItem hold layout ids even though they
     * sit among strings.
     */
    public static int countrySpinnerItem = R.layout.item_country;
    public static int deleteAccountLayout = R.layout.fragment_delete_account;
    public static int deviceListItem = R.layout.item_device;
    public static int errorFirstLabel = R.string.errorFirstLabel;
    public static int errorSecondLabel = R.string.errorSecondLabel;
    /**
     * The four error_ fields hold separate strings for connection, SSL date-time, SSL handshake
     * and timeout errors.
     */
    public static int error_connection = R.string.error_connection;
    public static int error_ssl_date_time = R.string.error_ssl_date_time;
    public static int error_ssl_handshake = R.string.error_ssl_handshake;
    public static int error_timeout = R.string.error_timeout;
    /**
     * federatedLayout and federationConfirmLayout are layouts, while federationErrorMessage and
     * federationTitle are strings.
     */
    public static int federatedLayout = R.layout.fragment_federated;
    public static int federationConfirmLayout = R.layout.fragment_federation_confirm;
    public static int federationErrorMessage = R.string.federationErrorMessage;
    public static int federationTitle = R.string.federationTitle;
    /**
     * fragmentUpdateUser and helpFragment, three fields apart, both hold layout ids.
     */
    public static int fragmentUpdateUser = R.layout.fragment_update_user;
    public static int gatewaySettingsTitle = R.string.gatewaySettingsTitle;
    public static int gsmCallOngoing = R.string.gsmCallOngoing;
    public static int helpFragment = R.layout.fragment_help;
    public static int invalid_input = R.string.invalid_input;
    public static int invitation_message = R.string.invitation_message;
    public static int invitation_not_found_message = R.string.invitation_not_found_message;
    public static int invitation_not_found_title = R.string.invitation_not_found_title;
    public static int loginFailed = R.string.loginFailed;
    public static int login_title = R.string.login_title;
    public static int noNetwork = R.string.noNetwork;
    public static int notRegistered = R.string.notRegistered;
    public static int optionsHeaderText = R.string.optionsHeaderText;
    public static int optionsHeaderTitle = R.string.optionsHeaderTitle;
    public static int privacyNotAccepted = R.string.privacyNotAccepted;
    /**
     * privacyPolicyLink holds a string resource id, not the link itself; the link text only comes
     * from resolving it.
     */
    public static int privacyPolicyLink = R.string.privacyPolicyLink;
    /**
     * reportProblemFragment is a layout id, like the fields just above it that are strings are
     * not.
     */
    public static int reportProblemFragment = R.layout.fragment_report_problem;
    public static int reset_password_message = R.string.reset_password_message;
    public static int reset_password_title = R.string.reset_password_title;
    public static int serverError = R.string.serverError;
    public static int server_error_title = R.string.server_error_title;
    /**
     * From here to the end every field is a layout id: slideToTrigLayout, the four lower-case
     * fields, the five upper-case fields, userListItem and usersDevicesFragment.
     */
    public static int slideToTrigLayout = R.layout.view_slide_to_trig;
    public static int stringLowerk = R.layout.fragment_account_created;
    public static int stringLowert = R.layout.fragment_action_ok;
    public static int stringLowery = R.layout.fragment_change_password;
    public static int stringLowerz = R.layout.fragment_error;
    public static int stringUpperJ = R.layout.activity_partner;
    public static int stringUpperR = R.layout.activity_tutorial;
    /**
     * stringUpperS, stringUpperT and stringUpperU hold tutorial_page_1 to tutorial_page_3 in
     * order, following stringUpperR's activity_tutorial.
     */
    public static int stringUpperS = R.layout.tutorial_page_1;
    public static int stringUpperT = R.layout.tutorial_page_2;
    public static int stringUpperU = R.layout.tutorial_page_3;
    public static int userListItem = R.layout.item_user;
    public static int usersDevicesFragment = R.layout.fragment_users_devices;
}
