package com.melvinor.vernquicktiles;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

   private ServiceConnection mServiceConn = new ServiceConnection() {
      @Override public void onServiceConnected(ComponentName name, IBinder service) {
      }

      @Override public void onServiceDisconnected(ComponentName name) {
      }
   };

   @Override protected void onResume() {
      super.onResume();

      NotificationManager notificationManager =
          (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

      if (!notificationManager.isNotificationPolicyAccessGranted()) {
         showPermissionsStuff();
         hideAllGoodStuff();
         hideDonateStuff();
      } else {
         hidePermissionsStuff();
         showAllGoodStuff();
         showDonateStuff();
      }
   }

   private void showDonateStuff() {
      findViewById(R.id.donate_description).setVisibility(View.VISIBLE);
      findViewById(R.id.donate_buttons_container).setVisibility(View.VISIBLE);
   }

   private void hideDonateStuff() {
      findViewById(R.id.donate_description).setVisibility(View.GONE);
      findViewById(R.id.donate_buttons_container).setVisibility(View.GONE);
   }

   private void showAllGoodStuff() {
      findViewById(R.id.all_good_text).setVisibility(View.VISIBLE);
   }

   private void hideAllGoodStuff() {
      findViewById(R.id.all_good_text).setVisibility(View.GONE);
   }

   private void hidePermissionsStuff() {
      findViewById(R.id.permission_description).setVisibility(View.GONE);
      findViewById(R.id.request_permission_button).setVisibility(View.GONE);
   }

   private void showPermissionsStuff() {
      findViewById(R.id.permission_description).setVisibility(View.VISIBLE);
      findViewById(R.id.request_permission_button).setVisibility(View.VISIBLE);
   }

   private void requestPermission() {
      Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
      startActivity(intent);
   }

   public void requestPermissionClicked(View view) {
      requestPermission();
   }

   @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
         int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
         if (responseCode == 0 || responseCode == 7) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            try {
               JSONObject jo = new JSONObject(purchaseData);
               final String purchaseToken = jo.getString("purchaseToken");
               Thread t = new Thread(new Runnable() {
                  @Override public void run() {
                  }
               });
               t.start();
               ((TextView) findViewById(R.id.donate_description)).setText(
                   "Thank you very much for your donation! :-)");
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }
      }
   }
}
