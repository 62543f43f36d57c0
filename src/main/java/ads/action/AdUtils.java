/*
 * Static helpers for ad requests and actions: MD5 signing of parameter maps, gzip compression of
 * text, quiet stream closing, and starting other screens through intents. The two signers differ:
 * computeSignature skips appid and sig and gives lowercase hex through md5Hex, while
 * md5SignWithParams joins key=value pairs and gives uppercase hex. Most helpers print and swallow
 * failures, returning false, "" or a fallback; gzipCompress declares IOException instead.
 */
package ads.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public abstract class AdUtils
{


    /**
     * Null or empty values are replaced, the source with "adv" and the referrer with this app's
     * package name, before both extras are written.
     */
    public static void putReferrerExtras(Context context, Intent intent, String s, String s1)
    {
        if (TextUtils.isEmpty(s))
            s = "adv";
        if (TextUtils.isEmpty(s1))
            s1 = context.getPackageName();
        intent.putExtra("referrerSource", s);
        intent.putExtra("referrer", s1);
    }

    /**
     * Stores the result under "sig"; since computeSignature skips "sig", re-signing an already
     * signed map ignores the old signature.
     */
    public static void putSignature(Map map, String s)
    {
        map.put("sig", computeSignature(map, s));
    }

    /**
     * Appends key then value for each entry in the map's iteration order, then the secret s, and
     * hashes that; entries appid=7, t=5, u=x in that order with s "k" hash "t5uxk".
     */
    public static String computeSignature(Map map, String s)
    {
        StringBuilder stringbuilder = new StringBuilder();
        Iterator iterator;
        for (iterator = map.entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            // Keys are cast to String, so a non-String key throws ClassCastException; a null value
            // appends as "null".
            if (!((String)entry.getKey()).equals("appid") && !((String)entry.getKey()).equals("sig"))
                stringbuilder.append((String)entry.getKey()).append(entry.getValue());
        }

        return md5Hex(stringbuilder.append(s).toString());
    }

    /**
     * Null or empty input is returned unchanged; other text is encoded with the platform default
     * charset.
     */
    public static String gzipCompress(String s)
        throws IOException
    {
        if (s == null || s.length() == 0)
            return s;
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        GZIPOutputStream gzipoutputstream = new GZIPOutputStream(bytearrayoutputstream);
        gzipoutputstream.write(s.getBytes());
        gzipoutputstream.close();
        // ISO-8859-1 maps each byte to exactly one char, so getBytes("ISO-8859-1") recovers the
        // compressed bytes.
        s = bytearrayoutputstream.toString("ISO-8859-1");
        return s;
    }

    /**
     * Hashes s followed by each entry as key=value with no separator between entries, e.g. s "ab"
     * with x=1, y=2 hashes "abx=1y=2", and returns uppercase hex; any exception returns s
     * uppercased instead.
     */
    public static String md5SignWithParams(String s, Map map)
    {
        String s3;
        try
        {
            MessageDigest messagedigest = MessageDigest.getInstance("md5");
            // digest() resets the MessageDigest, so this call leaves the hash computed below
            // unaffected.
            messagedigest.digest(s.getBytes("UTF-8"));
            StringBuilder stringbuilder = new StringBuilder(s);
            if (map != null && map.size() > 0)
            {
                Iterator iterator = map.entrySet().iterator();
                do
                {
                    if (!iterator.hasNext())
                    {
                        break;
                    }
                    java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                    stringbuilder.append((String)entry.getKey());
                    stringbuilder.append("=");
                    stringbuilder.append(entry.getValue());
                } while (true);
            }
            byte abyte0[] = messagedigest.digest(stringbuilder.toString().getBytes("UTF-8"));
            StringBuilder stringbuilder1 = new StringBuilder();
            int j = abyte0.length;
            for (int k = 0; k < j; k++)
            {
                // Masks to 0..255 and pads a single digit so each byte yields two chars, e.g. 0x0a
                // gives "0a".
                String s2 = Integer.toHexString(abyte0[k] & 0xff);
                if (s2.length() == 1)
                    stringbuilder1.append("0");
                stringbuilder1.append(s2);
            }

            String s1 = stringbuilder1.toString().toUpperCase();
            return s1;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        s3 = s.toUpperCase();
        return s3;
    }

    public static String md5Hex(String s)
    {
        String s2;
        try
        {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            // BigInteger drops leading zeros, so the result is left-padded with zeros to 32 chars.
            String s1 = (new BigInteger(1, messagedigest.digest(s.getBytes()))).toString(16);
            while (s1.length() < 32)
            {
                s1 = (new StringBuilder()).append("0").append(s1).toString();
            }
            s2 = s1;
        }
        catch (NoSuchAlgorithmException nosuchalgorithmexception)
        {
            nosuchalgorithmexception.printStackTrace();
            return "";
        }
        return s2;
    }

    public static boolean closeQuietly(Closeable closeable)
    {
        if (closeable == null)
        {
            return true;
        }
        try
        {
            closeable.close();
            return true;
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        return false;
    }

    /**
     * False for a null or empty URL or a failed start; the URL's referrerSource and referrer query
     * parameters feed the extras.
     */
    public static boolean openUrl(Context context, String s)
    {
        try
        {
            if (!TextUtils.isEmpty(s))
            {
                Uri uri = Uri.parse(s);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                putReferrerExtras(context, intent, uri.getQueryParameter("referrerSource"), uri.getQueryParameter("referrer"));
                if (!(context instanceof Activity))
                    intent.addFlags(0x10000000);
                context.startActivity(intent);
                return true;
            }
        }
        catch (Exception exception)
        {
           exception.printStackTrace();
        }
        return false;
    }

    public static boolean launchApp(Context context, String s)
    {
        try
        {
            // getLaunchIntentForPackage returns null for a package without a launcher entry;
            // getComponent then throws and the catch returns false.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(s);
            Intent launchIntent = new Intent("android.intent.action.MAIN");
            launchIntent.addCategory("android.intent.category.LAUNCHER");
            launchIntent.setComponent(intent.getComponent());
            launchIntent.setFlags(0x10200000);
            putReferrerExtras(context, launchIntent, null, null);
            context.startActivity(launchIntent);
            return true;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return false;
    }


}
