/*
 * Starts and stops the incoming-call alert: vibration according to the ringer mode, plus a looping
 * ringtone from the URI stored in settings. Start and stop run under one lock, and stopRinging
 * undoes whatever startRinging set up, so each start should be paired with a stop, with finalize
 * stopping as a last resort. In local mode, forced while the vibrate setting is on, the device is
 * treated as in normal ringer mode but no ringtone file is played.
 */
package com.ixralin.doorentrytouch.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import app.log.GraylogClient;

import com.ixralin.doorentrytouch.VctSettings;

import java.io.FileInputStream;

/**
 * Manager of ringtone and vibration
 */
public class RingtonePlayer {

    // vibration pattern: no delay, 1s on, 1s off
    private static final long[] VIBRATION_PATTERN = { 0, 1000, 1000};

    private Context context;
    private MediaPlayer mediaPlayer;
    private String tag = "RingtonePlayer";
    private ToneGenerator toneGenerator;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread creating
     * this player; that thread must have one.
     */
    private Handler handler = new Handler();
    private final Object lock = new Object();
    private boolean ringing = false;
    /**
     * Indexed by ringer mode, matching the AudioManager values 0 silent, 1 vibrate and 2 normal.
     */
    private String [] ringerModeNames = {"SILENT", "VIBRATE", "NORMAL"};
    /**
     * While true, every start behaves as local mode.
     */
    private boolean vibrateSetting = false;

    public boolean isRinging() {
        // True while the flag is set or a player or tone generator is still held, so it stays true
        // after a start that played nothing, until stopRinging.
        return ringing || mediaPlayer != null || toneGenerator != null;
    }
    public void setVibrateSetting(boolean isVibrate){
        vibrateSetting = isVibrate;
        if (isVibrate){ // stop ringing immediately in case is already ringing
            stopRinging();
        }

    }

    public RingtonePlayer(Context ctx) {
        context = ctx;
    }

    public void startRinging(boolean isLocal) {
        synchronized (lock) {

            // if vibration mode is selected, force isLocal mode
            isLocal = vibrateSetting ? true : isLocal;

            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

            int ringerMode = am.getRingerMode();
            // Out-of-range modes are treated as silent, which also keeps the lookup in
            // ringerModeNames within bounds.
            if (ringerMode < 0 || ringerMode > 2) {
                ringerMode = AudioManager.RINGER_MODE_SILENT;
            }
            GraylogClient.debug(tag, "ringerMode: " + ringerModeNames[ringerMode] + " vibrateSetting: true whileCalling: " + isLocal);


            // in local mode always behave as in normal ringer mode
            ringerMode = isLocal ? AudioManager.RINGER_MODE_NORMAL : ringerMode;
            if (ringerMode == AudioManager.RINGER_MODE_VIBRATE || ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                // Both branches repeat until cancel: the API 26+ waveform loops from index 0, the
                // older call from index 1, the 1 s on step, since the first entry is an off delay
                // of 0.
                if (Build.VERSION.SDK_INT >= 26) {
                    VibrationEffect effect = VibrationEffect.createWaveform(VIBRATION_PATTERN, 0);

                    AudioAttributes aa = (new AudioAttributes.Builder())
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .build();

                    v.vibrate(effect, aa);

                } else {
                    v.vibrate(VIBRATION_PATTERN, 1);
                }
            }

            // Local mode leaves the sound null, so only the vibration runs and the last branch
            // just logs.
            String alertSound = isLocal ? null : VctSettings.getRingtoneUri(context);

            if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                GraylogClient.debug(tag, "Ring Silent");
            } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                GraylogClient.debug(tag, "Just Vibrate");
            } else if (!TextUtils.isEmpty(alertSound)) {
                GraylogClient.debug(tag, "Ring Ringtone");
                mediaPlayer = new MediaPlayer();
                try {
                    GraylogClient.info(tag, "Preparing the ringtone: " + alertSound);
                    if (alertSound.startsWith("content://")) {
                        mediaPlayer.setDataSource(context, Uri.parse(alertSound));
                    } else {
                        FileInputStream fis = new FileInputStream(alertSound);
                        try {
                            mediaPlayer.setDataSource(fis.getFD());
                        } finally {
                            fis.close();
                        }
                    }
                    // A sound is only set outside local mode, so this resolves to the ring stream
                    // here.
                    mediaPlayer.setAudioStreamType(isLocal ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_RING);
                    mediaPlayer.prepare();
                } catch (Exception ex) { // try my own one
                    GraylogClient.error(tag, "Exception while preparing the ringtone on " + Build.MODEL + ": " + ex);
                    try {
                        String alertSound2 = context.getFilesDir().getAbsolutePath() + "/ring.wav";
                        GraylogClient.info(tag, "So use custom ringtone: " + alertSound2);
                        mediaPlayer.reset();
                        if (alertSound2.startsWith("content://")) {
                            mediaPlayer.setDataSource(context, Uri.parse(alertSound2));
                        } else {
                            FileInputStream fis = new FileInputStream(alertSound2);
                            try {
                                mediaPlayer.setDataSource(fis.getFD());
                            } finally {
                                fis.close();
                            }
                        }
                        mediaPlayer.setAudioStreamType(isLocal ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_RING);
                        mediaPlayer.prepare();
                    } catch (Exception e2) {
                        GraylogClient.error(tag, "Error again! Exception while preparing the ringtone: " + e2);
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }

                if (mediaPlayer != null) {
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                }
            } else {
                GraylogClient.debug(tag, "Ring with tone");
            }
            // Set even when no sound started, so isRinging reports true until stopRinging.
            ringing = true;
            GraylogClient.debug(tag, "Start Ringing");
        }
    }

    @Override
    protected void finalize() throws Throwable {
        stopRinging();
        super.finalize();
    }

    public void stopRinging() {
        synchronized (lock) {

            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibration is cancelled on every call, even when nothing is recorded as ringing, so
            // repeated stops do no harm.
            v.cancel();

            if (isRinging())
                GraylogClient.debug(tag, "Stop Ringing");

            if (mediaPlayer != null) {
                // Reset then release frees the player; the field is nulled so isRinging and later
                // stops see it gone.
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (toneGenerator != null) {
                // Pending beeps are removed before the generator is released so none runs after
                // the stop.
                handler.removeCallbacks(beepRunnable);
                toneGenerator.stopTone();
                toneGenerator.release();
                toneGenerator = null;
            }
            ringing = false;
        }
    }

    // repeats the beep every 3 seconds while a tone generator is set
    private Runnable beepRunnable = new Runnable() {
        @Override
        public void run() {

            // Stops rescheduling once stopRinging has cleared the generator.
            if (toneGenerator == null)
                return;

            toneGenerator.startTone(91);
            handler.postDelayed(beepRunnable, 3000);
        }
    };

}
