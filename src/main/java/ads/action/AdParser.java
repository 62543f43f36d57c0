/*
 * Turns a raw ad-space response into an AdSpace. The bytes are decoded as JSON using the charset
 * from the response headers, and the fields of the "body" object are read. When stt is true, its
 * resultList is filtered and split into marketing and default adverts. Adverts that need
 * activation are dropped while the config reports the device as not activated, as are adverts
 * outside their start/end window, and the survivors are sorted. All methods are static, and
 * exceptions raised while parsing are caught, logged and turned into empty advert lists.
 */
package ads.action;

import android.text.TextUtils;
import android.util.Pair;

import app.http.HeaderUtils;

import com.quamedex.bases.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析广告
 */
public abstract class AdParser {

    /**
     * Returns null for null bytes or for text that is not a JSON object, with "UTF-8" passed to
     * HeaderUtils as the fallback charset.
     */
    public static JSONObject toJson(byte[] bytes, Map responseHeaders) {
        if (bytes == null) return null;

        try {
            return new JSONObject(new String(bytes, HeaderUtils.getCharset(responseHeaders, "UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the pattern yyyyMMddHHmmss in the device's default locale and time zone; each call
     * builds a new formatter, so no instance is shared between threads.
     */
    public static SimpleDateFormat createDateFormat() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    }

    /**
     * Both halves of the pair are the same immutable empty list, so callers must not add to
     * either.
     */
    public static Pair emptyResult() {
        List emptyList = Collections.emptyList();
        return new Pair(emptyList, emptyList);
    }

    public static String currentTimestamp() {
        return createDateFormat().format(new Date());
    }

    public static Pair parseAdverts(AdManager manager, String type, JSONArray list) {
        if (list == null) return emptyResult();
        try {
            List marketingAdverts = new ArrayList();
            List defaultAdverts = new ArrayList();
            Advert advert;
            int count = list.length();
            for (int i = 0; i < count; i++) {
                // Entries for which Advert.parse returns null are skipped.
                advert = Advert.parse(list.optJSONObject(i));
                if (advert == null) continue;

                //设备未激活时不展示需要激活的广告
                if (advert.isActive() && !manager.getConfig().isActivated()) {
                    LogUtils.w("当前设备未激活  暂不展示广告:%s", advert);
                    continue;
                }

                // An empty start or end time counts as unbounded; after() and before() are strict,
                // so an advert whose start equals the current moment is rejected.
                Date date = new Date();
                boolean property1 = true;
                boolean property2 = true;
                if (!TextUtils.isEmpty(advert.getStartTime())) {
                    // An unparsable time throws here and reaches the outer catch, which discards
                    // the whole list, not just this advert.
                    property1 = date.after(createDateFormat().parse(advert.getStartTime()));
                }
                if (!TextUtils.isEmpty(advert.getEndTime())) {
                    property2 = date.before(createDateFormat().parse(advert.getEndTime()));
                }
                if (!property1 || !property2) {
                    LogUtils.w("当前广告过期失效:%s, startOk=%s, endOk=%s", advert, property1, property2);
                    continue;
                }

                // Types are matched exactly; any other value is logged and the advert is dropped.
                if (TextUtils.equals(advert.getType(), "marketing")) {
                    marketingAdverts.add(advert);
                } else if (TextUtils.equals(advert.getType(), "default")) {
                    defaultAdverts.add(advert);
                } else
                    LogUtils.debugWithCaller("未知类型广告 ：%s", advert);
            }

            // Sorting uses the adverts' natural ordering via Collections.sort.
            if (marketingAdverts.size() > 1)
                Collections.sort(marketingAdverts);

            if (defaultAdverts.size() > 1)
                Collections.sort(defaultAdverts);

            return new Pair(marketingAdverts, defaultAdverts);
        } catch (Exception e) {
            e.printStackTrace();
            return emptyResult();
        }
    }

    /**
     * A missing body, type, duration or stt throws (getString/getBoolean require them), which
     * yields a fallback space with stt false and empty lists.
     */
    public static AdSpace parseAdSpace(AdManager manager, String asId, String sourceType, JSONObject data) {
        AdSpace advS = null;

        try {
            JSONObject body = data.optJSONObject("body");
            String type = body.getString("type");
            String duration = body.getString("duration");
            String timeplug = body.optString("timeplug");
            String closeTime = body.optString("closeTime");
            boolean stt = body.getBoolean("stt");
            boolean closed = body.optBoolean("closed");
            boolean blankClosed = body.optBoolean("blankClosed");
            String dimension = body.optString("dimension");
            String position = body.optString("position");
            long time = 0;
            int number = body.optInt("number", 0);
            String timeStr = body.optString("time");

            // Converted to epoch milliseconds; a bad value leaves 0, which selectAdvert treats as
            // "no rotation start".
            if (!TextUtils.isEmpty(timeStr)) {
                try {
                    time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).parse(timeStr).getTime();
                } catch (Exception e) {
                    LogUtils.error("DataHandleUtil", e, "解析广告(%s)时间格式发生错误。", asId);
                }
            }

            Pair pair;
            // When stt is false, resultList is ignored entirely.
            if (stt) {
                pair = parseAdverts(manager, type, body.optJSONArray("resultList"));
            } else {
                pair = emptyResult();
            }

            advS = new AdSpace(asId, stt, closed, blankClosed, dimension, position, type, duration, timeplug, closeTime, number, time, (List) pair.first, (List) pair.second);
        } catch (Exception e) {
            LogUtils.error("DataHandleUtil", e, "解析广告(%s)发生错误。", asId);
            Pair pair = emptyResult();
            advS = new AdSpace(asId, false, false, false, null, null, null, null, null, null, 0, 0, (List) pair.first, (List) pair.second);
        }

        // The source type is set on both the normal and the fallback path.
        advS.setSourceType(sourceType);
        return advS;
    }
}
