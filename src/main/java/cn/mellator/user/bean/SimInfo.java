/*
 * Mutable holder for one SIM slot's details. The constructor sets the ICCID, slot index and
 * default-data flag; card type, open state and subscription id keep their Java defaults until
 * their setters run. transformJson exports only the first three fields under the keys iccid,
 * cardSlot and use, while toString prints all six.
 */
package cn.mellator.user.bean;

import com.quamedex.bases.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SimInfo {
    private static final String TAG = "SimInfo";
    private String iccId;
    private String cardType;
    private int simSlotIndex;
    private int subscriptionId;
    private boolean isOpen;
    private boolean isSimDefaultData;

    public SimInfo(String iccId, int simSlotIndex, boolean isSimDefaultData) {
        this.iccId = iccId;
        this.simSlotIndex = simSlotIndex;
        this.isSimDefaultData = isSimDefaultData;
    }

    public String getCardType() {
        return cardType;
    }

    public String getIccId() {
        return iccId;
    }

    public int getSimSlotIndex() {
        return simSlotIndex;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isSimDefaultData() {
        return isSimDefaultData;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setIccId(String iccId) {
        this.iccId = iccId;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setSimDefaultData(boolean simDefaultData) {
        isSimDefaultData = simDefaultData;
    }

    public void setSimSlotIndex(int simSlotIndex) {
        this.simSlotIndex = simSlotIndex;
    }

    public void setSubscriptionId(int subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    @Override
    public String toString() {
        return "SimInfo{" +
                "iccId='" + iccId + '\'' +
                ", simSlotIndex='" + simSlotIndex + '\'' +
                ", isSimDefaultData='" + isSimDefaultData + '\'' +
                ", cardType='" + cardType + '\'' +
                ", isOpen='" + isOpen + '\'' +
                ", subscriptionId='" + subscriptionId + '\'' +
                '}';
    }

    public JSONObject transformJson() {
        JSONObject iccJson;
        try {
            iccJson = new JSONObject();
            // org.json removes a key when it is put with a null value, so a null iccId leaves
            // iccid out of the object entirely.
            iccJson.put("iccid", iccId);
            iccJson.put("cardSlot", simSlotIndex);
            // The use value is the inverse of the flag: a default-data SIM gives 0 and any other
            // SIM gives 1. Example: slot 1 with isSimDefaultData true yields cardSlot 1 and use 0.
            iccJson.put("use", isSimDefaultData ? 0 : 1);
        } catch (JSONException e) {
            LogUtils.errorWithThrowable(TAG, e, "transformJson");
            // Callers receive null, not a partly filled object, when any put fails.
            iccJson = null;
        }
        return iccJson;
    }
}
