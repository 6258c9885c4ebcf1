// Stand-in for the Linphone SDK interface org.linphone.core.CoreListener (not served); all callbacks default to doing nothing.
package org.linphone.core;

/**
 * Every callback has an empty default here; in Linphone they are abstract, with empty bodies only
 * in CoreListenerStub.
 */
public interface CoreListener {
    /**
     * Core here never fires this, though Linphone fires it for every call it creates, whether
     * incoming or outgoing.
     */
    default void onCallCreated(Core core, Call call) {}
    default void onCallEncryptionChanged(Core core, Call call, boolean on, String authentication_token) {}
    default void onCallLogUpdated(Core core, CallLog callLog) {}
    default void onCallStateChanged(Core core, Call call, Call.State state, String message) {}
    default void onCallStatsUpdated(Core core, Call call, CallStats stats) {}
    default void onConfiguringStatus(Core core, ConfiguringState state, String message) {}
    default void onGlobalStateChanged(Core core, GlobalState state, String message) {}
    default void onInfoReceived(Core core, Call call, InfoMessage info) {}
    default void onMessageReceived(Core core, ChatRoom room, ChatMessage message) {}
    default void onNotifyReceived(Core core, Event event, String notifiedEvent, Content body) {}
    default void onPublishStateChanged(Core core, Event event, PublishState state) {}
    default void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message) {}
    default void onAccountAdded(Core core, Account account) {}
    /**
     * Core here never fires this, unlike Linphone, which reports each account registration change
     * through it as well as through onRegistrationStateChanged.
     */
    default void onAccountRegistrationStateChanged(Core core, Account account, RegistrationState state, String message) {}
    default void onAccountRemoved(Core core, Account account) {}
    default void onAudioDeviceChanged(Core core, AudioDevice audioDevice) {}
    default void onAudioDevicesListUpdated(Core core) {}
    default void onAuthenticationRequested(Core core, AuthInfo authInfo, AuthMethod method) {}
    default void onBuddyInfoUpdated(Core core, Friend friend) {}
    default void onCallGoclearAckSent(Core core, Call call) {}
    default void onCallIdUpdated(Core core, String previousCallId, String callId) {}
    default void onCallReceiveMasterKeyChanged(Core core, Call call, String receiveMasterKey) {}
    default void onCallSendMasterKeyChanged(Core core, Call call, String sendMasterKey) {}
    default void onChatRoomEphemeralMessageDeleted(Core core, ChatRoom chatRoom) {}
    default void onChatRoomRead(Core core, ChatRoom chatRoom) {}
    default void onChatRoomSessionStateChanged(Core core, ChatRoom chatRoom, Call.State state, String message) {}
    default void onChatRoomStateChanged(Core core, ChatRoom chatRoom, ChatRoom.State state) {}
    default void onChatRoomSubjectChanged(Core core, ChatRoom chatRoom) {}
    default void onConferenceInfoReceived(Core core, ConferenceInfo conferenceInfo) {}
    default void onConferenceStateChanged(Core core, Conference conference, Conference.State state) {}
    default void onDefaultAccountChanged(Core core, Account account) {}
    default void onDtmfReceived(Core core, Call call, int dtmf) {}
    default void onEcCalibrationAudioInit(Core core) {}
    default void onEcCalibrationAudioUninit(Core core) {}
    default void onEcCalibrationResult(Core core, EcCalibratorStatus status, int delayMs) {}
    /**
     * Core here fires neither this nor onLastCallEnded, whereas Linphone signals the first call
     * starting and the last call ending.
     */
    default void onFirstCallStarted(Core core) {}
    default void onFriendListCreated(Core core, FriendList list) {}
    default void onFriendListRemoved(Core core, FriendList list) {}
    default void onImeeUserRegistration(Core core, boolean status, String userId, String info) {}
    default void onIsComposingReceived(Core core, ChatRoom chatRoom) {}
    default void onLastCallEnded(Core core) {}
    default void onLogCollectionUploadProgressIndication(Core core, int offset, int total) {}
    default void onLogCollectionUploadStateChanged(Core core, Core.LogCollectionUploadState state, String info) {}
    default void onMessageReceivedUnableDecrypt(Core core, ChatRoom chatRoom, ChatMessage message) {}
    default void onMessageSent(Core core, ChatRoom chatRoom, ChatMessage message) {}
    default void onMessagesReceived(Core core, ChatRoom chatRoom, ChatMessage[] messages) {}
    /**
     * setNetworkReachable here does not fire this, whereas Linphone calls it when reachability
     * changes.
     */
    default void onNetworkReachable(Core core, boolean reachable) {}
    default void onNewAlertTriggered(Core core, Alert alert) {}
    default void onNewMessageReaction(Core core, ChatRoom chatRoom, ChatMessage message, ChatMessageReaction reaction) {}
    default void onNewSubscriptionRequested(Core core, Friend friend, String url) {}
    default void onNotifyPresenceReceived(Core core, Friend friend) {}
    default void onNotifyPresenceReceivedForUriOrTel(Core core, Friend friend, String uriOrTel, PresenceModel model) {}
    default void onNotifySent(Core core, Event event, Content body) {}
    default void onPreviewDisplayErrorOccurred(Core core, int errorCode) {}
    default void onPublishReceived(Core core, Event event, String notifiedEvent, Content body) {}
    default void onPushNotificationReceived(Core core, String payload) {}
    default void onQrcodeFound(Core core, String result) {}
    default void onReactionRemoved(Core core, ChatRoom chatRoom, ChatMessage message, Address address) {}
    default void onReferReceived(Core core, String referTo) {}
    default void onSubscribeReceived(Core core, Event event, String subscribeEvent, Content body) {}
    default void onSubscriptionStateChanged(Core core, Event event, SubscriptionState state) {}
    default void onTransferStateChanged(Core core, Call transfered, Call.State callState) {}
    default void onVersionUpdateCheckResultReceived(Core core, VersionUpdateCheckResult result, String version, String url) {}
}
