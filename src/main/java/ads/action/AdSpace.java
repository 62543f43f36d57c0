/*
 * Holds one ad space's settings and the adverts it should currently show. The constructor converts
 * string durations to ints with defaults, wraps both lists as unmodifiable, and then picks the
 * active selection. Marketing adverts take priority over default ones. With type "fixed", only one
 * advert is kept: the first marketing advert, or a default advert chosen by day-based rotation
 * from time and number. getAdverts hands out a copy of that selection.
 */
package ads.action;

import android.text.TextUtils;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.bases.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 广告位数据
 */
public class AdSpace {

    public final String asId;
    public final boolean stt;
    public final boolean closed;
    public final boolean blankClosed;
    public final String dimension;
    public final String position;
    public final String type;
    public final int duration;
    public final int timeplug;
    public final int closeTime;
    /**
     * 每个广告在一个轮换周期内的显示天数
     */
    public final int number;

    /**
     * 轮换计算的起始时间戳
     */
    public final long time;

    public final List marketingAdverts;
    public final List defaultAdverts;

    public List adverts;

    /**
     * Stays "unknown" until setSourceType is called.
     */
    public String sourceType = "unknown";


    public AdSpace(String asId, boolean stt, boolean closed, boolean blankClosed, String dimension, String position, String type,
                   String duration, String timeplug, String closeTime, int number, long time,
                   List marketingAdverts, List defaultAdverts) {
        this.asId = asId;
        this.stt = stt;
        this.closed = closed;
        this.blankClosed = blankClosed;
        this.dimension = dimension;
        this.position = position;
        this.type = type;
        // Duration becomes -1 when empty, with 5 passed as the fallback for an unparsable value;
        // timeplug becomes -1 or 0 and closeTime 0 in the same cases.
        this.duration = TextUtils.isEmpty(duration) ? -1 : NumberUtils.parseInt(duration, 5);
        this.timeplug = TextUtils.isEmpty(timeplug) ? -1 : NumberUtils.parseInt(timeplug, 0);
        this.closeTime = TextUtils.isEmpty(closeTime) ? 0 : NumberUtils.parseInt(closeTime, 0);
        this.number = number;
        this.time = time;
        this.marketingAdverts = Collections.unmodifiableList(marketingAdverts);
        this.defaultAdverts = Collections.unmodifiableList(defaultAdverts);

        // If both lists are empty, adverts stays null and getAdverts returns an empty list.
        if (marketingAdverts != null && marketingAdverts.size() > 0)
            setAdverts(firstIfFixed(marketingAdverts));
        else if (defaultAdverts != null && defaultAdverts.size() > 0)
            setAdverts(selectAdvert(defaultAdverts));
    }

    /**
     * A null or empty list gives an immutable empty list; otherwise the result is a new ArrayList.
     */
    public final List copyList(List list) {
        return (list == null || list.size() == 0) ? Collections.emptyList() : new ArrayList(list);
    }

    /**
     * Callers pass a non-empty list; a non-fixed space returns it unchanged.
     */
    public final List selectAdvert(List list) {
        List adverts = list;
        if (isFixed()) {
            // Falls back to the first advert when number is 0, time is unset, or time lies in the
            // future.
            if (number == 0 || time <= 0 || System.currentTimeMillis() - time < 0) {
                LogUtils.debugWithCaller("mNumber = %s, mTime = %s", number, time);
                adverts = adverts.subList(0, 1);
            } else {
                // 按经过的天数轮换选取当前应展示的广告
                int days = (int) Math.ceil((System.currentTimeMillis() - time) * 1.0f / 8.64E07F);
                // One cycle lasts number times size days. For example, with number 2 and 3 adverts
                // the cycle is 6 days: day 3 gives residue 3 and index 1, while day 6 gives
                // residue 0 and the last advert.
                int residue = days % (number * adverts.size());
                int index = residue == 0 ? adverts.size() - 1 : indexOfResidue(adverts.size(), number, residue);

                LogUtils.debugWithCaller("mNumber = %s, days = %s, residue = %s, index = %s", number, days, residue, index);

                adverts = adverts.subList(index, index + 1);
            }
        }
        return adverts;
    }

    public final List firstIfFixed(List list) {
        return isFixed() ? list.subList(0, 1) : list;
    }

    /**
     * Advert i covers residues i*d+1 through (i+1)*d. For example, with d=2, advert 0 covers 1–2
     * and advert 1 covers 3–4. The method returns -1 if no range matches.
     */
    public final int indexOfResidue(int advSize, int adbShowDays, int residue) {
        int index = -1;
        for (int i = 0; i < advSize; i++) {
            int max, min;
            max = i * adbShowDays + adbShowDays;
            min = max - (adbShowDays - 1);

            if (LogUtils.enabled)
                LogUtils.debugWithCaller("advSize = %s, adbShowDays =%s, residue = %s, min = %s, max = %s, i = %s", advSize, adbShowDays, residue, min, max, i);

            if (residue >= min && residue <= max) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Requires an exact, case-sensitive match on "fixed".
     */
    public boolean isFixed() {
        return TextUtils.equals("fixed", type);
    }

    public String getAsId() {
        return asId;
    }

    public List getMarketingAdverts() {
        return marketingAdverts;
    }

    public List getDefaultAdverts() {
        return defaultAdverts;
    }

    /**
     * Returns a copy, so callers cannot change the stored selection.
     */
    public List getAdverts() {
        return copyList(adverts);
    }

    /**
     * Sorts in place using the adverts' natural ordering, so a subList passed in reorders its
     * backing list.
     */
    public void setAdverts(List adverts) {
        this.adverts = adverts;
        if (adverts != null && adverts.size() > 1)
            Collections.sort(adverts);
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public int getCloseTime() {
        return closeTime;
    }

    @Override
    public String toString() {
        return "AdvertisingSpace{" +
                "mAsId='" + asId + '\'' +
                ", mStt=" + stt +
                ", mMarketingAdverts=" + marketingAdverts +
                ", mDefaultAdverts=" + defaultAdverts +
                ", mAdverts=" + adverts +
                ", mSourceType='" + sourceType + '\'' +
                '}';
    }

}
