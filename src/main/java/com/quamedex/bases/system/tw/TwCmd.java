/*
 * Enumerates TW command channels; each constant overrides openId() with its fixed id. receiveId()
 * defaults to the stored openId, and only MediaInfo overrides it. The constructor caches both
 * values in public final fields, which TwUtilHelper reads to open every channel and to key
 * incoming messages.
 */
package com.quamedex.bases.system.tw;

import com.quamedex.bases.system.tw.cmd.Command;

public enum TwCmd implements Command {
    /* 0x0401 */
    Radio {

        @Override
        public short openId() {
            return 0x0401;
        }

    }
    /* 0x0301 */
    , AudioVideoSource {
        @Override
        public short openId() {
            return 0x0301;
        }
    }
    /* 0x0204 */
    , Headlamp {
        @Override
        public short openId() {
            return 0x0204;
        }
    }
    /* 0x9f00 */
    , MediaInfo {
        @Override
        public short openId() {
            // The cast is needed because 0x9f00 (40704) exceeds Short.MAX_VALUE, so it is stored
            // as -24832.
            return (short) 0x9f00;
        }

        @Override
        public int receiveId() {
            // Without this override receiveId would return the sign-extended short -24832 rather
            // than 40704 (0x9f00).
            return 0x9f00;
        }

    }
    /*
     * 0x201
     */
    , ButtonEvent {

        @Override
        public short openId() {
            return 0x0201;
        }

    }
    /*0x202*/
    , PowerEvent {

        @Override
        public short openId() {
            return 0x0202;
        }

    }
    /*0x203*/
    , VolumeMuteStatus {

        @Override
        public short openId() {
            return 0x0203;
        }

    }
    /* 0x050b */
    , CarSpeed {

        @Override
        public short openId() {
            return 0x050b;
        }

    };

    public final short openId;
    public final int receiveId;

    /**
     * openId must be assigned first because the default receiveId() reads that field; the
     * overridden methods return constants, so calling them during construction works.
     */
    TwCmd() {
        this.openId = openId();
        this.receiveId = receiveId();
    }

    @Override
    public int receiveId() {
        return openId;
    }
}
