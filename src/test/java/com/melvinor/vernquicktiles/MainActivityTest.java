/*
 * Drives MainActivity under Robolectric with notification-policy access either granted or refused,
 * with the billing bind routed to a local InAppBillingService. start() sets the shadow access flag
 * and the bind mapping before it builds the activity. The shared mBilling object keeps its paid
 * flag and owned tokens across both donations in one test, so the second donation sees the
 * setPaid(true) made between them.
 */
package com.melvinor.vernquicktiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

   private Application mApp = RuntimeEnvironment.getApplication();
   private InAppBillingService mBilling = new InAppBillingService(mApp);

   private MainActivity start(boolean granted) {
      shadowOf(mApp.getSystemService(NotificationManager.class))
          .setNotificationPolicyAccessGranted(granted);
      // The shadow hands back mBilling only for a bind Intent with this action and the
      // com.android.vending package.
      Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
      shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(
          bind.setPackage("com.android.vending"), new ComponentName(mApp, "Billing"), mBilling);
      return Robolectric.buildActivity(MainActivity.class).setup().get();
   }

   private int visibility(Activity activity, int id) {
      return activity.findViewById(id).getVisibility();
   }

   @Test public void screenFollowsAccess() {
      MainActivity activity = start(false);
      assertEquals(View.VISIBLE, visibility(activity, R.id.permission_description));
      assertEquals(View.GONE, visibility(activity, R.id.all_good_text));
      assertEquals(View.GONE, visibility(activity, R.id.donate_buttons_container));
      activity.findViewById(R.id.request_permission_button).performClick();
      assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
          shadowOf(activity).getNextStartedActivity().getAction());

      // A second start builds a fresh activity with access now granted; the first activity is
      // simply left behind.
      activity = start(true);
      assertEquals(View.GONE, visibility(activity, R.id.request_permission_button));
      assertEquals(View.VISIBLE, visibility(activity, R.id.all_good_text));
      assertEquals(View.VISIBLE, visibility(activity, R.id.donate_description));
   }

   /**
    * Clicks the 5 button, sends the captured buy PendingIntent, and returns the Intent it starts
    * to the activity as RESULT_OK; the returned purchase data is null while unpaid.
    */
   private String donate(MainActivity activity) {
      activity.findViewById(R.id.donate_5_button).performClick();
      ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
      // send() starts the wrapped Intent from the application, so the result is read from the
      // app's shadow, not the activity's.
      request.send();
      Intent result = shadowOf(mApp).getNextStartedActivity();
      shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, result);
      return result.getStringExtra("INAPP_PURCHASE_DATA");
   }

   @Test public void onlyPaidDonationThanksAndIsConsumed() throws Exception {
      MainActivity activity = start(true);
      TextView description = activity.findViewById(R.id.donate_description);
      // Unpaid, the result carries no purchase data, so the description must keep its donate
      // prompt.
      donate(activity);
      assertEquals("Like the tile? Donate:", description.getText().toString());

      mBilling.setPaid(true);
      String token = new JSONObject(donate(activity)).getString("purchaseToken");
      assertEquals("Thank you very much for your donation! :-)", description.getText().toString());
      // Polls up to 100 times at 50 ms each, about 5 s, so the token may leave mBilling after
      // donate returns without failing the check.
      for (int i = 0; i < 100 && mBilling.owns(token); i++) {
         Thread.sleep(50);
      }
      assertFalse(mBilling.owns(token));
   }
}
