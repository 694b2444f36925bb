/*
 * Checks RingerModesTileService against Robolectric's shadow AudioManager, Vibrator and
 * NotificationManager. The tests cover the tile label and icon following ringer broadcasts, clicks
 * cycling the ringer when policy access is granted, and a click on a locked phone without access.
 * Each test gets a fresh service built only through create(), so a test that reads the tile first
 * calls onStartListening itself.
 */
package com.melvinor.vernquicktiles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RingerModesTileServiceTest {

   private Application mApp = RuntimeEnvironment.getApplication();
   private AudioManager mAudio = mApp.getSystemService(AudioManager.class);
   private RingerModesTileService mService =
       Robolectric.buildService(RingerModesTileService.class).create().get();

   @Test public void tileShowsRingerModeAndFollowsBroadcasts() {
      mService.onStartListening();
      assertEquals("响铃", mService.getQsTile().getLabel());

      mAudio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
      mApp.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
      // Runs the main looper so the queued broadcast reaches the service before the tile is read.
      shadowOf(mApp.getMainLooper()).idle();
      assertEquals("静音", mService.getQsTile().getLabel());
      assertEquals("静音", mService.getQsTile().getContentDescription());
      assertEquals(R.drawable.ic_volume_off, mService.getQsTile().getIcon().getResId());
   }

   @Test public void clicksWithAccessCycleRingerMode() {
      shadowOf(mApp.getSystemService(NotificationManager.class))
          .setNotificationPolicyAccessGranted(true);
      // From the shadow's starting normal mode, each click advances normal, vibrate, silent and
      // back to normal.
      mService.onClick();
      assertEquals(AudioManager.RINGER_MODE_VIBRATE, mAudio.getRingerMode());
      // Entering vibrate buzzes for 500 ms, as recorded by the shadow Vibrator.
      assertEquals(500, shadowOf(mApp.getSystemService(Vibrator.class)).getMilliseconds());
      mService.onClick();
      assertEquals(AudioManager.RINGER_MODE_SILENT, mAudio.getRingerMode());
      mService.onClick();
      assertEquals(AudioManager.RINGER_MODE_NORMAL, mAudio.getRingerMode());
   }

   @Test public void clickWithoutAccessOnLockedPhoneOpensAccessSettings() {
      // Access is left at its default, not granted, so the ringer must stay normal and the
      // settings screen open instead.
      shadowOf(mService).setLocked(true);
      mService.onClick();
      assertEquals(AudioManager.RINGER_MODE_NORMAL, mAudio.getRingerMode());
      assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
          shadowOf(mApp).getNextStartedActivity().getAction());
   }
}
