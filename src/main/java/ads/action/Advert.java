/*
 * Holds one ad parsed from a JSON object, runs its interactive action, and reports show, touch and
 * click statistics. parse copies the fields or returns null; show chooses an AdHandler by
 * interactiveMode or falls back to AdActionHandler, passing a Callback2 whose result becomes a
 * touch report. Every report method builds an AdManager statistics request from adId, asId, the
 * config's channel type and, when a Location exists, its latitude and longitude, then enqueues it.
 * Adverts sort by numeric weight, highest first.
 */
package ads.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.TextUtils;

import org.json.JSONObject;

public class Advert
    implements Comparable
{

    public String adId;
    public String asId;
    public String content;
    public String endTime;
    public String interactiveMode;
    public String interactiveUrl;
    public String startTime;
    public String type;
    /**
     * Numeric text parsed by compareWeight; a value that isn't an int makes every comparison with
     * it 0.
     */
    public String weight;
    public String name;
    /**
     * Read from the JSON key "closeStt".
     */
    public String closeStatus;
    public String describe;
    public String updTime;
    public String skip;
    public boolean actStt;
    public String sound;
    public Drawable icon;
    public String contentType;
    /**
     * The whole source object, so keys not copied into fields stay reachable.
     */
    public JSONObject rawJson;
    public Advert()
    {
    }

    /**
     * Static bridge used by the show callback; it calls sendReport on advert.
     */
    public static void reportEvent(Advert advert, AdManager adManager, boolean flag, String s, Location location)
    {
        advert.sendReport(adManager, flag, s, location);
    }

    public static Advert parse(JSONObject jsonobject)
    {
        if (jsonobject == null)
        {
            return null;
        }
        try
        {
            Advert advert = new Advert();
            // getString throws for a missing key, so any absent required field sends control to
            // the catch and parse returns null.
            advert.asId = jsonobject.getString("asId");
            advert.adId = jsonobject.getString("adId");
            advert.weight = jsonobject.getString("weight");
            advert.skip = jsonobject.getString("skip");
            advert.interactiveMode = jsonobject.getString("interactiveMode");
            advert.type = jsonobject.getString("type");
            advert.content =jsonobject.getString("content");
            advert.interactiveUrl = jsonobject.getString("interactiveUrl");
            advert.updTime = jsonobject.getString("updTime");
            advert.name = jsonobject.getString("name");
            advert.closeStatus = jsonobject.getString("closeStt");
            advert.startTime = jsonobject.getString("startTime");
            advert.endTime = jsonobject.getString("endTime");
            advert.describe = jsonobject.getString("describe");
            // Optional keys: actStt is true only for exactly "1", and sound and contentType become
            // "" when absent.
            advert.actStt = "1".equals(jsonobject.optString("actStt"));
            advert.sound = jsonobject.optString("sound");
            advert.contentType = jsonobject.optString("contentType");
            advert.rawJson = jsonobject;
            return advert;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Touch code is "00" for a true flag and "01" for false, s is the jump value, and coordinates
     * are added only for a non-null location; a null adManager sends nothing.
     */
    public final void sendReport(AdManager adManager, boolean flag, String s, Location location)
    {
        if (adManager != null)
        {
            AdManager.StatisticsRequest.StatisticsRequestBuilder instatisticsrequestbuilder = (new AdManager.StatisticsRequest.StatisticsRequestBuilder()).setAdId(getAdId()).setAsId(getAsId()).setChannelType(adManager.getConfig().getChannelType());
            String s1;
            if (flag)
                s1 = "00";
            else
                s1 = "01";
            instatisticsrequestbuilder.setTouch(s1).setJump(s);
            if (location != null)
                instatisticsrequestbuilder.setXgps(String.valueOf(location.getLatitude())).setYgps(String.valueOf(location.getLongitude()));
            adManager.enqueueStatisticsRequest(instatisticsrequestbuilder);
        }
    }

    /**
     * Sends touch code "02" with the location from the config's provider when both exist, then
     * saves a user close time keyed by asId.
     */
    public void reportClick(AdManager adManager)
    {
        if (adManager == null)
            return;
        AdManager.StatisticsRequest.StatisticsRequestBuilder instatisticsrequestbuilder = (new AdManager.StatisticsRequest.StatisticsRequestBuilder()).setAdId(getAdId()).setAsId(getAsId()).setChannelType(adManager.getConfig().getChannelType());
        instatisticsrequestbuilder.setTouch("02");
        LocationProvider2 provider = adManager.getConfig().getLocationProvider();
        Location location = null;
        if (provider != null)
        {
            location = provider.getLocation();
        }
        if (location != null)
            instatisticsrequestbuilder.setXgps(String.valueOf(location.getLatitude())).setYgps(String.valueOf(location.getLongitude()));
        adManager.enqueueStatisticsRequest(instatisticsrequestbuilder);
        adManager.saveUserCloseTime(getAsId());
    }

    /**
     * obj must be an Advert, or the cast throws ClassCastException.
     */
    @Override
    public int compareTo(Object obj)
    {
        return compareWeight((Advert) obj);
    }

    /**
     * Returns the other ad's weight minus this one's, so ascending sorts put higher weights first:
     * this=3, other=5 gives 2, placing this after other. A null or non-int weight on either side
     * gives 0.
     */
    public int compareWeight(Advert advert)
    {
        int j;
        int k;
        try
        {
            j = Integer.parseInt(advert.weight);
            k = Integer.parseInt(weight);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return 0;
        }
        return j - k;
    }

    public String getAdId()
    {
        return adId;
    }

    public String getAsId()
    {
        return asId;
    }

    public String getContent()
    {
        return content;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public String getInteractiveMode()
    {
        return interactiveMode;
    }

    public String getInteractiveUrl()
    {
        return interactiveUrl;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public String getType()
    {
        return type;
    }

    public boolean isActive()
    {
        return actStt;
    }

    /**
     * Overloads pass null for the handler and settings, so the default fallback decides.
     */
    public boolean show(Context context, AdManager adManager, Location location)
    {
        return show(context, adManager, location, null);
    }

    public boolean show(Context context, AdManager adManager, Location location, AdHandler adHandler)
    {
        return show(context, adManager, location, adHandler, null);
    }

    public boolean show(final Context context, final AdManager adManager, final Location location, AdHandler adHandler, AdSettings adSettings)
    {
        // Captures adManager and location so the handler's later onResult(flag, s) becomes a touch
        // report.
        final Callback2 callback = new Callback2()
        {

            @Override
            public void onResult(boolean flag, String s)
            {
                Advert.reportEvent(Advert.this, adManager, flag, s, location);
            }
        };

        // matched stays false for a null adHandler, so the fallback then depends only on
        // interactiveUrl and adHandler.isReady() is never evaluated.
        boolean matched = false;
        boolean handled = false;
        if (adHandler != null)
        {
            String as[] = adHandler.getHandledTypes();
            matched = true;
            // A null types array accepts every mode; otherwise interactiveMode must equal an
            // entry, and TextUtils.equals lets a null mode match a null entry.
            if (as != null)
            {
                matched = false;
                for (String s : as)
                {
                    if (TextUtils.equals(interactiveMode, s))
                    {
                        matched = true;
                        break;
                    }
                }
            }
            if (matched)
                handled = adHandler.handle(context, adManager, this, callback, adSettings);
        }

        // Fall back to the default handler when the given one doesn't take this mode, or failed and reports ready
        if (!TextUtils.isEmpty(interactiveUrl) && (!matched || !handled && adHandler.isReady()))
            return new AdActionHandler().handle(context, adManager, this, callback, adSettings);
        // Reached when no fallback runs, e.g. false for a null adHandler and an empty
        // interactiveUrl.
        return handled;
    }

    public void setIcon(Drawable drawable)
    {
        icon = drawable;
    }

    /**
     * adManager is dereferenced before reportOpen's null check, so it must be non-null here.
     */
    public void reportShow(AdManager adManager, boolean flag)
    {
        LocationProvider2 locationprovider = adManager.getConfig().getLocationProvider();
        Location location;
        if (locationprovider != null)
            location = locationprovider.getLocation();
        else
            location = null;
        reportOpen(adManager, flag, location);
    }

    /**
     * Like sendReport but sets the show code, "00" for true and "01" for false, with no touch or
     * jump value.
     */
    public void reportOpen(AdManager adManager, boolean flag, Location location)
    {
        if (adManager != null)
        {
            AdManager.StatisticsRequest.StatisticsRequestBuilder instatisticsrequestbuilder = (new AdManager.StatisticsRequest.StatisticsRequestBuilder()).setAdId(getAdId()).setAsId(getAsId()).setChannelType(adManager.getConfig().getChannelType());
            String s;
            if (flag)
                s = "00";
            else
                s = "01";
            instatisticsrequestbuilder.setShow(s);
            if (location != null)
                instatisticsrequestbuilder.setXgps(String.valueOf(location.getLatitude())).setYgps(String.valueOf(location.getLongitude()));
            adManager.enqueueStatisticsRequest(instatisticsrequestbuilder);
        }
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append("Advert{asId='").append(asId).append('\'').append(", adId='").append(adId).append('\'').append(", contentType='").append(contentType).append('\'').append(", weight='").append(weight).append('\'').append(", interactiveMode='").append(interactiveMode).append('\'').append(", interactiveUrl='").append(interactiveUrl).append('\'').append(", type='").append(type).append('\'').append(", name='").append(name).append('\'').append(", startTime='").append(startTime).append('\'').append(", endTime='").append(endTime).append('\'').append('}').toString();
    }
}
