/*
 * Names whose toString() value the API classes pass as each Request's second argument.
 */
package api;

public enum Endpoint {
    Sign,
    User,
    Plant,
    Gw,
    Invitation,
    UserInvitation,
    UserInvitations,
    PushNotification,
    EmailNotification,
    OpenMsg,
    SipUser,
    TLS,
    EliotFederation
}
