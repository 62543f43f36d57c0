/*
 * Reads device identifiers: first lines of sysfs nodes under the mmcblk0 device, the wlan0 MAC
 * address, and an OEM id fetched through the TWUtil class by reflection, plus pass-throughs to
 * Device.INSTANCE. Every sysfs read goes through readSysFile, whose failure value "0" reaches the
 * callers unchanged. getOemId keeps its state in the static oemId field.
 */
package com.quamedex.bases.utils;

import com.quamedex.bases.device.Device;

import util.FileUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;

public abstract class DeviceInfo {
    public static String readMmcAttr1() {
        return readSysFile("/sys/class/block/mmcblk0/device/3305");
    }

    public static String getUniqueId() {
        return Device.INSTANCE.getUniqueId();
    }

    public static String readMmcAttr2() {
        return readSysFile("/sys/class/block/mmcblk0/device/0394");
    }

    public static String readMmcCid() {
        return readSysFile("/sys/block/mmcblk0/device/cid");
    }

    public static String readMmcAttr3() {
        return readSysFile("/sys/class/block/mmcblk0/device/1d35");
    }

    // The ids Device reads, each from one of the nodes above.

    public static String cidN() {
        return readMmcCid();
    }

    public static String cidO() {
        return readMmcAttr1();
    }

    public static String cpuId() {
        return readMmcAttr2();
    }

    public static String mcuId() {
        return readMmcAttr3();
    }

    public static String getCid() {
        return Device.INSTANCE.getCid();
    }

    public static String getDeviceId() {
        return getUniqueId();
    }

    public static String getClientId() {
        return getUniqueId();
    }

    /**
     * The wlan0 hardware address as "AA:BB:CC:DD:EE:FF"; empty when there is none to read.
     */
    public static String getMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // %02X prints each byte as two uppercase hex digits, negative bytes included,
                    // so 0x0A becomes "0A" and 0xAB becomes "AB".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtils.error("DeviceInfo", "read mac failed: %s", e.getMessage());
        }
        return "";
    }

    /**
     * 硬件版本id
     */
    public static String oemId;

    /**
     * Only the failure value "-1" is stored in oemId; a successful read returns without storing
     * it, so the next call runs the TWUtil sequence again.
     */
    public static String getOemId() {
        if (oemId == null) {
            try {
                Class<?> twClass = Class.forName("android.tw.john.TWUtil");
                Object twUtilInstance = twClass.newInstance();
                Method readOemIdM = twClass.getDeclaredMethod("open", short[].class);
                // open takes a short[] and is passed null; wrapping null in an Object[] keeps it
                // as one argument instead of an empty argument list. A result of 0 goes on to
                // write and close, and anything else falls through to "-1".
                Integer result = (Integer) readOemIdM.invoke(twUtilInstance, new Object[]{null});
                if (result == 0) {
                    Method writeWayM = twClass.getDeclaredMethod("write", int.class);
                    Object writeResult = writeWayM.invoke(twUtilInstance, 0xfff1);
                    // The write result is formatted as lowercase hex without padding.
                    String oemIdD = String.format("%x", writeResult);
                    Method closeM = twClass.getDeclaredMethod("close");
                    closeM.invoke(twUtilInstance);
                    LogUtils.debug("Oemid = %s", oemIdD);
                    return oemIdD;
                }
            } catch (NoClassDefFoundError | Exception e) {
                e.printStackTrace();
            }
            LogUtils.error("DeviceUtils", "获取 Oemid 异常 默认 = -1");
            oemId = "-1";
        }
        return oemId;
    }

    /**
     * Returns the file's first line without its line terminator, null for an empty file, and "0"
     * when opening or reading fails.
     */
    public static String readSysFile(String filePathStr) {
        BufferedReader reader = null;
        String readResult = "0";
        try {
            reader = new BufferedReader(new FileReader(filePathStr));
            readResult = reader.readLine();
        } catch (Exception e) {
            readResult = "0";
        } finally {
            FileUtils.closeQuietly(reader);
        }
        return readResult;
    }
}
