/*
 * Stores point counters (daily, total, available and the total at the last upload) as encoded
 * strings in the system-wide Settings.System table. Each setter writes through encodeIntegral, and
 * the matching getter reads back through decodeIntegral. The increase methods read a counter, add
 * one and write it back. The daily counter's key gets a dateFormat suffix, so each calendar day
 * has its own entry. The class also RSA-encrypts a counter pair with the device id, copies files,
 * broadcasts the available count, and starts or stops an upgrade-check session against either a
 * test or a production endpoint.
 */
package cn.mellator.integral.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.quamedex.api.common.BasicApplication;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.api.common.constant.NetConstant;

import com.quamedex.bases.upgrade.MImageLoader;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.bases.upgrade.impl.universal.CommonChecker;
import com.quamedex.bases.upgrade.impl.universal.UpgradeCheckHelper;
import com.quamedex.bases.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;

import org.json.JSONObject;

public abstract class IntegralUtils {

    /**
     * Produces eight digits (year, month, day) in the default locale and time zone. This string is
     * the suffix that separates one day's counter key from another's.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9','A', 'B', 'C', 'D', 'E', 'F'};
    public static final char[] ENCODE_TABLE = {'L', 'd', 'X', 'o', 'a', 'n', 'J', 'i', 'e', '#'};

    /**
     * Turns each byte into two uppercase hex characters, high nibble first, so the output is
     * always twice as long as the input.
     */
    public static String bytesToHex(byte[] data){
        int len = data.length;
        char[] out = new char[len << 1];

        for (int i = 0, j = 0; i < len; i++) {
            // Masking before the unsigned shift keeps a negative byte in the 0–15 range. For
            // example, byte 0xAF (-81) gives index 10 here and index 15 below, so the output is
            // "AF".
            out[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = HEX_DIGITS[0x0F & data[i]];
        }
        return new String(out);
    }

    // The value is stored multiplied by 91, each decimal digit replaced by its ENCODE_TABLE character.
    public static String encodeIntegral(long value){
        // For example, 2 becomes "182", and the stored string is the table entries at indexes 1, 8
        // and 2. The scaled number must fit in a long.
        String stringValue = String.valueOf(value * 91);
        char[] chars = stringValue.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (char c : chars) {
            // Subtracting '0' turns each digit character into its table index, from 0 to 9.
            builder.append(ENCODE_TABLE[c - '0']);
        }
        return builder.toString();
    }

    /**
     * Reverses encodeIntegral. Null or empty input yields 0, which is also what a counter that was
     * never written reads as.
     */
    public static long decodeIntegral(String value){
        if (TextUtils.isEmpty(value)) return 0;
        char[] chars = value.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (char c : chars) {
            // Looks up each character's position in ENCODE_TABLE and appends that position as a
            // digit. Characters not found in the table add nothing.
            for (int i = 0,len = ENCODE_TABLE.length;i < len;i++){
                if (c == ENCODE_TABLE[i]){
                    builder.append(i);
                    break;
                }
            }
        }
        // Integer division drops any remainder. For example, digits "182" give 182 / 91 = 2, and
        // "183" would also give 2.
        return Integer.parseInt(builder.toString()) / 91;
    }

    /**
     * Like the other getters, this swallows any exception from the settings read and falls through
     * with null, which decodes to 0.
     */
    public static long getLastUploadTotalIntegral(){
        String value = null;
        try {
            value = Settings.System.getString(AppUtils.getApplication().getContentResolver(), "d3eb04e909229a1b");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeIntegral(value);
    }

    public static long getDailyIntegral(String currentDate){
        String value = null;
        try {
            // The daily key is the total counter's key plus an underscore and the date, so each
            // day's count sits beside the running total.
            value = Settings.System.getString(AppUtils.getApplication().getContentResolver(), "1bf83ab78518808e_" + currentDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeIntegral(value);
    }


    public static long getTotalIntegral(){
        String value = null;
        try {
            value = Settings.System.getString(AppUtils.getApplication().getContentResolver(), "1bf83ab78518808e");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeIntegral(value);
    }

    /**
     * Returns the current day's counter, formatting today's date the same way
     * increaseDailyIntegral does so that both use the same key.
     */
    public static long getTodayIntegral(){
        Date date = new Date(System.currentTimeMillis());
        String currentDate = dateFormat.format(date);
        long dailyIntegral = getDailyIntegral(currentDate);
        LogUtils.debug("Utils","%s integral: %s", currentDate, dailyIntegral);
        return dailyIntegral;
    }

    public static long getAvailableIntegral(){
        String value = null;
        try {
            value = Settings.System.getString(AppUtils.getApplication().getContentResolver(), "1f0524153407d36b");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeIntegral(value);
    }

    public static String getCurrentTimestamp() {
        return formatTimestamp(System.currentTimeMillis());
    }

    /**
     * Converts milliseconds to whole seconds, zero-padded to ten digits. For example, 1500 ms
     * gives "0000000001".
     */
    public static String formatTimestamp(long timestamp) {
        return String.format(Locale.getDefault(), "%010d", timestamp / 1000L);
    }

    /**
     * The date is formatted once, so the read and the write use the same key even if midnight
     * passes between them. Returns the value written.
     */
    public static long increaseDailyIntegral(){
        Date date = new Date(System.currentTimeMillis());
        String currentDate = dateFormat.format(date);
        long newIntegral = getDailyIntegral(currentDate) + 1;
        long setDailyIntegral = setDailyIntegral(newIntegral, currentDate);
        LogUtils.debug("Utils","%s integral: %s", currentDate, setDailyIntegral);
        return setDailyIntegral;
    }

    public static long increaseTotalIntegral(){
        long totalIntegral = getTotalIntegral() + 1;
        return setTotalIntegral(totalIntegral);
    }

    /**
     * Returns the value it computed rather than reading the setting back.
     */
    public static long increaseAvailableIntegral(){
        long availableIntegral = getAvailableIntegral() + 1;
        setAvailableIntegral(availableIntegral);
        return availableIntegral;
    }

    /**
     * Sends an implicit broadcast whose "localIntegral" extra carries the current available
     * counter.
     */
    public static void sendSyncBroadcast(Context context){
        Intent intent = new Intent("com.quamedex.intent.action.SYNC_INTEGRAL");
        intent.putExtra("localIntegral", getAvailableIntegral());
        context.sendBroadcast(intent);
    }

    /**
     * 设置上次上传时的本地总积分
     * @param value 要设的值
     */
    public static void setLastUploadTotalIntegral(long value){
        // Unlike the getters, this write catches nothing, so a failing Settings write reaches the
        // caller. The boolean result is used only for logging, and the log re-reads the value so
        // the written and stored numbers can be compared.
        boolean result = Settings.System.putString(AppUtils.getApplication().getContentResolver(), "d3eb04e909229a1b", encodeIntegral(value));
        if (LogUtils.enabled){
            LogUtils.debug("Utils","setLastUploadTotalIntegral result = %s, lastUploadTotalIntegral = %s, get = %s", result, value, getLastUploadTotalIntegral());
        }
    }

    /**
     * 设置当日行车积分
     * @param value 当日行车积分
     * @param currentDate 当前日期
     */
    public static long setDailyIntegral(long value, String currentDate){
        // Returns its argument unchanged, which lets increaseDailyIntegral pass the new value
        // straight through.
        Settings.System.putString(AppUtils.getApplication().getContentResolver(), "1bf83ab78518808e_" + currentDate, encodeIntegral(value));
        return value;
    }

    /**
     * 设置总行车积分
     * @param value 要设的值
     */
    public static long setTotalIntegral(long value){
        Settings.System.putString(AppUtils.getApplication().getContentResolver(), "1bf83ab78518808e", encodeIntegral(value));
        return value;
    }

    /**
     * 设置可用积分
     * @param value 可用积分的整数值
     */
    public static void setAvailableIntegral(long value){
        boolean result = Settings.System.putString(AppUtils.getApplication().getContentResolver(), "1f0524153407d36b", encodeIntegral(value));
        if (LogUtils.enabled){
            LogUtils.debug("Utils","\u8bbe\u7f6e\u53ef\u7528\u79ef\u5206\u7ed3\u679c result = %s, \u8bbe\u7f6e\u7684\u53ef\u7528\u79ef\u5206 = %s, get = %s", result, value, getAvailableIntegral());
        }
    }

    /**
     * Returns true only after every byte has been copied and flushed. A missing, non-regular or
     * unreadable source returns false before any output file is opened.
     */
    public static boolean copyFile(File oldFile, File newFile){

        FileInputStream input = null;
        FileOutputStream output = null;

        try {
            if (!oldFile.exists()) {
                Log.e("--Method--", "copyFile:  oldFile not exist.");
                return false;
            } else if (!oldFile.isFile()) {
                Log.e("--Method--", "copyFile:  oldFile not file.");
                return false;
            } else if (!oldFile.canRead()) {
                Log.e("--Method--", "copyFile:  oldFile cannot read.");
                return false;
            }

            input = new FileInputStream(oldFile);
            // FileOutputStream creates newFile or truncates it if it already exists.
            output = new FileOutputStream(newFile);

            byte[] buf = new byte[1024];

            int bytesRead;
            while ((bytesRead = input.read(buf)) != -1) {
                output.write(buf, 0, bytesRead);
            }

            output.flush();

            // The finally block still runs after this return, so both streams are closed on
            // success, on failure and on an early return.
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            util.FileUtils.closeQuietly(input);
            util.FileUtils.closeQuietly(output);
        }
        return false;
    }

    /**
     * Decoded as Base64 into an X.509 key spec and used as an RSA public key in
     * encryptIntegralParams.
     */
    private final static String PUBLIC_KEY_STRING="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCs8t56jHCjLIUoLkIJsB5Lpeo" +
                    "D3n3/S6ugbMJ94xAC0jNdvGqI74N6qKshj4CU5vRtNSKejb1FhepHV2SZ/" +
                    "cq5WsYWpi2tkb7nYlm64Uv6AkwczCPHU2ZuHMsQsv9nQaBThnV97Y5bmsrd4pGEEwwS" +
                    "IxT0SR8EAVmu0al9+LnjNQIDAQAB";

    /**
     * Packs both counters and the device id into JSON, encrypts them with the embedded public key,
     * and returns hex. Any exception, from JSON building through encryption, results in null.
     */
    public static String encryptIntegralParams(long carIntegral, long carAddIntegral){
        try {
            //构建要传递的参数
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("carIntegral", carIntegral);
            jsonObject.put("carAddIntegral", carAddIntegral);
            jsonObject.put("cid", com.quamedex.bases.utils.DeviceInfo.getCid());
            String value = jsonObject.toString();

            LogUtils.debug("params = %s", value);

            // Flag value 2 is Base64.NO_WRAP, which expects the key text without line breaks.
            byte[] publicKeyBytes = Base64.decode(PUBLIC_KEY_STRING, 2);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(keySpec);

            // PKCS#1 v1.5 padding adds random bytes, so the same parameters give a different
            // ciphertext on each call.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] data = cipher.doFinal(value.getBytes());

            return bytesToHex(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 检查更新
     */
    public static UpgradeSession checkUpgrade(boolean result, MImageLoader iImageLoader){
        // Both branches share the strategy id. Only the info and report endpoints depend on
        // whether the application is running in test mode.
        CommonChecker.Builder builder = new CommonChecker.Builder().strategyId("Integral-TW");
        if (BasicApplication.Companion.getEnableTestMode()) {
            builder.url(NetConstant.testServerUrl("https://test01.dev.points-service.example/integral/api/upgradeauto/upinfo"))
                    .reportUrl(NetConstant.testServerUrl("https://test01.dev.points-service.example/integral/api/upgradeauto/upresult"));
        } else {
            builder.url("https://integral.points-service.example/integral/api/upgradeauto/upinfo")
                    .reportUrl("https://integral.points-service.example/integral/api/upgradeauto/upresult");
        }
        return UpgradeCheckHelper.check(result, builder.build(), iImageLoader);
    }

    /**
     * A null session is ignored, so callers may pass one that was never started.
     */
    public static void stopUpgradeSession(UpgradeSession session){
        if (session != null){
            UpgradeManager.get().stopSession(session);
        }
    }
}
