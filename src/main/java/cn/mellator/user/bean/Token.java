/*
 * Holds an account token and moves it between processes as a Parcelable, and to and from JSON.
 * json2Bean and convert2Json use the same four keys. The Parcel constructor reads the fields in
 * the order writeToParcel writes them. The setters return this so json2Bean can chain them.
 */
package cn.mellator.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamedex.bases.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account token: the token, its refresh token, its lifetime in seconds (expireTime) and the
 * time it was issued in milliseconds (tokenTime). Parcel and JSON forms carry all four fields.
 */
public class Token implements Parcelable {
    private static final String TAG = "Token";
    /**
     * Android reads Token objects out of a Parcel through this field, and createFromParcel uses
     * the Parcel constructor.
     */
    public static final Creator<Token> CREATOR = new Creator<Token>() {
        @Override
        public Token createFromParcel(Parcel source) {
            return new Token(source);
        }

        @Override
        public Token[] newArray(int size) {
            return new Token[size];
        }
    };
    private String token;
    private String refreshToken;
    private int expireTime;
    private long tokenTime;

    public Token() {
    }

    /**
     * The read order must match writeToParcel: token, refreshToken, expireTime, tokenTime. Reading
     * out of order gives wrong values.
     */
    public Token(Parcel in) {
        this.token = in.readString();
        this.refreshToken = in.readString();
        this.expireTime = in.readInt();
        this.tokenTime = in.readLong();
    }

    /**
     * json must not be null; missing string keys become "".
     */
    public static Token json2Bean(JSONObject json) {
        // Missing number keys become 0, so a token with no expireTime or tokenTime reads as 0 for
        // both.
        return new Token()
                .setToken(json.optString("token"))
                .setRefreshToken(json.optString("refreshToken"))
                .setExpireTime(json.optInt("expireTime"))
                .setTokenTime(json.optLong("tokenTime"));
    }

    /**
     * Null fields are left out. Returns null on JSONException.
     */
    public JSONObject convert2Json() {
        JSONObject tokenJson = new JSONObject();
        try {
            tokenJson.put("token", token);
            // In a round trip, a token whose refreshToken is null writes no refreshToken key, and
            // json2Bean reads it back as "" rather than null.
            tokenJson.put("refreshToken", refreshToken);
            // The numbers are always written, even when 0, unlike the string fields.
            tokenJson.put("expireTime", expireTime);
            tokenJson.put("tokenTime", tokenTime);
        } catch (JSONException e) {
            LogUtils.errorWithThrowable(TAG, e, "convert2Json");
            return null;
        }
        return tokenJson;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getExpireTime() {
        return expireTime;
    }

    /**
     * This value is in milliseconds, while getExpireTime is in seconds. For example, tokenTime
     * 1000000 with expireTime 60 gives an expiry moment of 1000000 + 60 × 1000 = 1060000.
     */
    public long getTokenTime() {
        return tokenTime;
    }

    public Token setToken(String token) {
        this.token = token;
        return this;
    }

    public Token setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        return this;
    }

    public Token setExpireTime(int expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public Token setTokenTime(long tokenTime) {
        this.tokenTime = tokenTime;
        return this;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(refreshToken);
        dest.writeInt(expireTime);
        dest.writeLong(tokenTime);
    }

    @Override
    public String toString() {
        return "Token{" +
                "token='" + token + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", expireTime=" + expireTime +
                ", tokenTime=" + tokenTime +
                '}';
    }
}
