/*
 * Static entry points for game notifications: local pushes are collected in a map from message
 * text to fire time, then packed into an intent for LocalNotificationService when the service is
 * started. Two switches kept in shared preferences through DataUtils, build and combat, gate
 * whether any service is started at all. The class also builds a message dialog and an immediate
 * notification that optionally open a URL. init must run before addLocalPush, cancelAllLocalPush
 * or purge, because it creates the map and calls the native initJNI; purge releases the native
 * side on the GL thread and sets the map to null.
 */
package com.minelor.engine.utils.notification;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Html;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.common.ResourceUtils;
import com.minelor.engine.utils.data.DataUtils;
import com.minelor.engine.utils.system.DebugUtil;

import java.sql.Date;
import java.util.HashMap;

public class NotificationUtils {
    private static final String TAG = "NotificationUtils";
    private static final boolean DEBUG = true;
    /**
     * Keyed by message text, so adding the same text twice keeps only the later fire time.
     */
    private static HashMap<String, Long> localPushInfoMap;

    public static void init() {
        localPushInfoMap = new HashMap<String, Long>();
        initJNI();
    }

    public static void cancelAllLocalPush() {
        if (DEBUG) {
            DebugUtil.LogInfo(TAG, "cancelAllLocalPush");
        }
        // Clears only the pending list held here; notifications already handed to a running
        // LocalNotificationService are unaffected.
        localPushInfoMap.clear();
    }

    public static void addLocalPush(String alertBody, long fireTime) {
        if (DEBUG) {
            DebugUtil.LogInfo(TAG, String.format(
                    "addLocalPush, content: %s, currentTime: %s, fireTime: %s",
                    alertBody, new Date(System.currentTimeMillis())
                            .toLocaleString(), new Date(fireTime)
                            .toLocaleString()));
        }
        // Throws NullPointerException if init was never called or purge has run since.
        localPushInfoMap.put(alertBody, fireTime);
    }

    public static void setLocalPushSwitch(String type, boolean enabled) {
        if (DEBUG) {
            DebugUtil.LogInfo(TAG, String.format(
                    "setLocalPushSwitch, type: %s, enabled: %s", type, enabled));
        }
        // Type strings other than the two known keys are ignored and nothing is saved.
        if (type.equals(LocalNotificationService.KEY_IS_LOCAL_PUSH_BUILD)) {
            DataUtils.saveBooleanValue(
                    LocalNotificationService.KEY_IS_LOCAL_PUSH_BUILD, enabled);
        } else if (type
                .equals(LocalNotificationService.KEY_IS_LOCAL_PUSH_COMBAT)) {
            DataUtils.saveBooleanValue(
                    LocalNotificationService.KEY_IS_LOCAL_PUSH_COMBAT, enabled);
        }
    }

    public static void startLocalPushService() {
        Intent intent = getStartLocalPushIntent();
        if (intent != null) {
            GameActivity.gameActivity.startService(intent);
        }
    }

    public static Intent getStartLocalPushIntent() {
        Intent intent = null;
        // Returns null when nothing is queued or when both switches are off; either switch alone
        // is enough to build the intent.
        if (localPushInfoMap == null
                || localPushInfoMap.isEmpty()
                || (DataUtils.getSharedPreferences().getBoolean(
                        LocalNotificationService.KEY_IS_LOCAL_PUSH_BUILD, false) == false && DataUtils
                        .getSharedPreferences().getBoolean(
                                LocalNotificationService.KEY_IS_LOCAL_PUSH_COMBAT,
                                false) == false)) {
            return null;
        }
        int length = localPushInfoMap.keySet().size();
        String[] notificationContent = new String[length];
        long[] notificationTime = new long[length];
        int index = 0;
        // HashMap iteration order is unspecified, so the slot a message lands in, and therefore
        // its notification id 200 plus index, can differ between calls; text and time stay paired
        // because both arrays share the same index.
        for (String notifyString : localPushInfoMap.keySet()) {
            notificationContent[index] = notifyString;
            notificationTime[index++] = localPushInfoMap.get(notifyString);
        }
        intent = new Intent(GameActivity.gameActivity,
                LocalNotificationService.class);
        intent.putExtra(LocalNotificationService.KEY_NOTIFICATION_CONTENTS,
                notificationContent);
        intent.putExtra(LocalNotificationService.KEY_NOTIFICATION_TIMES,
                notificationTime);
        return intent;
    }

    public static void stopLocalPushService() {
        NotificationManager notificationManager = (NotificationManager) GameActivity.gameActivity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, including ones from
        // generateNotification, before the service is stopped.
        notificationManager.cancelAll();
        Intent intent = new Intent(GameActivity.gameActivity,
                LocalNotificationService.class);
        GameActivity.gameActivity.stopService(intent);
    }

    public static AlertDialog createAlertDialog(final Context context, String msg,
            final String url) {
        @SuppressWarnings("deprecation")
        CharSequence message = Html.fromHtml(msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message).setCancelable(false);
        // A null or blank URL gives a single OK button that just dismisses; otherwise OK opens the
        // URL with ACTION_VIEW and No dismisses.
        if (url == null || url.trim().length() == 0) {
            builder.setPositiveButton(ResourceUtils.getString("ok"), null);
        } else {
            builder.setPositiveButton(ResourceUtils.getString("ok"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                // A failure such as no app able to view the URL is logged, and the
                                // dialog closes as usual.
                                DebugUtil.LogException(TAG, e);
                            }
                        }
                    }).setNegativeButton(ResourceUtils.getString("no"), null);
        }
        return builder.create();
    }

    @SuppressWarnings("deprecation")
    public static void generateNotification(Context context, String msg,
            String url) {
        CharSequence message = Html.fromHtml(msg);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence title = context.getString(ResourceUtils.getString("app_name"));
        Intent notificationIntent = new Intent();
        // Without a URL the intent carries no action or data; with one, tapping the notification
        // opens it.
        if (url != null && url.trim().length() != 0) {
            notificationIntent.setAction(Intent.ACTION_VIEW);
            notificationIntent.setData(Uri.parse(url));
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(ResourceUtils.getDrawable("icon"));
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setContentIntent(contentIntent);
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setLights(Color.RED, 1000, 500);
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        // The id is elapsedRealtime cast to int, so separate calls get different ids and do not
        // replace each other unless two land in the same millisecond.
        notificationManager.notify((int) SystemClock.elapsedRealtime(),
                notification);
    }

    private static native void initJNI();

    private static native void releaseJNI();

    public static void purge() {
        // releaseJNI is queued to run later on the GL thread, while the map is cleared and nulled
        // at once on the calling thread.
        GameActivity.gameActivity.mGLView.queueEvent(new Runnable() {
            public void run() {
                releaseJNI();
            }
        });
        if (localPushInfoMap.size() > 0) {
            localPushInfoMap.clear();
        }
        // After this, adding or cancelling local pushes throws until init is called again;
        // getStartLocalPushIntent returns null.
        localPushInfoMap = null;
    }
}
