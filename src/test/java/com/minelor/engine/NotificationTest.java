/*
 * Exercises local pushes and remote messages under Robolectric. Local pushes are queued through
 * NotificationUtils and packed into one start intent. LocalNotificationService then posts each
 * push at its time and stops itself after the last one. Two switches and cancelAllLocalPush decide
 * whether any start intent exists at all. Remote messages are posted with their HTML stripped and
 * an optional ACTION_VIEW link, and createAlertDialog shows the same kind of message in a dialog.
 */
package com.minelor.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.minelor.GameTestBase;
import com.minelor.engine.utils.notification.LocalNotificationService;
import com.minelor.engine.utils.notification.NotificationUtils;
import com.minelor.project.AppActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotificationTest extends GameTestBase {

    /**
     * Looked up fresh on each call, so that waitUntil polls the live set of posted notifications
     * rather than a snapshot.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void localPushIsPostedAtItsTimeAndServiceStopsAfterLast() {
        launchGame();
        long now = System.currentTimeMillis();
        // The two times are 100 ms and 300 ms ahead, so both fire within the wait, and "troops
        // trained" is the last push, whose posting should end the service.
        NotificationUtils.addLocalPush("crops are ripe", now + 100);
        NotificationUtils.addLocalPush("troops trained", now + 300);
        Intent intent = NotificationUtils.getStartLocalPushIntent();
        // The intent carries one content string for each queued push, which makes two here.
        assertEquals(2, intent.getStringArrayExtra(LocalNotificationService.KEY_NOTIFICATION_CONTENTS).length);

        // Only create() runs, and onStartCommand is called directly so its return value can be
        // checked; START_REDELIVER_INTENT means the system would resend this intent if the process
        // died.
        ServiceController<LocalNotificationService> service = Robolectric.buildService(LocalNotificationService.class, intent).create();
        assertEquals(Service.START_REDELIVER_INTENT, service.get().onStartCommand(intent, 0, 1));
        waitUntil(() -> notifications().size() == 2);
        // The test expects the two posts under the consecutive ids 200 and 201.
        Notification first = notifications().getNotification(200);
        Notification second = notifications().getNotification(201);
        assertTrue(first != null && second != null);
        assertEquals("Kkkwan", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // activityInfo.targetActivity is filled only for an activity-alias, so the tap intent
        // resolves to an alias that points at AppActivity.
        Intent open = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(),
                activity.getPackageManager().resolveActivity(open, 0).activityInfo.targetActivity);
        // The service stops itself once the last queued push has been posted.
        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());

        // switches: with both off nothing is started, and a redelivered start stops at once
        NotificationUtils.setLocalPushSwitch(LocalNotificationService.KEY_IS_LOCAL_PUSH_BUILD, false);
        // With only the build switch off, the combat switch still keeps a start intent.
        assertTrue(NotificationUtils.getStartLocalPushIntent() != null);
        NotificationUtils.setLocalPushSwitch(LocalNotificationService.KEY_IS_LOCAL_PUSH_COMBAT, false);
        assertNull(NotificationUtils.getStartLocalPushIntent());
        // Flag 1 is START_FLAG_REDELIVERY; with both switches off, the old intent gives
        // START_NOT_STICKY and an immediate stopSelf.
        ServiceController<LocalNotificationService> redelivered = Robolectric.buildService(LocalNotificationService.class, intent).create();
        assertEquals(Service.START_NOT_STICKY, redelivered.get().onStartCommand(intent, 1, 2));
        assertTrue(shadowOf(redelivered.get()).isStoppedBySelf());

        NotificationUtils.setLocalPushSwitch(LocalNotificationService.KEY_IS_LOCAL_PUSH_COMBAT, true);
        // The combat switch is back on, but the queue is empty, so there is still nothing to
        // start.
        NotificationUtils.cancelAllLocalPush();
        assertNull(NotificationUtils.getStartLocalPushIntent());
        // An intent with no contents extra is refused with START_NOT_STICKY.
        ServiceController<LocalNotificationService> empty = Robolectric.buildService(LocalNotificationService.class).create();
        assertEquals(Service.START_NOT_STICKY, empty.get().onStartCommand(new Intent(), 0, 3));
    }

    @Test
    public void remoteMessageIsPostedAndShownWithOptionalLink() {
        launchGame();
        // The tags are stripped from the text, and the same title as the local pushes is used.
        NotificationUtils.generateNotification(activity, "<b>Sale</b> today", "http://example.com/sale");
        assertEquals(1, notifications().size());
        Notification message = notifications().getAllNotifications().get(0);
        assertEquals("Sale today", message.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Kkkwan", message.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent link = shadowOf(message.contentIntent).getSavedIntent();
        // Comparing action and data as one array reports both values when either one differs.
        assertArrayEquals(new Object[] {Intent.ACTION_VIEW, Uri.parse("http://example.com/sale")},
                new Object[] {link.getAction(), link.getData()});

        // With a null link, the negative button is GONE.
        AlertDialog plain = NotificationUtils.createAlertDialog(activity, "Maintenance <i>tonight</i>", null);
        plain.show();
        assertEquals("Maintenance tonight", shadowOf(plain).getMessage().toString());
        assertEquals(android.view.View.GONE, plain.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        AlertDialog linked = NotificationUtils.createAlertDialog(activity, "New event", "http://example.com/event");
        linked.show();
        // The click handling runs through the main looper, so the looper is idled before the
        // started activity is read.
        linked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new Object[] {Intent.ACTION_VIEW, Uri.parse("http://example.com/event")},
                new Object[] {view.getAction(), view.getData()});
    }
}
