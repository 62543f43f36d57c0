/*
 * Plain user profile record with six string fields that moves between JSON, a Parcel and chained
 * setters. json2Bean and convert2Json map each field to a key of the same name; the email field
 * goes through setEmail under the key emailName. The Parcel path, used by CREATOR and by the login
 * callback binder, carries only userName and userFacePath, so a copy read from a parcel has the
 * other four fields null.
 */
package cn.mellator.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamedex.bases.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBean implements Parcelable {
    private static final String TAG = "UserBean";
    /**
     * CREATOR delegates to the Parcel constructor, which must read the fields in the same order
     * that writeToParcel writes them.
     */
    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };
    private String userName;
    private String userFacePath;
    private String emailName;
    private String shortName;
    private String carNum;
    private String area;

    public UserBean() {
    }

    /**
     * optString returns an empty string for an absent key, so no field is ever null after this
     * method. A key missing from the input becomes "", and a null json argument fails on the first
     * optString call.
     */
    public static UserBean json2Bean(JSONObject json) {
        String userName = json.optString("userName");
        String userFacePath = json.optString("userFacePath");
        String user_email = json.optString("emailName");
        String short_name = json.optString("shortName");
        String carNum = json.optString("carNum");
        String area = json.optString("area");
        return new UserBean()
                .setUserName(userName)
                .setUserFacePath(userFacePath)
                .setEmail(user_email)
                .setShortName(short_name)
                .setCarNum(carNum)
                .setArea(area);
    }

    /**
     * A null field is dropped from the object because org.json removes a key that is put with
     * null. A round trip back through json2Bean therefore turns that null into an empty string.
     */
    public JSONObject convert2Json() {
        JSONObject userBeanJson = new JSONObject();
        try {
            userBeanJson.put("userName", userName);
            userBeanJson.put("userFacePath", userFacePath);
            userBeanJson.put("emailName", emailName);
            userBeanJson.put("shortName", shortName);
            userBeanJson.put("carNum", carNum);
            userBeanJson.put("area", area);
        } catch (JSONException e) {
            LogUtils.errorWithThrowable(TAG, e, "getUser");
            // Returns null instead of a partial object if any put fails.
            return null;
        }
        return userBeanJson;
    }

    public String getArea() {
        return area;
    }

    public String getCarNum() {
        return carNum;
    }

    public String getEmailName() {
        return emailName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getUserFacePath() {
        return userFacePath;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Each setter returns this so that json2Bean can build the bean in a single chain.
     */
    public UserBean setArea(String area) {
        this.area = area;
        return this;
    }

    public UserBean setCarNum(String carNum) {
        this.carNum = carNum;
        return this;
    }

    public UserBean setEmail(String emailName) {
        this.emailName = emailName;
        return this;
    }

    public UserBean setShortName(String shortName) {
        this.shortName = shortName;
        return this;
    }

    public UserBean setUserFacePath(String userFacePath) {
        this.userFacePath = userFacePath;
        return this;
    }

    public UserBean setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "UserBean{" +
                "userName='" + userName + '\'' +
                ", userFacePath='" + userFacePath + '\'' +
                ", emailName='" + emailName + '\'' +
                ", shortName='" + shortName + '\'' +
                ", carNum='" + carNum + '\'' +
                ", area='" + area + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order matters: the Parcel constructor reads userName first and then userFacePath.
        dest.writeString(userName);
        dest.writeString(userFacePath);
    }

    public UserBean(Parcel in) {
        this.userName = in.readString();
        this.userFacePath = in.readString();
    }
}
