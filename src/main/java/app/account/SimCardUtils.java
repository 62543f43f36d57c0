/*
 * Queries the device's SIM subscriptions through reflection on SubscriptionManager and
 * TelephonyManager. getDefaultDataSubId tries three method names in turn, each only after the
 * previous lookup throws NoSuchMethodException, and returns -1 when none answer. getActiveSimInfos
 * turns each active subscription into a SimInfo with its slot, ICC id, subscription id,
 * default-data flag and readiness, calling getDefaultDataSubId once per entry.
 */
package app.account;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.quamedex.bases.utils.LogUtils;

import cn.mellator.user.bean.SimInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class SimCardUtils {

    public static Integer getDefaultDataSubId(Context mContext) {
        // Stays -1 unless one attempt's invoke succeeds.
        Integer dataDefSlotId = -1;
        try {
            Class cls = Class.forName("android.telephony.SubscriptionManager");
            Method method = cls.getDeclaredMethod("from", Context.class);
            method.setAccessible(true);

            // from is a static factory, so invoke gets null as the receiver.
            Object subscriptionManager = method.invoke(null, mContext);
            // getMethod searches public methods, inherited ones included, and throws
            // NoSuchMethodException when the name is absent, which is what moves control to the
            // next attempt.
            Method declaredMethod = subscriptionManager.getClass().getMethod("getDefaultDataSubId");
            if (declaredMethod != null)
                dataDefSlotId = (int) declaredMethod.invoke(subscriptionManager);
        } catch (NoSuchMethodException e) {
            try {
                // Second attempt, reached when the first name or the from factory was not found;
                // it repeats the factory lookup from scratch.
                Class cls = Class.forName("android.telephony.SubscriptionManager");
                Method method = cls.getDeclaredMethod("from", Context.class);
                method.setAccessible(true);

                Object subscriptionManager = method.invoke(null, mContext);
                Method declaredMethod = subscriptionManager.getClass().getMethod("getDefaultDataSubscriptionId");
                if (declaredMethod != null)
                    dataDefSlotId = (int) declaredMethod.invoke(subscriptionManager);
            } catch (NoSuchMethodException e1) {
                try {
                    Class cls = Class.forName("android.telephony.SubscriptionManager");
                    Method method = cls.getDeclaredMethod("from", Context.class);
                    method.setAccessible(true);

                    Object subscriptionManager = method.invoke(null, mContext);

                    // Third attempt; its result is stored in the same variable as the other two,
                    // though it comes from a method named for the phone.
                    Method declaredMethod = subscriptionManager.getClass().getMethod("getDefaultDataPhoneId");
                    if (declaredMethod != null) {
                        dataDefSlotId = (int) declaredMethod.invoke(subscriptionManager);
                        // Invokes the method a second time only to log its value.
                        LogUtils.debug("SimCardUtil", "" + (int) declaredMethod.invoke(subscriptionManager));
                    }
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e2) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e.printStackTrace();
                }
            } catch (IllegalAccessException | InvocationTargetException e2) {
                e.printStackTrace();
            } catch (Exception e2) {
                e.printStackTrace();
            }
        } catch (
                IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
        } catch (
                InvocationTargetException invocationTargetException) {
            invocationTargetException.printStackTrace();
        } catch (
                Exception exception) {
            exception.printStackTrace();
        }
        return dataDefSlotId;
    }

    /**
     * 获取所有插入的多个SIM卡信息
     */
    public static List getActiveSimInfos(Context mContext) {
        // Null below API 22, when the reflective calls fail before the list is built, or when the
        // platform returns no list; a failure inside the loop returns the entries gathered so far.
        List<SimInfo> mSimInfos = null;
        // LOLLIPOP_MR1 is API 22, the level where SubscriptionManager appeared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                Class cls = Class.forName("android.telephony.SubscriptionManager");
                Method method = cls.getDeclaredMethod("from", Context.class);
                method.setAccessible(true);
                Object instance = method.invoke(null, mContext);

                // getDeclaredMethod looks only at methods declared on the class itself, not
                // inherited ones.
                Method getActiveSubscriptionInfoListMethod = cls.getDeclaredMethod("getActiveSubscriptionInfoList");
                getActiveSubscriptionInfoListMethod.setAccessible(true);
                List<Object> mSubscriptionInfoList = (List<Object>) getActiveSubscriptionInfoListMethod.invoke(instance);
                LogUtils.debug("SimCardUtil", "mSubscriptionInfoList size %s", mSubscriptionInfoList);
                TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                if (mSubscriptionInfoList != null) {
                    mSimInfos = new ArrayList<>();
                    for (int i = 0; i < mSubscriptionInfoList.size(); i++) {
                        Object info = mSubscriptionInfoList.get(i);
                        // Each entry's getters are looked up on its runtime class, which must
                        // declare them directly for getDeclaredMethod to find them.
                        Method getSimSlotIndex = info.getClass().getDeclaredMethod("getSimSlotIndex");
                        getSimSlotIndex.setAccessible(true);
                        int slotIndex = (int) getSimSlotIndex.invoke(info);
                        Method getIccId = info.getClass().getDeclaredMethod("getIccId");
                        getIccId.setAccessible(true);
                        String iccId = (String) getIccId.invoke(info);
                        Method getSubscriptionId = info.getClass().getDeclaredMethod("getSubscriptionId");
                        getSubscriptionId.setAccessible(true);
                        int subscriptionId = (int) getSubscriptionId.invoke(info);
                        //获取设备默认数据卡id
                        boolean mDefaultSim = subscriptionId == getDefaultDataSubId(mContext);
                        boolean isSimOpen;
                        // From API 26 readiness means getSimState(slot) equals SIM_STATE_READY;
                        // earlier it comes from an isSimStandby(slot) method looked up by name,
                        // and if it is absent the outer catch ends the loop.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Method getSimState = TelephonyManager.class.getMethod("getSimState", int.class);
                            getSimState.setAccessible(true);
                            int result = (int) getSimState.invoke(telephonyManager, slotIndex);
                            isSimOpen = result == TelephonyManager.SIM_STATE_READY;
                        } else {
                            Method isSimOpenMethod = TelephonyManager.class.getMethod("isSimStandby", int.class);
                            isSimOpenMethod.setAccessible(true);
                            isSimOpen = (boolean) isSimOpenMethod.invoke(telephonyManager, slotIndex);
                        }
                        // The constructor takes the ICC id, slot and default flag; open state and
                        // subscription id are set afterwards.
                        SimInfo simInfo = new SimInfo(iccId, slotIndex, mDefaultSim);
                        simInfo.setOpen(isSimOpen);
                        simInfo.setSubscriptionId(subscriptionId);
                        mSimInfos.add(simInfo);
                    }
                }
                LogUtils.debug("SimCardUtil", "querySimInfo: %s", mSimInfos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mSimInfos;
    }
}
