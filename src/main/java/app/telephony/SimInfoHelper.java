/*
 * Reads SIM details for one slot into a TelEntity, but only when the phone permission check
 * passes. getTelEntity first has fillSubscriptionIds resolve the slot's subscription id. It then
 * reads the SIM serial number and line number through reflection, and the subscriber id through a
 * per-subscription TelephonyManager. An exception during these reads yields null.
 */
package app.telephony;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.platform.usercenter.tools.sim.TelEntity;

import app.device.CloudHelper;
import deviceinfo.DeviceInfoUtil;
import log.DebugUtil;

public final class SimInfoHelper {

   public static void fillSubscriptionIds(Context context, TelEntity entity) {
      // Recorded as subIdType so that later reflective lookups match methods taking a primitive
      // int.
      Class<Integer> intType = int.class;
      try {
         int slotIndex = entity.slotIndex;
         int[] subscriptionIds = null;
         try {
            // The string is the Context.TELEPHONY_SUBSCRIPTION_SERVICE name. A missing service or
            // a failing call leaves subscriptionIds null.
            SubscriptionManager subscriptionManager = (SubscriptionManager)context.getSystemService("telephony_subscription_service");
            if(subscriptionManager != null) {
               subscriptionIds = subscriptionManager.getSubscriptionIds(slotIndex);
            }
         } catch (Exception e) {
            DebugUtil.logException(e);
         }

         // Only the first id for the slot is used. When there is none, subId and subIdType are
         // left unchanged.
         if(subscriptionIds != null && subscriptionIds.length > 0) {
            entity.subId = subscriptionIds[0];
            entity.subIdType = intType;
         }
      } catch (Exception e) {
         DebugUtil.e("usBasic", "TelephonyManagerUtils" + e);
      }
   }

   @SuppressLint("MissingPermission")
   public static TelEntity getTelEntity(Context context, int slotIndex) {
      if(DeviceInfoUtil.hasPhonePermission(context)) {
         TelEntity entity = new TelEntity(slotIndex);
         try {
            fillSubscriptionIds(context, entity);
            // Without a subscription id, the entity is returned with only the slot index this code
            // gave it.
            if(entity.subId != null) {
               TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
               // The serial and line numbers pass 50 to CloudHelper.truncateString, and the
               // subscriber id passes 100.
               entity.iccid = CloudHelper.truncateString((String)telephonyManager.getClass()
                     .getDeclaredMethod("getSimSerialNumber", entity.subIdType)
                     .invoke(telephonyManager, entity.subId), 50);
               entity.imsi = CloudHelper.truncateString(telephonyManager.createForSubscriptionId((Integer)entity.subId)
                     .getSubscriberId(), 100);
               entity.phoneNum = CloudHelper.truncateString((String)telephonyManager.getClass()
                     .getDeclaredMethod("getLine1Number", entity.subIdType)
                     .invoke(telephonyManager, entity.subId), 50);
            }

            return entity;
         } catch (Exception e) {
            DebugUtil.e("usBasic", "TelephonyManagerUtils" + e);
            return null;
         }
      }

      return null;
   }
}
