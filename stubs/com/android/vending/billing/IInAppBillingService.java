/* Stand-in for Google Play's billing interface: only the calls that the app makes. */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

   Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
       String developerPayload) throws RemoteException;

   int consumePurchase(int apiVersion, String packageName, String purchaseToken)
       throws RemoteException;

   abstract class Stub extends Binder implements IInAppBillingService {
      public Stub() {
         attachInterface(this, "IInAppBillingService");
      }

      /**
       * A remote binder gives null here, unlike AIDL-generated code, which wraps it in a proxy.
       */
      public static IInAppBillingService asInterface(IBinder obj) {
         return obj == null ? null
             : (IInAppBillingService) obj.queryLocalInterface("IInAppBillingService");
      }

      @Override public IBinder asBinder() {
         return this;
      }
   }
}
