/*
 * Schedules and shows the reminder: schedule sets a one-shot alarm that broadcasts back to this
 * receiver, and onReceive posts a notification that opens MainActivity.
 */
package wallpaper;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.plmaster.wallpaper.MainActivity;

import plmaster.wallpaper.winter.landscape.R;

public class Reminders extends BroadcastReceiver {
    public static void schedule(Context context, int minutes) {
        // Request code 0 and the same explicit intent give the same PendingIntent each time, so a
        // new schedule replaces the pending alarm rather than adding one.
        PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent(context, Reminders.class),
                PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device; 2520 minutes gives 151,200,000 ms, 42 hours, and the long
        // literal keeps the product from overflowing int for large counts.
        alarms.set(AlarmManager.RTC, System.currentTimeMillis() + minutes * 60_000L, intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("reminders", "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Fixed id 1 replaces any earlier reminder still shown.
        manager.notify(1, new NotificationCompat.Builder(context, "reminders")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("New winter wallpapers are waiting")
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
