/*
 * Runs queued work on IntentService's worker thread while a partial wake lock, shared by every
 * subclass, is held. The caller acquires the lock in sendWakefulWork, and onHandleIntent releases
 * it after doWakefulWork returns or throws.
 */
package com.teltavo.kilometraz.ServerAPI;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * An IntentService that holds a partial wake lock from sendWakefulWork until doWakefulWork has
 * finished, so the device does not sleep in between.
 */
public abstract class WakefulIntentService extends IntentService {

    private static final String LOCK_NAME = "kilometraz:WakefulIntentService";
    private static PowerManager.WakeLock sLock;

    private static synchronized PowerManager.WakeLock getLock(Context context) {
        if (sLock == null) {
            PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            sLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME);
            // Reference counted, so each acquire needs its own release; two queued intents keep
            // the lock held until both are handled.
            sLock.setReferenceCounted(true);
        }
        return sLock;
    }

    public static void sendWakefulWork(Context context, Class<?> serviceClass) {
        getLock(context).acquire();
        context.startService(new Intent(context, serviceClass));
    }

    public WakefulIntentService(String name) {
        super(name);
        // Redelivery makes the system restart the service with the last intent if its process dies
        // before onHandleIntent returns.
        setIntentRedelivery(true);
    }

    protected abstract void doWakefulWork(Intent intent);

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            PowerManager.WakeLock lock = getLock(this);
            // After such a restart the static lock is new and not held, and releasing it would
            // throw; the isHeld check guards against that.
            if (lock.isHeld())
                lock.release();
        }
    }
}
