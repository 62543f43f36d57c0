/*
 * Groups several commands into one: of keeps the given array as it is, and execute runs each
 * wrapped command in array order against the same util object.
 */
package com.quamedex.bases.system.tw.cmd;

import com.quamedex.bases.system.tw.TwUtilHelper;

/**
 * A command composed of other commands
 */
public class MacroCommand implements ExecutableCommand {
    private final ExecutableCommand[] mCommands;

    private MacroCommand(ExecutableCommand[] commands) {
        mCommands = commands;
    }

    public static MacroCommand of(ExecutableCommand... commands) {
        return new MacroCommand(commands);
    }

    @Override
    public void execute(TwUtilHelper util) {
        for (ExecutableCommand command : mCommands) {
            command.execute(util);
        }
    }
}
