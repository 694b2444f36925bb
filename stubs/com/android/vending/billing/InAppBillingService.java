/* Stand-in for Google Play's billing service: the buy intent carries the purchase screen's result,
 * unpaid unless a test calls setPaid(true). */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService extends IInAppBillingService.Stub {

   private final Context mContext;
   private final Map<String, String> mOwnedTokens = new HashMap<>();
   private boolean mPaid;

   public InAppBillingService(Context context) {
      mContext = context;
   }

   public void setPaid(boolean paid) {
      mPaid = paid;
   }

   public synchronized boolean owns(String purchaseToken) {
      return mOwnedTokens.containsValue(purchaseToken);
   }

   @Override public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku,
       String type, String developerPayload) {
      Intent result = new Intent().putExtra("RESPONSE_CODE", mPaid ? 0 : 1);
      if (mPaid) {
         mOwnedTokens.putIfAbsent(sku, UUID.randomUUID().toString());
         result.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku
             + "\",\"purchaseToken\":\"" + mOwnedTokens.get(sku) + "\"}");
      }
      // Unlike Play, this bundle omits RESPONSE_CODE beside BUY_INTENT, and apiVersion, type and
      // payload are ignored.
      Bundle bundle = new Bundle();
      bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, result,
          PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
      return bundle;
   }

   @Override public synchronized int consumePurchase(int apiVersion, String packageName,
       String purchaseToken) {
      return mOwnedTokens.values().remove(purchaseToken) ? 0 : 8;
   }
}
