/*
 * Background service that takes two parallel arrays from its start intent, message texts and
 * epoch-millisecond fire times, and schedules one notification per entry on a daemon Timer. Each
 * task posts with id 200 plus its array index, and the task whose time equals the batch's latest
 * time stops the service. A new start command cancels the previous timer and schedules the new
 * batch from scratch. Returning START_REDELIVER_INTENT makes the system resend the last intent
 * after the process is killed; that redelivery is honoured only while a build or combat push
 * switch in shared preferences is still on.
 */
package com.minelor.engine.utils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.IBinder;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.common.ResourceUtils;
import com.minelor.engine.utils.data.DataUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LocalNotificationService extends Service {
    private static final String TAG = "LocalNotificationService";
    private static final boolean DEBUG = false;

    public static final String KEY_IS_LOCAL_PUSH_BUILD = "BUILD";
    public static final String KEY_IS_LOCAL_PUSH_COMBAT = "COMBAT";
    public static final String KEY_NOTIFICATION_CONTENTS = "NOTIFICATION_CONTENTS";
    public static final String KEY_NOTIFICATION_TIMES = "NOTIFICATION_TIMES";
    public static final String KEY_IS_LOCAL_PUSH_ON_FOREGROUND = "KEY_NOTIFICATION_SERVICE_ON_FOREGROUND";

    private NotificationManager notificationManager;
    private Timer notifyTaskTimer;
    /**
     * Largest fire time in the current batch; reset for every start command and read by each timer
     * task to decide whether it is the last one.
     */
    private long latestTime = 0;
    private CharSequence notifyTitle;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // ResourceUtils.getString supplies a string resource id here, which getText resolves into
        // the title shared by all notifications.
        notifyTitle = getText(ResourceUtils.getString("local_notification_title"));
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (canStartNotification(intent, flags) == false) {
            stopSelf();
            return START_NOT_STICKY;
        } else {
            String[] notificationContents = intent.getStringArrayExtra(KEY_NOTIFICATION_CONTENTS);
            long[] notificationTimes = intent.getLongArrayExtra(KEY_NOTIFICATION_TIMES);
            String tag = "LocalNotificationService Timer";
            // A cancelled Timer cannot take new tasks, so the old one is dropped along with all of
            // its pending notifications and a fresh one is created.
            if (notifyTaskTimer != null) {
                notifyTaskTimer.cancel();
            }
            latestTime = 0;
            // The second argument makes the timer thread a daemon, so it does not keep the process
            // alive by itself.
            notifyTaskTimer = new Timer(tag, true);
            // Iteration is bounded by the contents array, so the times array must be at least as
            // long and index i of both arrays describes one notification.
            for (int index = 0; index < notificationContents.length; index++) {
                long notifyTime = notificationTimes[index];
                if (latestTime < notifyTime) {
                    latestTime = notifyTime;
                }
                Date when = new Date(notifyTime);
                // A fire time already in the past makes Timer run the task immediately.
                notifyTaskTimer.schedule(getTimerTask(getId(index),
                        notificationContents[index], notifyTime), when);
            }
            return START_REDELIVER_INTENT;
        }
    }

    private boolean canStartNotification(Intent intent, int flags) {
        boolean result = true;
        // on redelivery only restart if a local push switch is still on
        if (flags == START_FLAG_REDELIVERY) {
            try {
                SharedPreferences sp = getSharedPreferences(
                        DataUtils.SHARE_PREFERENCE_NAME, MODE_PRIVATE);
                boolean isLocalPushBuildEnabled = sp.getBoolean(
                        KEY_IS_LOCAL_PUSH_BUILD, false);
                boolean isLocalPushCombatEnabled = sp.getBoolean(
                        KEY_IS_LOCAL_PUSH_COMBAT, false);
                if (isLocalPushBuildEnabled || isLocalPushCombatEnabled) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        }
        if (result == false) {
            return result;
        }

        // Redelivery or a plain start without the two array extras cannot be scheduled, so the
        // caller stops the service.
        if (intent == null) {
            result = false;
        } else {
            String[] notificationContents = intent
                    .getStringArrayExtra(KEY_NOTIFICATION_CONTENTS);
            long[] notificationTimes = intent
                    .getLongArrayExtra(KEY_NOTIFICATION_TIMES);
            if (notificationContents == null || notificationTimes == null) {
                result = false;
            }
        }
        return result;
    }

    private int getId(int i) {
        // Index 0 gives id 200 and index 3 gives 203; a later batch reusing an index replaces that
        // notification if it is still shown.
        return 200 + i;
    }

    private TimerTask getTimerTask(final int id, final String content,
            final long notifyTime) {
        return new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread.
                notificationManager.notify(id,
                        getNotification(content, notifyTime));
                // stopSelf leads to onDestroy, which cancels the timer, so any task not yet run at
                // that point is dropped.
                if (notifyTime >= latestTime) {
                    stopSelf();
                }
            }
        };
    }

    private Notification getNotification(String content, long notifyTime) {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(ResourceUtils.getDrawable("icon"));
        builder.setContentTitle(notifyTitle);
        builder.setContentText(content);
        builder.setContentIntent(getPendingIntent());
        builder.setWhen(notifyTime);
        builder.setDefaults(Notification.DEFAULT_VIBRATE
                | Notification.DEFAULT_SOUND);
        builder.setLights(Color.RED, 1000, 500);
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        return notification;
    }

    private PendingIntent getPendingIntent() {
        final Intent notificationIntent = new Intent(this, GameActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing GameActivity to the front instead of
        // stacking a new instance.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification from this service
        // shares one PendingIntent.
        final PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return intent;
    }

    @Override
    public void onDestroy() {
        if (notifyTaskTimer != null) {
            // purge after cancel removes the cancelled tasks from the timer's queue before the
            // reference is dropped.
            notifyTaskTimer.cancel();
            notifyTaskTimer.purge();
            notifyTaskTimer = null;
        }
        super.onDestroy();
    }
}
