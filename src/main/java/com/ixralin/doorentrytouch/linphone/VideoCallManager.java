/*
 * Connects one screen's call controls and video area to the linphone-based call service.
 * Broadcasts about registration, call state, call stats and SIP messages reach a receiver, which
 * turns them into view changes, snackbars and Listener callbacks. Most of the work goes through
 * updateCallState. It resolves the Call by id through the CallManager taken from the bound
 * VctLinphoneService, then sets the UI, wake lock, audio mode, speaker and mute to match the
 * state. Stats broadcasts feed a ten-sample running average of call quality, which is combined
 * with peak download bandwidth to choose the quality icon. The screen's lifecycle must be
 * forwarded: onResume rebuilds and acquires the video window, onPause releases it, and onDestroy
 * unregisters the receiver and unbinds the service.
 */
package com.ixralin.doorentrytouch.linphone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.DrawableIds;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.util.CompatibilityUtils;
import com.ixralin.doorentrytouch.util.PresenceMessage;
import com.ixralin.doorentrytouch.widget.FixedAspectGL2JNIView;
import com.ixralin.doorentrytouch.widget.FixedAspectSurfaceView;
import com.ixralin.doorentrytouch.widget.VctProgressBar;

import app.call.CallStateUtil;
import json.JsonMapper;
import logging.AppLogger;

import java.util.Map;

import org.linphone.core.AudioDevice;
import org.linphone.core.Call;
import org.linphone.core.CallListener;
import org.linphone.core.CallListenerStub;
import org.linphone.core.CallParams;
import org.linphone.core.CallStats;
import org.linphone.core.Core;
import org.linphone.core.MediaDirection;
import org.linphone.core.RegistrationState;
import org.linphone.core.StreamType;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;

/**
 * Drives the call UI of one screen from the linphone service broadcasts for registration, call
 * state, stats and SIP messages. It manages a single call (currentCallId) plus a separate
 * call-home id. onCreate or onCreateWithDordatix must run first, since they set the activity,
 * views, wake lock, receiver and binding used everywhere else.
 */
public class VideoCallManager {
    /**
     * Sticky caches behind isCallHome and isCallAM: once a lookup returns true the value stays
     * true. isCallHomeCached is reset to false only in updateCallState, when the call reaches a
     * connected or early-media state.
     */
    private boolean isCallHomeCached = false;
    private boolean isCallAMCached = false;

    /**
     * Static, so the presence text and the call it belongs to outlive this manager instance.
     * onResume shows presenceText again only while lastPresenceCallId still equals currentCallId.
     */
    private static String lastPresenceCallId;
    private static String presenceText;

    private AudioManager audioManager;
	private PowerManager.WakeLock wakeLock;
	private VctDrawerActivity activity;
    private View rootView;
	private CallManager linphoneController;
	private VctLinphoneService linphoneService;

    /**
     * The single call this manager drives. It is set by startCall, by startManagingCall, or by a
     * ringing broadcast (in call-home mode also a connected or early-media one), and cleared when
     * updateCallState reaches Idle. Most public methods bail out while it is null.
     */
    private String currentCallId = null;
    /**
     * Call started by startCallHome. Its state broadcasts only go to the listener, and the id is
     * dropped as soon as that call turns idle.
     */
    private String callHomeId = null;
    private String placeholderId = null;
    /**
     * Holds the remote params' video flag from the last updateCallState and is set back to true on
     * outgoing, idle and paused states. It drives the no-video banner and gates the video
     * bandwidth floor in the stats handling.
     */
    private boolean hasVideo = true;
    private boolean audioBadState = false;
    private boolean videoBadState = false;
    /**
     * Both values come from Call.getDuration. lastResumeDuration is the baseline of the current
     * averaging window (onResume sets it to -1). The quality icon, the bandwidth override and the
     * issue text all wait for the duration to move past it.
     */
    private int callDuration = 0;
    private int lastResumeDuration = -1;
    /**
     * Peak download bandwidth seen for videoStatsCallId. It only grows, and is reset to 0 when
     * stats arrive for a different call.
     */
    private float videoBandwidthMax = 0;
    private float audioBandwidthMax = 0;
    private boolean callHomeMode = false;

    /**
     * Records the last requested value, even when speakerAllowed keeps the real speaker off.
     */
    public boolean speakerphoneOn = false;
    private boolean speakerAllowed = true;
    /**
     * When true, updateCallState leaves the mute checkbox visibility unchanged.
     */
    private boolean dordatixCall = false;

    /**
     * Ring buffer of quality values for pushQualitySample. sampleIndex counts pushes, and setting
     * it to 0 starts a fresh average.
     */
    private float[] bandwidthSamples = new float[10];
    private int sampleIndex = 0;
    /**
     * Call whose stats filled the bandwidth peaks. A stats broadcast for another id resets the
     * peaks and the bad-state flags.
     */
    private String videoStatsCallId = null;

    private VctProgressBar progressBar;
    private CheckBox speakerCheckBox;
    private CheckBox muteCheckBox;

    private ViewGroup callIssueLayout;
	private ImageView callIssueIcon;
	private TextView callIssueText;
    private ImageView qualityIcon;

    private Handler handler;
    private SurfaceView videoSurface;
    private FrameLayout videoContainer;
    private AndroidVideoWindowImpl videoWindow;
    private ViewGroup homePresenceLayout;
    private TextView callerNameView;
    private TextView presenceLabel;
    private ViewGroup presenceLayout;
    /**
     * Last SIP registration state received. Reaching Ok redraws the current call's UI.
     */
    private RegistrationState registrationState = RegistrationState.None;

    /**
     * Callbacks to the owning screen. onCallManagerReady fires after each refresh from the
     * service. onCallUpdated fires at the end of each updateCallState that passes its guards.
     * onCallStateChanged fires only for the call-home call, and onCallStatsUpdated for each stats
     * broadcast about the current call.
     */
    public interface Listener {
        void onCallManagerReady();
        void onCallUpdated(String callId, Call _linphoneCall, Call.State callState);
        void onCallStateChanged(String callId, Call _linphoneCall, Call.State callState);
        void onCallStatsUpdated(Call call);
    }

    private Listener listener;
	private String logTag;
    
    /**
     * The prefix is used beyond logging: a tag containing VctHomepageFragment changes mute
     * defaults and checkbox visibility. callHomeMode lets connected or early-media broadcasts
     * adopt a call, not only ringing ones.
     */
    public VideoCallManager(String logTagPrefix, Listener listener, boolean callHomeMode) {
        logTag = logTagPrefix + "VideoCallManager";
        this.listener = listener;
        this.callHomeMode = callHomeMode;
    }

	/**
	 * Handles the four actions registered in onCreateWithDordatix. Missing int extras read as 0.
	 */
	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("com.ixralin.doorentrytouch.linphone.REGISTRATION_STATE_CHANGE".equals(action)) {
					int status = intent.getIntExtra("status", 0);
					registrationState = RegistrationState.fromInt(status);
					AppLogger.warn(logTag, "Got new SIP status: "+registrationState);
					// A fresh registration redraws whatever call is held. updateCallState returns
					// early if there is none.
					if (registrationState == RegistrationState.Ok) {
						updateCallState(currentCallId, null, 0);
					}
				} else if ("com.ixralin.doorentrytouch.linphone.CALL_STATE_CHANGE".equals(action)) {
					String callId = intent.getStringExtra("callid");
					Call.State state = CallStateUtil.fromInt(intent.getIntExtra("status", 0));
					AppLogger.debug(logTag, "callState: "+callId+"/"+state);

					// Adoption happens before the controller check, so the id is kept even while
					// the service is unbound. For example, with callHomeMode false, a ringing call
					// is taken over but an already connected one is not.
					if ((callHomeMode && (CallStateUtil.isConnected(state) || CallStateUtil.isEarlyMedia(state))) ||
							CallStateUtil.isRinging(state)) {
						currentCallId = callId;
						AppLogger.debug(logTag, "Start managing call: " + callId);
					}

                    if (linphoneController == null) {
						AppLogger.warn(logTag, "Got new call state when linphone service is not connected");
                        return;
                    }
					Call call = linphoneController.getCallFromId(callId);
                    int errorCode = intent.getIntExtra("errinfo", 0);

					// The current call gets full UI handling, the call-home call only reaches the
					// listener, and any other call is just logged.
					if (currentCallId != null && currentCallId.equals(callId)) {
						updateCallState(callId, state, errorCode);
					} else if (callHomeId != null && callHomeId.equals(callId)) {
                        if (listener != null)
                            listener.onCallStateChanged(callId, call, state);
                        if (CallStateUtil.isIdle(state)) {
							AppLogger.debug(logTag, "Call Home "+callHomeId+" became Idle");
                            callHomeId = null;
                        }
                    } else {
						AppLogger.warn(logTag, "Got stat change from a call that I do not manage (call: "+currentCallId+" call home: "+callHomeId+")");
                    }
                } else if ("com.ixralin.doorentrytouch.linphone.CALL_STAT_CHANGE".equals(action)) {
					String callId = intent.getStringExtra("callid");
                    if (linphoneController == null) {
						AppLogger.warn(logTag, "Got new call stats when linphone service is not connected");
                        return;
                    }

					Call call = linphoneController.getCallFromId(callId);

					// Stats for unknown or unmanaged calls are dropped before any field is
					// touched.
					if (call == null)
						return;

					if (currentCallId == null || !currentCallId.equals(callId))
						return;

					if (listener != null)
                        listener.onCallStatsUpdated(call);

                    callDuration = call.getDuration();
                    // A zero duration or a -1 baseline starts a new averaging window. For example,
                    // the first stats after onResume at duration 40 set the baseline to 40, and
                    // the icon stays hidden until the duration reaches 44.
                    if (callDuration <= 0 || lastResumeDuration < 0) {
                        lastResumeDuration = callDuration;
                        sampleIndex = 0;
                    }

					// Smoothed quality over the last ten samples at most.
					float quality = pushQualitySample(call.getCurrentQuality());

					call.getState();
					CallStats audioStats = call.getStats(StreamType.Audio);
					CallStats videoStats = call.getStats(StreamType.Video);

					CallParams currentParams = call.getCurrentParams();
					boolean audioEnabled = currentParams.getAudioDirection() != MediaDirection.Inactive;
					boolean videoEnabled = currentParams.isVideoEnabled();

					// The peaks only grow while stats keep coming for the same call. The first
					// stats of a new call instead reset the peaks and the bad-state flags.
					if (videoStatsCallId != null && videoStatsCallId.equals(callId)) {
						float videoBandwidth = videoStats == null ? 0 : videoStats.getDownloadBandwidth();
						float audioBandwidth = audioStats == null ? 0 : audioStats.getDownloadBandwidth();
						if (videoBandwidth > videoBandwidthMax)
							videoBandwidthMax = videoBandwidth;
						if (audioBandwidth > audioBandwidthMax)
							audioBandwidthMax = audioBandwidth;
					} else {
						clearBadStates();
						videoBandwidthMax = 0;
						audioBandwidthMax = 0;
						videoStatsCallId = callId;
					}

					// Once past the 3-unit warm-up, a quality above 2 is forced to 1 when an
					// active stream never reached its floor: audio peak below 2, or video peak
					// below 50 while the remote offers video. For example, an average of 3.8 with
					// a video peak of 20 shows the lowest icon.
					if (callDuration > lastResumeDuration + 3) {
						if (audioEnabled && audioBandwidthMax < 2 && quality > 2) {
							quality = 1;
						}
						if (videoEnabled && hasVideo && videoBandwidthMax < 50 && quality > 2) {
							quality = 1;
						}
					}

					String qI = "avg" + String.format("%.1f", quality) + " cur"
							+ String.format("%.1f", call.getCurrentQuality());

					AppLogger.debug(logTag, "Call quality: " + qI
							+ " Max Bw "
							+ (audioEnabled ? ("A:" + audioBandwidthMax + " ")
									: "")
							+ (videoEnabled ? ("V:" + videoBandwidthMax)
									: (" duration: " + callDuration
											+ " last resume duration: " + lastResumeDuration)));

					// The thresholds pick one of five icons: above 4, above 3, above 2, above 1,
					// or else. For example, 3.0 is not above 3, so it gets callQuality3. A
					// negative quality or a duration still inside the warm-up hides the icon.
					if (quality >= 0 && callDuration > lastResumeDuration + 3) {
						if (quality > 4) {
							qualityIcon.setImageResource(DrawableIds.callQuality5);
						} else if (quality > 3) {
							qualityIcon.setImageResource(DrawableIds.callQuality4);
						} else if (quality > 2) {
							qualityIcon.setImageResource(DrawableIds.callQuality3);
						} else if (quality > 1) {
							qualityIcon.setImageResource(DrawableIds.callQuality2);
						} else {
							qualityIcon.setImageResource(DrawableIds.callQuality1);
						}
						qualityIcon.setVisibility(View.VISIBLE);
					} else {
						qualityIcon.setVisibility(View.GONE);
					}

				} else if ("com.ixralin.doorentrytouch.linphone.SIP_MESSAGE_RECEIVED".equals(action)) {
                    // Presence is shown only while a call is managed. The parsed text also goes
                    // into the static fields so onResume can restore it.
                    if (currentCallId != null) {
						AppLogger.info(logTag, "Got LP_SIP_MESSAGE_RECEIVED");
						String text = intent
								.getStringExtra("text");
						if (text != null) {
							AppLogger.info(logTag, "Presence: " + text);
							presenceText = buildPresenceText(text);
							// null means the message could not be parsed, and the views keep their
							// previous content.
							if (presenceText != null) {
								lastPresenceCallId = currentCallId;
								presenceLayout.setVisibility(View.VISIBLE);
								// The home presence block is visible only for call-home calls, and
								// its caller-name view receives the same presence text.
								if (homePresenceLayout != null) {
									homePresenceLayout.setVisibility(isCallHome() ? View.VISIBLE : View.GONE);
									callerNameView.setText(presenceText);
								}
								presenceLabel.setText(presenceText);
							}
						}
					} else {
						AppLogger.warn(logTag, "Received Dordatix presence message, but not in call, so ignore it...");
					}
				}
			}
		}
	};

    // Vct Linphone Service
    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Binding completes asynchronously after onCreateWithDordatix. Here the controller is read
        // again from the service, the UI redrawn and the listener told it is ready.
        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            linphoneService = ((VctLinphoneService.LocalBinder) binder)
                    .getService();
			AppLogger.debug(logTag, "VctLinphoneService connected");
            refreshFromService();
        }

        // Only the service reference is cleared. linphoneController keeps its previous value.
        public void onServiceDisconnected(ComponentName className) {
            linphoneService = null;
        }
    };

    /**
     * listenForFirstVideoFrame adds this listener to a call. The decode callback posts to the UI
     * handler, which reverses showVideoLoading by making the surface opaque and hiding the
     * spinner.
     */
    CallListener videoFrameListener = new CallListenerStub() {
            @Override
            public void onNextVideoFrameDecoded(final Call call) {
                handler.post(new Runnable() {
                        @Override
                        public void run() {
							AppLogger.debug(logTag, "First Video frame decoded on call");
							videoSurface.setAlpha(1);
							progressBar.setVisibility(View.GONE);
                        }
                    });
            }
        };

    /**
     * Hands the rendering window to the controller. The call is skipped before the controller
     * exists, and the surface-ready callback or onResume attempts it again.
     */
    private void acquireVideoWindow(AndroidVideoWindowImpl videoWindow) {
        if (linphoneController == null) {
			AppLogger.warn(logTag, "acquireVideoWindow: Linphone service still not connected");
            return;
        }
        linphoneController.acquireVideoWindow(logTag, videoWindow);
    }

	/**
	 * Reads the controller from the bound service, redraws the current call and signals readiness.
	 * Does nothing while unbound.
	 */
	private void refreshFromService() {
        if (linphoneService == null)
            return;
        linphoneController = linphoneService.getCallController();
        updateCallState(currentCallId, null, 0);
        if (listener != null)
            listener.onCallManagerReady();
    }

    // Running average over the last 10 quality samples
 	private float pushQualitySample(float avg) {
		// sampleIndex % 10 is the slot to overwrite. Below ten pushes the filled prefix is
		// averaged, and after that the ten most recent slots are. For example, pushes 4, 2 and 3
		// return 9/3 = 3.0. The eleventh push overwrites the oldest slot.
		bandwidthSamples[sampleIndex % 10] = avg;
		sampleIndex++;
		float totBw = 0;
		float count = 10;
		if (sampleIndex < 10) {
			for (int i=0; i < sampleIndex; i++) {
				totBw += bandwidthSamples[i];
			}
			count = sampleIndex;
		} else {
			for (int i=sampleIndex-10; i < sampleIndex; i++) {
				totBw += bandwidthSamples[i % 10];
			}
		}
		return totBw / count;
	}

    /**
     * Turns a remote address into a display name. In the angle-bracket form, the unquoted display
     * name is kept, and the URI's user part (without "sip:" and the host) is appended only if it
     * differs. For example, "\"Door\" <sip:door1@host>" gives "Door door1", and a bare
     * "sip:door1@host" gives "door1".
     */
    private String parseCallerName(String caller0) {
        // Commas become spaces up front, so none remain in the result.
        String caller1 = caller0.replace(',', ' ');
		AppLogger.debug(logTag, "Caller: " + caller1);
        String caller = null;
        if (caller1.contains("<")) {
            String first = caller1.substring(0, caller1.indexOf("<"));
            first = first.replace('\"', ' ').trim();
            caller = "" + first;
            String second = caller1.substring(caller1.indexOf("<") + 1,
                                              caller1.indexOf(">"));
            if (second.startsWith("sip:"))
                second = second.substring(4);
            if (second.contains("@"))
                second = second.substring(0, second.indexOf("@")).trim();
            if (!first.equals(second))
                caller += " " + second;
        } else {
            caller = caller1;
            if (caller.startsWith("sip:")) {
                caller = caller.substring(4);
                if (caller.contains("@"))
                    caller = caller.substring(0, caller.indexOf("@")).trim();
            }
        }
        if (caller.contains(","))
            caller = caller.substring(0, caller0.indexOf(","));
        return caller;
    }

    /**
     * Parses a JSON PresenceMessage and joins the persons of its first params entry with ", ".
     * Entries containing "Unknown" are counted instead of listed, then shown as "+N" with a
     * singular or plural label. For example, ["Guest", "Unknown", "Unknown"] gives "Guest, +2 "
     * plus the plural label. Any parse or structure failure returns null.
     */
    private String buildPresenceText(String msg) {
        String presence = "";
        int unknowns = 0;
		try {
            	PresenceMessage presenceMessage = (PresenceMessage)
                    new JsonMapper().fromJson(msg, PresenceMessage.class);
	            for (String person : presenceMessage.params.get(0).persons) {
	                if (person.contains("Unknown")) {
	                    unknowns++;
	                } else {
	                    presence += person + ", ";
	                }
	            }
	            if (unknowns == 1) {
	                presence += "+"+unknowns+" "+activity.getString(AppResourceIds.presenceOneUnknownPerson);
	            } else if (unknowns > 1) {
	                presence += "+"+unknowns+" "+activity.getString(AppResourceIds.presenceUnknownPersons);
	            }
        } catch (Exception e) {
			AppLogger.error(logTag, e.toString());
			return null;
        }
        // An empty result becomes the presenceNobody string. The trailing separator is trimmed
        // only when no unknown count was appended.
        if (presence.equals(""))
            presence = activity.getString(AppResourceIds.presenceNobody);
        if (presence.endsWith(", "))
            presence = presence.substring(0, presence.length()-2);
        return presence;
    }

    /**
     * Runs on create, on resume and on idle. It removes the container's children and releases the
     * previous AndroidVideoWindowImpl before attaching a new one. The new surface starts
     * transparent until a frame decodes. One device model gets FixedAspectSurfaceView; all others
     * get the GL view.
     */
    private void createVideoWindow() {
    	AppLogger.info(logTag, "Build Model: " + Build.MODEL);
    	if(!Build.MODEL.contains("GT-S7580"))
    		videoSurface = new FixedAspectGL2JNIView(logTag, activity, videoContainer);
    	else
    		videoSurface = new FixedAspectSurfaceView(logTag, activity, videoContainer);
			
		videoSurface.setAlpha(0);
        	videoContainer.removeAllViews();
        	videoContainer.addView(videoSurface);
        	if (videoWindow != null)
        		videoWindow.release();
        	// Surface-ready and surface-destroyed events give the window to the controller and
        	// take it back, so video follows the surface lifecycle. Preview events are only
        	// logged.
        	videoWindow = new AndroidVideoWindowImpl(videoSurface, null, new AndroidVideoWindowImpl.VideoWindowListener() {
                @Override
                public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
					AppLogger.debug(logTag, "mAndroidVideoWindowImpl: onVideoRenderingSurfaceReady");
                    acquireVideoWindow(vw);
                }

                @Override
                public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
					AppLogger.debug(logTag, "mAndroidVideoWindowImpl: onVideoRenderingSurfaceDestroyed");
                    releaseVideoWindow();
                }

                @Override
                public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView view) {
					AppLogger.debug(logTag, "mAndroidVideoWindowImpl: onVideoPreviewSurfaceReady");
                }

    			@Override
    			public void onVideoPreviewSurfaceDestroyed(
    					AndroidVideoWindowImpl vw) {
    				AppLogger.debug(logTag, "mAndroidVideoWindowImpl: onVideoPreviewSurfaceDestroyed");
    			}
            });
    }

    /**
     * Counterpart of acquireVideoWindow, used on pause and when the rendering surface is
     * destroyed.
     */
    private void releaseVideoWindow() {
        if (linphoneController == null) {
			AppLogger.warn(logTag, "releaseVideoWindow: Linphone service still not connected");
            return;
        }
        linphoneController.releaseVideoWindow(logTag);
    }                  

	private void clearBadStates() {
		audioBadState = false;
		videoBadState = false;
	}

    /**
     * Applies the mute through the controller, then syncs the checkbox to the state read back.
     * setChecked re-enters through the checkbox's change listener with that same value, and the
     * second pass finds them equal and stops. Returns false only while not connected.
     */
    private boolean setAudioMuted(boolean mute) {
        if (linphoneController == null) {
			AppLogger.warn(logTag, "setAudioMuted() while not connected to LP service");
            return false;
        }
		AppLogger.debug(logTag, "setAudioMuted(): " + mute);
        linphoneController.setMicMuted(logTag, mute);
        boolean isMuted = linphoneController.isMicMuted();
        if (muteCheckBox != null) {
            if (muteCheckBox.isChecked() != isMuted)
                muteCheckBox.setChecked(isMuted);
        }
        return true;
    }

    /**
     * Maps a call-start failure code to a snackbar. Other codes show nothing.
     */
    private void showCallError(LinphoneException e) {
        switch (e.getErrorCode()) {
        case GSMCallOngoing:
            activity.showSnackbar(AppResourceIds.errorGsmCallOngoing);
            break;
        case CannotCallMyself:
            activity.showSnackbar(AppResourceIds.errorCannotCallMyself);
            break;
        case GotException:
            activity.showSnackbar(AppResourceIds.errorCallFailed);
            break;
        case NoNetwork:
            activity.showSnackbar(AppResourceIds.errorNoNetwork);
            break;
        case NotRegistered:
            activity.showSnackbar(AppResourceIds.errorNotRegistered);
            break;
        default:
            break;
        }
    }

    /**
     * Hides video behind the spinner until videoFrameListener reverses it.
     */
    private void showVideoLoading() {
		videoSurface.setAlpha(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    // UI Management
    private void updateCallIssueUi() {
		AppLogger.debug(logTag, "updateCallIssueUI() Has video?: " + hasVideo+ ", Bad states A/V: " + audioBadState + "/" + videoBadState + " duration: " + callDuration +" last resume duration: "+lastResumeDuration);
        // Missing remote video sets the no-video icon and text. A bad audio or video flag then
        // replaces both with a warning. Causes are named only when the matching peak bandwidth is
        // low (audio below 3, video below 11), joined with the localized "and"; otherwise the
        // generic text is used.
        boolean problem = false;
        if (!hasVideo) {
            callIssueIcon.setImageResource(DrawableIds.noVideo);
            callIssueText.setText(activity.getString(AppResourceIds.callIssueNoVideo));
			problem = true;
        }

		if (audioBadState || (hasVideo && videoBadState)) {
            callIssueIcon.setImageResource(DrawableIds.callIssueWarning);
            String causes = "";
			if (audioBadState && audioBandwidthMax < 3) {
                causes = causes + "Audio";
            }
			if (videoBadState && hasVideo && videoBandwidthMax < 11) {
                if (causes.length() > 0)
                    causes += " " + activity.getString(AppResourceIds.callIssueAnd) + " ";
                causes += "Video";
            }
            String text = null;
            if (causes.length() > 0)
                text = activity.getString(AppResourceIds.callIssueBadConnection).replace("%WHAT%", causes);
            else
                text = activity.getString(AppResourceIds.callIssueGeneric);
            callIssueText.setText(text);
            // The warning text waits 6 units past the baseline while the layout already shows. For
            // example, a baseline of 40 hides the text until duration 46.
            callIssueText.setVisibility(callDuration < lastResumeDuration +6 ? View.GONE : View.VISIBLE);
			problem = true;
        }
        callIssueLayout.setVisibility(problem ? View.VISIBLE : View.GONE);
    }

	/**
	 * Central state handler. A null state means reading it from the call, or Idle if the call is
	 * gone. An error code of 0 means taking the protocol code from the call's error info. It needs
	 * the controller, a managed call and a core before doing anything.
	 */
	private void updateCallState(String callId, Call.State state, int _errorCode) {
        if (linphoneController == null) {
			AppLogger.warn(logTag, "updateCallState() while not connected to LP service");
            return;
        }
        if (currentCallId == null) {
			AppLogger.warn(logTag, "updateCallState() while not managing any call");
			return;
		}

        if (linphoneService.getCore() == null) {
			AppLogger.warn(logTag, "updateCallState() while LinphoneCore not available");
			return;
        }

        Call _linphoneCall = linphoneController.getCallFromId(callId);
        if (_linphoneCall == null) {
			AppLogger.debug(logTag, "Got state change from a call that is no more enumerated");
		}
        // The given id may no longer resolve, so the current call's id is tried so that names and
        // params still come from a live call.
        if (_linphoneCall == null)
            _linphoneCall = linphoneController.getCallFromId(currentCallId);
		if (state == null) {
			if (_linphoneCall == null)
				state = Call.State.Idle;
			else
				state = _linphoneCall.getState();
		}

        // A connected or early-media call makes the next isCallHome query the controller afresh.
        if (CallStateUtil.isConnected(state) ||
            CallStateUtil.isEarlyMedia(state)) {
            isCallHomeCached = false;
        }

        String remoteDisplayName =
            _linphoneCall == null
                ? ""
                : parseCallerName(_linphoneCall.getRemoteAddress().asString());

		if (_linphoneCall != null && _errorCode == 0)
			_errorCode = _linphoneCall.getErrorInfo().getProtocolCode();

        CallParams remoteParams = _linphoneCall == null ? null
			: _linphoneCall.getRemoteParams();
		// Without remote params video is assumed, so the loading spinner is shown instead of the
		// no-video banner.
		boolean isVideoEnabled = remoteParams == null ? true : remoteParams.isVideoEnabled();

        boolean isCallHome = isCallHome();
		AppLogger.debug(logTag, "updateCallState() New Call state: " + callId
				+ '/' + _linphoneCall + '/' + state + "/" + _errorCode
				+ " with: " + remoteDisplayName
				+ " remoteParams? " + remoteParams
				+ " isVideoEnabled? " + isVideoEnabled
				+ " isCallHome? " + isCallHome);

        hasVideo = isVideoEnabled;
		// Connected or early media keeps the screen on, hides the speaker toggle and forces the
		// speaker. Mute is hidden with INVISIBLE on the homepage fragment, which keeps its space
		// in the layout, and with GONE elsewhere.
		if (CallStateUtil.isConnected(state) || CallStateUtil.isEarlyMedia(state)) {
			wakeLock.acquire();
            if (speakerCheckBox != null)
                speakerCheckBox.setVisibility(View.GONE);
            if (muteCheckBox != null && !dordatixCall)
                muteCheckBox.setVisibility(logTag.contains("VctHomepageFragment") ? View.INVISIBLE : View.GONE);
            setSpeakerphoneOn(true);
            
            // Early media with video is previewed: the window is attached, the mic is muted only
            // on the homepage fragment, and the spinner runs until a frame decodes.
            if (CallStateUtil.isEarlyMedia(state) && isVideoEnabled) {
				AppLogger.debug(logTag, "updateCallState() Early media with video, show it");
                acquireVideoWindow(videoWindow);
                setAudioMuted(logTag.contains("VctHomepageFragment"));
                showVideoLoading();
                listenForFirstVideoFrame(_linphoneCall);
            }
		} else if (CallStateUtil.isOutgoing(state)) {
                // An outgoing call switches to in-communication audio, expects video again, clears
                // the bad states and shows the loading spinner.
                if (speakerCheckBox != null)
                    speakerCheckBox.setVisibility(View.VISIBLE);
			if (muteCheckBox != null && !dordatixCall)
                muteCheckBox.setVisibility(View.VISIBLE); 

            setAudioMuted(logTag.contains("VctHomepageFragment"));
            setSpeakerphoneOn(true);
			linphoneController.setAudioMode(AudioManager.MODE_IN_COMMUNICATION);
			hasVideo = true;
			clearBadStates();
			showVideoLoading();
			listenForFirstVideoFrame(_linphoneCall);
		} else if (CallStateUtil.isError(state)) {
            // Errors keep the screen awake, clear the call decorations and switch to the earpiece.
            // Listed SIP codes map to snackbars (403 and 408 share the unreachable message); other
            // codes show nothing.
            wakeLock.acquire();
            presenceLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            qualityIcon.setVisibility(View.GONE);
            sampleIndex = 0;
            setSpeakerphoneOn(false);
            switch (_errorCode) {
            case 404:
                activity.showSnackbar(AppResourceIds.errorCalleeNotFound);
                break;
            case 403:
            case 408:
                activity.showSnackbar(AppResourceIds.errorCallUnreachable);
                break;
            case 522:
                activity.showSnackbar(AppResourceIds.errorCallFailed);
                break;
            case 481:
                activity.showSnackbar(AppResourceIds.errorCallNotExisting);
                break;
            case 486:
                // Busy
                activity.showSnackbar(AppResourceIds.errorCalleeBusy);
                break;
            }
		} else if (CallStateUtil.isIdle(state)) {

            // Idle ends management. The UI and audio are reset, the ringtone stopped, the wake
            // lock released and a fresh video window built. currentCallId is then cleared, so
            // later broadcasts for this id are ignored.
            presenceLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            qualityIcon.setVisibility(View.GONE);
            sampleIndex = 0;

            hasVideo = true;
			clearBadStates();
            setSpeakerphoneOn(false);

            // The return value is ignored; the call is made to stop the ringtone.
            isInCall();

            wakeLock.release();
			linphoneController.setAudioMode(AudioManager.MODE_NORMAL);

			createVideoWindow();
			if (muteCheckBox != null && logTag.contains("VctHomepageFragment"))
                muteCheckBox.setVisibility(View.INVISIBLE);
			AppLogger.debug(logTag, "Stop managing call: "+currentCallId);
			currentCallId = null;
		} else if (CallStateUtil.isPaused(state)) {
            // A paused call hides video behind the loading spinner.
            hasVideo = true;
            showVideoLoading();
		} else if (CallStateUtil.isIncoming(state)) {
			// An incoming call keeps the current mute and speaker choices, attaches the video
			// window, shows both toggles and stops the ringtone.
			wakeLock.acquire();

            acquireVideoWindow(videoWindow);

            setAudioMuted(getAudioMuted());
            setSpeakerphoneOn(isSpeakerphoneOn());
			linphoneController.setAudioMode(AudioManager.MODE_IN_COMMUNICATION);
			
			if (speakerCheckBox != null)
                speakerCheckBox.setVisibility(View.VISIBLE);
            if (muteCheckBox != null && !dordatixCall)
                muteCheckBox.setVisibility(View.VISIBLE);

            isInCall();

            // An audio-only call removes the frame listener, so a later decode cannot make the
            // surface visible.
            if (isVideoEnabled) { 
				listenForFirstVideoFrame(_linphoneCall);
            } else {
                videoSurface.setAlpha(0);
				if (_linphoneCall != null)
					_linphoneCall.removeListener(videoFrameListener);
                progressBar.setVisibility(View.GONE);
            }
            
		} else {
			AppLogger.warn(logTag, "updateCallState() Not managed call state: " + state);
		}
        // Runs for every state that gets past the guards, including unhandled ones, so the banner
        // always matches hasVideo.
        updateCallIssueUi();
        if (listener != null)
            listener.onCallUpdated(callId, _linphoneCall, state);
    }
        
	/**
	 * Does nothing for a null call. Otherwise it asks the call for a next-frame notification and
	 * attaches videoFrameListener to receive it.
	 */
	private void listenForFirstVideoFrame(Call c) {
        if (c == null)
            return;
        // Video data may have already been received and processed...
        c.requestNotifyNextVideoFrameDecoded();
        c.addListener(videoFrameListener);
    }

	/**
	 * Switches audio to in-communication before answering. Any result other than OK returns false,
	 * with a snackbar only for the listed results.
	 */
	public boolean answerCurrentCall() {
		AppLogger.debug(logTag, "answerCurrentCall");
        if (linphoneController == null) {
			AppLogger.warn(logTag, "answerCurrentCall() while not connected to LP service");
            return false;
        }
        if (currentCallId == null) {
			AppLogger.warn(logTag, "answerCurrentCall() Not managing any call");
			return false;
		}
		linphoneController.setAudioMode(AudioManager.MODE_IN_COMMUNICATION);

		CallManager.CallResult result = linphoneController.answerCall(currentCallId);
        if (result.equals(CallManager.CallResult.OK))
            return true;
        else {
            switch (result) {
            case CallIdNotKnown:
            case LinphoneNotReady:
            case CannotAccept:
				activity.showSnackbar(AppResourceIds.errorCannotAnswer);
                break;
            case GSMCallOngoing:
				activity.showSnackbar(AppResourceIds.errorAnswerGsmCallOngoing);
                break;
            default:
                break;
            }
            return false;
        }
	}

	/**
	 * The dordatix flag is stored before the connection check. On a LinphoneException the error
	 * snackbar is shown and null is returned, so null means no call was started.
	 */
	public String startCall(String number, Map params, boolean dordatix) {
        dordatixCall = dordatix;
        if (linphoneController == null) {
			AppLogger.error(logTag, "call() while not connected to LP service");
            return null;
        }
        try {
            // On success the id becomes currentCallId at once, so the outgoing state broadcasts
            // are handled as the current call.
            currentCallId = linphoneController.callExternalUnit(number, params);
        } catch (LinphoneException e) {
            currentCallId = null;
            showCallError(e);
        }
		AppLogger.debug(logTag, "Start managing call: "+currentCallId);
		return currentCallId;
    }

	/**
	 * Stores the id in callHomeId, not currentCallId, so its state broadcasts only reach the
	 * listener. Returns null after showing the error on failure.
	 */
	public String startCallHome(String entryId) {
        if (linphoneController == null) {
			AppLogger.error(logTag, "callHome() while not connected to LP service");
            return null;
        }
        try {
            callHomeId = linphoneController.callHome(entryId);
        } catch (LinphoneException e) {
            callHomeId = null;
            showCallError(e);
        }
		AppLogger.debug(logTag, "Call Home id: "+callHomeId);
		return callHomeId;
	}

	/**
	 * Forwards to switchCameraOnCall for the given call and device. Does nothing before the
	 * controller is available.
	 */
	public void cycleCall(String callId, String device) {
        if (linphoneController == null) {
			AppLogger.error(logTag, "cycle() while not connected to LP service");
            return;
        }
        linphoneController.switchCameraOnCall(callId, device);
	}

    public boolean getAudioMuted() {
        if (linphoneController == null) {
			AppLogger.warn(logTag, "getAudioMuted() while not connected to LP service");
            return false;
        }
        return linphoneController.isMicMuted();
    }

	public Call getCurrentCall() {
        if (linphoneController == null) {
			AppLogger.error(logTag, "getCurrentCall() while not connected to LP service");
            return null;
        }
        if (currentCallId == null) {
			AppLogger.warn(logTag, "getCurrentCall() Not managing any call");
			return null;
		}
		return linphoneController.getCallFromId(currentCallId);
	}

	/**
	 * Idle covers both the not-connected case and the no-managed-call case.
	 */
	public Call.State getCurrentCallState() {
        if (linphoneController == null) {
			AppLogger.error(logTag, "getCurrentCallState() while not connected to LP service");
            return Call.State.Idle;
        }
        if (currentCallId == null) {
			AppLogger.warn(logTag, "getCurrentCallState() Not managing any call");
			return Call.State.Idle;
		}
		return linphoneController.getCallStateFromId(currentCallId);
	}

	public Call getCurrentOutgoingCall() {
        if (linphoneController == null) {
			AppLogger.error(logTag, "getCurrentOutgoingCall() while not connected to LP service");
            return null;
        }
		return linphoneController.getCurrentOutgoingCall();
	}

    public boolean isSpeakerphoneOn() {
        if (linphoneController == null) {
			AppLogger.warn(logTag, "getSpeakerphoneOn() while not connected to LP service");
            return false;
        }
		return linphoneController.isSpeakerphoneOn();
    }

	/**
	 * Returns true only when the controller reports OK for the managed call.
	 */
	public boolean hangupCurrentCall() {
		AppLogger.debug(logTag, "hangupCurrentCall");
        if (linphoneService == null) {
			AppLogger.warn(logTag, "hangupCurrentCall() while not connected to LP service");
            return false;
        }
        if (currentCallId == null) {
			AppLogger.warn(logTag, "answerCurrentCall() Not managing any call");
			return false;
		}
		CallManager.CallResult result = linphoneController.hangupCall2(currentCallId);
		if (result.equals(CallManager.CallResult.OK))
            return true;
		else
			return false;
	}

	/**
	 * Sticky: once true it stays true, because no method here resets isCallAMCached. Without a
	 * controller or a managed call, the cached value is returned.
	 */
	public boolean isCallAM() {
        boolean isCallAM = isCallAMCached;
        if (linphoneController == null) {
			AppLogger.error(logTag, "isCallAM() while not connected to LP service");
            return isCallAM;
        }
        if (currentCallId == null) {
			AppLogger.warn(logTag, "isCallAM() Not managing any call");
            return isCallAM;
        }
		isCallAM = isCallAM ||
			linphoneController.isAnsweringMachineCall(currentCallId);
        isCallAMCached = isCallAM;
        return isCallAM;
	}

    /**
     * Same pattern as isCallAM. The cache is reset only by updateCallState on connected or
     * early-media states.
     */
    public boolean isCallHome() {
        boolean isCallHome = isCallHomeCached;
        if (linphoneController == null) {
			AppLogger.error(logTag, "isCallHome() while not connected to LP service");
            return isCallHome;
        }
        if (currentCallId == null) {
			AppLogger.warn(logTag, "isCallHome() Not managing any call");
            return isCallHome;
        }
		isCallHome = isCallHome ||
			linphoneController.isCallHome(currentCallId);
        isCallHomeCached = isCallHome;
        return isCallHome;
	}

    public void onCreate(Activity activity, View rootView) {
        onCreateWithDordatix(activity, rootView, false);
    }

    /**
     * Every view except the speaker and mute toggles must exist in rootView, because those two are
     * the only ones null-checked. The speaker toggle uses a click listener, so setChecked in
     * setSpeakerphoneOn does not re-enter it.
     */
    public void onCreateWithDordatix(Activity activity, View rootView, boolean dordatix) {
		AppLogger.debug(logTag, "onCreate");
        this.activity = (VctDrawerActivity) activity;
        this.rootView = rootView;
        handler = new Handler();

		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        dordatixCall = dordatix;

        videoContainer = (FrameLayout)
			this.rootView.findViewById(ViewIds.videoContainer);
        callIssueLayout =
			(ViewGroup) this.rootView.findViewById(ViewIds.callIssueLayout);
		callIssueIcon = (ImageView) this.rootView.findViewById(ViewIds.callIssueIcon);
		callIssueText =
			(TextView) this.rootView.findViewById(ViewIds.callIssueText);
		speakerCheckBox = (CheckBox) this.rootView.findViewById(ViewIds.speakerButton);
        muteCheckBox = (CheckBox) this.rootView.findViewById(ViewIds.muteButton);
        progressBar =
			(VctProgressBar) this.rootView.findViewById(ViewIds.videoProgressBar);
        qualityIcon = (ImageView) this.rootView.findViewById(ViewIds.callQualityIcon);
        presenceLayout = (ViewGroup)
			this.rootView.findViewById(ViewIds.presenceLayout);
        presenceLabel =
			(TextView) this.rootView.findViewById(ViewIds.presenceText);
        callerNameView = (TextView)
			this.rootView.findViewById(ViewIds.presenceCallerName);
        homePresenceLayout = (ViewGroup)
			this.rootView.findViewById(ViewIds.homePresenceLayout);
        createVideoWindow();

        if (speakerCheckBox != null) {
            speakerCheckBox.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setSpeakerphoneOn(!isSpeakerphoneOn());
                        }
                    });
        }

        if (muteCheckBox != null) {
            muteCheckBox.setOnCheckedChangeListener
                (new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean checked) {
                            setAudioMuted(checked);
                        }
                    });
        }

		PowerManager powerManager =
			(PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
			PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, logTag + "-lock");
		// Not reference counted, so the repeated acquires in updateCallState are all undone by one
		// release.
		wakeLock.setReferenceCounted(false);

		IntentFilter filters = new IntentFilter();
		filters.addAction("com.ixralin.doorentrytouch.linphone.REGISTRATION_STATE_CHANGE");
		filters.addAction("com.ixralin.doorentrytouch.linphone.CALL_STAT_CHANGE");
		filters.addAction("com.ixralin.doorentrytouch.linphone.CALL_STATE_CHANGE");
		filters.addAction("com.ixralin.doorentrytouch.linphone.SIP_MESSAGE_RECEIVED");

        // From API 33 runtime registration takes a flag. RECEIVER_NOT_EXPORTED limits delivery to
        // this app's broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(stateReceiver, filters, 
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(stateReceiver, filters);
        }

        // Vct Linphone Service
        linphoneService = VctLinphoneService.getInstance();
        // A running service instance provides the controller at once. bindService still delivers
        // onServiceConnected, which refreshes the UI.
        if (linphoneService != null)
            linphoneController = linphoneService.getCallController();
        Intent linphoneServiceIntent = new Intent(activity,
                                                  VctLinphoneService.class);
        activity.bindService(linphoneServiceIntent, serviceConnection,
                             Context.BIND_AUTO_CREATE);
    }

	/**
	 * Undoes onCreateWithDordatix: the receiver, the service binding, the wake lock and the
	 * current video window.
	 */
	public void onDestroy() {
		AppLogger.debug(logTag, "onDestroy");
        activity.unregisterReceiver(stateReceiver);

        // Vct Linphone Service
        activity.unbindService(serviceConnection);

		wakeLock.release();
		if (videoWindow != null)
			videoWindow.release();
	}

	public void onPause() {
		AppLogger.debug(logTag, "onPause");
		// Detaches the window from the controller while the screen is hidden; onResume builds and
		// acquires a new one.
		releaseVideoWindow();
	}

	/**
	 * Builds and acquires a fresh window, restores the presence banner if it belongs to the
	 * still-managed call, and resets the baseline to -1 so the next stats broadcast restarts
	 * quality averaging.
	 */
	public void onResume() {
		AppLogger.debug(logTag, "onResume");
		// Video Call
		createVideoWindow();

        if (lastPresenceCallId != null &&
            lastPresenceCallId.equals(currentCallId)) {
            presenceLayout.setVisibility(View.VISIBLE);
            presenceLabel.setText(presenceText);
        }
		acquireVideoWindow(videoWindow);
        refreshFromService();
        lastResumeDuration = -1;
    }

    // So that a managed call can be taken over
    public void startManagingCall(String callId) {
		AppLogger.debug(logTag, "Start managing call: "+callId);
        // Adopts any id regardless of state. updateCallState then draws it, and clears it again at
        // once if the call cannot be found, since that reads as Idle.
        currentCallId = callId;
        // Update UI
        updateCallState(callId, null, 0);
    }

    /**
     * While the controller is unavailable it returns false and leaves the flag unchanged.
     * startCall, by contrast, sets the flag before its own check.
     */
    public boolean setDordatixCall(boolean dordatix) {
        if (linphoneController == null) {
			AppLogger.warn(logTag, "setDordatixCall() while not connected to LP service");
            return false;
        }
		AppLogger.debug(logTag, "setDordatixCall(): " + dordatix + ": "+dordatixCall);
        dordatixCall = dordatix;
        return true;
    }

    /**
     * Routes output to the core's speaker or earpiece device if one is found, then requests
     * speaker mode from the controller only when speakerAllowed. speakerphoneOn records the
     * request, while the checkbox follows the controller's actual state.
     */
    public boolean setSpeakerphoneOn(boolean on) {
		Core core = linphoneService != null ? linphoneService.getCore() : null;

        if (linphoneController == null || core == null) {
			AppLogger.warn(logTag, "setSpeakerphoneOn() while not connected to LP service");
            return false;
        }

		AudioDevice device = null;
        if (on) {
            device = CompatibilityUtils.findAudioDevice(core, AudioDevice.Type.Speaker);
        } else {
            device = CompatibilityUtils.findAudioDevice(core, AudioDevice.Type.Earpiece);
        }


		if (device != null) {
			core.setOutputAudioDevice(device);
    }

		AppLogger.debug(logTag, "setSpeakerphoneOn(): " + on + " allowed: "+speakerAllowed);
		linphoneController.setSpeakerphoneOn(logTag, on && speakerAllowed);
        speakerphoneOn = on;
        boolean linSpeaker = linphoneController.isSpeakerphoneOn();
        if (speakerCheckBox != null) {
            if (speakerCheckBox.isChecked() != linSpeaker)
                speakerCheckBox.setChecked(linSpeaker);
        }

        return true;
    }

    /**
     * Returns the controller's answer, or false while not connected.
     */
    public boolean startCallActivityIfNeeded() {
        if (linphoneController == null) {
			AppLogger.error(logTag, "startCallActivityInNeed() while not connected to LP service");
            return false;
        }
        return linphoneController.startCallActivityInNeed();
    }

    /**
     * Stops the service's ringtone and returns that call's result, or false while unbound.
     */
    public boolean isInCall() {
        if (linphoneService != null)
            return linphoneService.stopRingtone();
        return false;
    }
};
