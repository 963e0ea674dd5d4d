/*
 * Carries one call the filter has chosen to act on, and carries out the block in execute. The
 * dispatcher fills the public fields before execute runs. execute mutes the ring stream when
 * asked, deletes a call-log row for action 3, and for action 0 dismisses the call UI, starts
 * FakeActivity and restores the volume on a new thread. restoreStreamVolume relies on handled and
 * wasStreamMuted, both written by execute, so it only has an effect after execute has run.
 */
package norsavia.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.CallLog;

import com.norsavia.antispam.CallFilterEventOrigin;
import com.norsavia.shared.cellmon.CallNotificationBlocker;
import com.norsavia.shared.cellmon.FakeActivity;

public class CallEvent extends FilterEvent {
    /**
     * Set by PhoneStateMonitor2: true for a ringing call only when no other call was already
     * active.
     */
    public boolean muteRingtone;
    /**
     * In this document 0 marks a ringing call and 3 marks a new call-log row; execute checks only
     * these two values.
     */
    public int action;
    public int callDirection;
    /**
     * Call-log _id of the row to delete when action is 3.
     */
    public long callId;

    /**
     * Ring-stream mute state seen just before execute muted it, so the restore can put back
     * exactly that state.
     */
    private boolean wasStreamMuted;
    private int callState;

    CallEvent(Context context, CallFilterEventOrigin origin) {
        super(context, origin);
    }

    public final void restoreStreamVolume() {
        // handled is false until execute runs, and nothing was muted unless muteRingtone is set,
        // so either case leaves the volume alone.
        if (handled && muteRingtone) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Adjusts only when the current state differs from the saved one; for example, saved
            // unmuted and now muted sends ADJUST_UNMUTE.
            if (am.isStreamMute(AudioManager.STREAM_RING) != wasStreamMuted) {
                am.adjustStreamVolume(AudioManager.STREAM_RING,
                        wasStreamMuted ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
            }
        }
    }

    @Override
    @SuppressLint("all")
    public final void execute() {

        // Paired with the stop call at the end of execute, so the blocker runs only while the
        // event is being executed.
        CallNotificationBlocker.start(context);
        type = 1;
        handled = true;

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // The assignment records the prior mute state only when muteRingtone is true, because of
        // short-circuiting; the stream is muted only if it was not already muted.
        if (muteRingtone && (!(wasStreamMuted = am.isStreamMute(AudioManager.STREAM_RING)))) {
            am.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, 0);
        }

        if (action == 3) {
            // Removes only the row whose _id equals callId, as filled in by CallLogObserver.
            context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id =?", new String[]{String.valueOf(callId)});
        }


        if (action == 0) {
            CallUiDismisser.dismissCallUi(context);

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // Starts FakeActivity in a new, cleared task that is kept out of recents, right after
            // the call UI is dismissed.
            intent.setClassName(context.getPackageName(), FakeActivity.class.getName());
            context.startActivity(intent);

            // Restoring runs off the caller's thread through RestoreStreamVolumeTask, which is
            // given this event.
            Thread thread = new Thread(new RestoreStreamVolumeTask(this));
            thread.start();
        }

        // Runs for every action, after the action-specific steps above.
        CallBlockingUtils.clearCallState(context);
        CallNotificationBlocker.stop(context);
    }
}
