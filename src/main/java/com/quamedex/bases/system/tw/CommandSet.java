/*
 * Defines ready-made read queries, each a TwCommand bound to one TwCmd. Each execute sends a
 * single write through the given TwUtilHelper, with openId() as the first argument. Five of the
 * six pass only 0x00FF; queryMusicInfo passes 0x0003 before it.
 */
package com.quamedex.bases.system.tw;

import com.quamedex.bases.system.tw.cmd.TwCommand;

/**
 * {@link TwCmd}的一些快捷命令定义，注意：所有的命令定义只处理<b>读取</b>逻辑
 */
public final class CommandSet {

    public static final TwCommand queryHeadlight = new TwCommand(TwCmd.Headlamp) {
        @Override
        public void execute(TwUtilHelper twUtil) {
            twUtil.write(openId(), 0x00FF);
        }
    };

    public static final TwCommand queryAudioVideoSource = new TwCommand(TwCmd.AudioVideoSource) {
        @Override
        public void execute(TwUtilHelper twUtil) {
            twUtil.write(openId(), 0x00FF);
        }
    };

    public static final TwCommand queryRadioSource = new TwCommand(TwCmd.Radio) {
        @Override
        public void execute(TwUtilHelper twUtil) {
            twUtil.write(openId(), 0x00FF);
        }
    };

    public static final TwCommand queryMusicInfo = new TwCommand(TwCmd.MediaInfo) {
        @Override
        public void execute(TwUtilHelper twUtil) {
            // Shares TwCmd.MediaInfo with queryMediaInfo and differs only by the extra 0x0003
            // argument, so it uses the three-argument write.
            twUtil.write(openId(), 0x0003, 0x00FF);
        }
    };

    public static final TwCommand queryMediaInfo = new TwCommand(TwCmd.MediaInfo) {
        @Override
        public void execute(TwUtilHelper twUtil) {
            twUtil.write(openId(), 0x00FF);
        }
    };

    public static final TwCommand queryVolumeMuteStatus = new TwCommand(TwCmd.VolumeMuteStatus) {
        @Override
        public void execute(TwUtilHelper twUtil) {
            twUtil.write(openId(), 0x00FF);
        }
    };
}
