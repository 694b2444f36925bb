/*
 * Shows one of two screens, depending on whether the app holds notification policy access, and
 * lets the user buy donation products through the Play billing service. onCreate binds to the
 * billing service, and the connection callback stores the interface in mService. donateClicked
 * later uses mService to get a buy intent. The purchase flow returns through onActivityResult
 * under request code 1001. There the purchase is consumed on a background thread and the donation
 * text becomes a thank-you.
 */
package com.melvinor.vernquicktiles;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

   /**
    * Billing interface; null until onServiceConnected runs and null again after
    * onServiceDisconnected.
    */
   private IInAppBillingService mService;

   private ServiceConnection mServiceConn = new ServiceConnection() {
      @Override public void onServiceConnected(ComponentName name, IBinder service) {
         mService = IInAppBillingService.Stub.asInterface(service);
      }

      @Override public void onServiceDisconnected(ComponentName name) {
         mService = null;
      }
   };

   @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_main);

      // Binding is asynchronous, so mService stays null until the connection callback fires.
      // setPackage restricts the intent to the Play Store package, which makes the implicit
      // service intent explicit.
      Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
      serviceIntent.setPackage("com.android.vending");
      bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
   }

   @Override protected void onResume() {
      super.onResume();

      // Checked in onResume rather than onCreate so the screen updates when the user grants access
      // in settings and returns.
      NotificationManager notificationManager =
          (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

      // Without access only the permission prompt is visible; with access the confirmation text
      // and donation controls replace it.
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

   /**
    * Public with a View argument so it can serve as a click handler; it only opens the system
    * screen where notification policy access is granted.
    */
   public void requestPermissionClicked(View view) {
      requestPermission();
   }

   /**
    * The clicked view's tag must hold the product ID string. The buy flow is started with request
    * code 1001, which onActivityResult matches. A remote or send failure is only logged, and the
    * user sees nothing.
    */
   public void donateClicked(View view) {
      try {
         // 3 is the billing API version; the empty last argument is the developer payload.
         Bundle buyIntentBundle =
             mService.getBuyIntent(3, getPackageName(), (String) view.getTag(), "inapp", "");
         PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
         startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
      } catch (RemoteException | IntentSender.SendIntentException e) {
         e.printStackTrace();
      }
   }

   @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only the donation request with an OK result is handled; cancellations and other request
      // codes are ignored.
      if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
         int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
         // Both 0 and 7 lead to consumption. In the billing API, 7 means the item is already
         // owned, so consuming it here makes the product purchasable again.
         if (responseCode == 0 || responseCode == 7) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            try {
               JSONObject jo = new JSONObject(purchaseData);
               final String purchaseToken = jo.getString("purchaseToken");
               // consumePurchase is a blocking remote call, so it runs on a new thread. Its
               // failure is only logged, and the thank-you text is set without waiting for the
               // thread.
               Thread t = new Thread(new Runnable() {
                  @Override public void run() {
                     try {
                        mService.consumePurchase(3, getPackageName(), purchaseToken);
                     } catch (RemoteException e) {
                        e.printStackTrace();
                     }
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
