/*
 * Quick Settings tile that shows the current ringer mode and cycles it on each tap. Between
 * onStartListening and onStopListening, a receiver for ringer-mode changes keeps the label,
 * description and icon in step with the system, including changes made outside the tile. A tap
 * first needs notification policy access. Without it the user is sent to the settings screen and
 * the mode stays unchanged.
 */
package com.melvinor.vernquicktiles;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.service.quicksettings.TileService;

public class RingerModesTileService extends TileService {

   /**
    * Any ringer change, including one made by this tile's own onClick, triggers a refresh.
    */
   private BroadcastReceiver ringerReceiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
         updateTile();
      }
   };

   @Override public void onTileAdded() {

   }

   @Override public void onTileRemoved() {

   }

   /**
    * Refreshes first because changes made while not listening were missed. Registration must stay
    * paired with the unregister in onStopListening, since unregistering a receiver that is not
    * registered throws.
    */
   @Override public void onStartListening() {
      updateTile();
      IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
      registerReceiver(ringerReceiver, filter);
   }

   @Override public void onStopListening() {
      unregisterReceiver(ringerReceiver);
   }

   @Override public void onClick() {
      NotificationManager notificationManager =
          (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      if (!notificationManager.isNotificationPolicyAccessGranted()) {
         // On a locked device the settings screen opens only after the user unlocks.
         if (isLocked()) {
            unlockAndRun(new Runnable() {
               @Override public void run() {
                  launchPermissionActivity();
               }
            });
         } else {
            launchPermissionActivity();
         }
         return;
      }

      int newMode;
      // Cycles normal to vibrate to silent to normal. The default branch covers silent and any
      // other value, so an unexpected mode resets to normal. A short vibration confirms the switch
      // into vibrate.
      switch (getAudioManager().getRingerMode()) {
         case AudioManager.RINGER_MODE_VIBRATE:
            newMode = AudioManager.RINGER_MODE_SILENT;
            break;
         case AudioManager.RINGER_MODE_NORMAL:
            newMode = AudioManager.RINGER_MODE_VIBRATE;
            vibrate();
            break;
         default:
            newMode = AudioManager.RINGER_MODE_NORMAL;
            break;
      }

      getAudioManager().setRingerMode(newMode);
   }

   private void launchPermissionActivity() {
      Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
      // Opens settings and collapses the Quick Settings panel so the screen is visible.
      startActivityAndCollapse(intent);
   }

   private void vibrate() {
      Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
      // Buzzes for 500 milliseconds.
      v.vibrate(500);
   }

   /**
    * Reads the ringer mode three times, through getRingerMode twice and getIcon once. Nothing
    * shows on the tile until updateTile pushes the changes.
    */
   private void updateTile() {
      getQsTile().setContentDescription(getRingerMode());
      getQsTile().setLabel(getRingerMode());

      getQsTile().setIcon(Icon.createWithResource(this, getIcon()));

      getQsTile().updateTile();
   }

   /**
    * Falls back to the normal-volume icon for any mode not listed.
    */
   private int getIcon() {
      int icon = R.drawable.ic_volume;

      AudioManager audioManager = getAudioManager();
      switch (audioManager.getRingerMode()) {
         case AudioManager.RINGER_MODE_SILENT:
            icon = R.drawable.ic_volume_off;
            break;
         case AudioManager.RINGER_MODE_NORMAL:
            icon = R.drawable.ic_volume;
            break;
         case AudioManager.RINGER_MODE_VIBRATE:
            icon = R.drawable.ic_vibration;
            break;
      }

      return icon;
   }

   private AudioManager getAudioManager() {
      return (AudioManager) getSystemService(Context.AUDIO_SERVICE);
   }

   /**
    * Returns a fixed label for each of the three modes, or "Unknown" for anything else. updateTile
    * uses it as both the visible label and the accessibility description.
    */
   private String getRingerMode() {
      AudioManager audioManager = getAudioManager();

      String ringerMode = "Unknown";
      switch (audioManager.getRingerMode()) {
         case AudioManager.RINGER_MODE_SILENT:
            ringerMode = "静音";
            break;
         case AudioManager.RINGER_MODE_NORMAL:
            ringerMode = "响铃";
            break;
         case AudioManager.RINGER_MODE_VIBRATE:
            ringerMode = "振动";
            break;
      }

      return ringerMode;
   }
}
