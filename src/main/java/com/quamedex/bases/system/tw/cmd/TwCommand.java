/*
 * Abstract command base that holds a TwCmd and answers openId and receiveId from its fields;
 * openId is final, so subclasses can override only receiveId.
 */
package com.quamedex.bases.system.tw.cmd;

import com.quamedex.bases.system.tw.TwCmd;

/**
 * General implementation of command
 */
public abstract class TwCommand implements ExecutableCommand, Command {
    private final TwCmd cmd;

    public TwCommand(TwCmd cmd) {
        this.cmd = cmd;
    }

    @Override
    final public short openId() {
        return cmd.openId;
    }

    @Override
    public int receiveId() {
        return cmd.receiveId;
    }

}
