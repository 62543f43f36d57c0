package com.quamedex.bases.system.tw;

public enum Source {

    /**
     * The declaration order differs from the numeric order; compare by value, not by ordinal.
     */
    Audio (0x03),         //接收处理 C
    Bluetooth_A2DP (0x08),          // A_phone C
    Video     (0x09),        //接收处理 C
    LocalRadio(0x01),    //本地收音机S
    LocalRadio4And1 (0x0a);   //本地收音机 4+1 S

    public final int value;
    Source(int src){
        this.value = src;
    }
}
