package com.quamedex.bases.system.tw.cmd

/**
 * Built command.
 * The raw command before building to [ExecutableCommand].
 */
interface Command {

  /**
   * Open id.
   * The tag of this command, should begin with it.
   */
  fun openId(): Short

  /**
   * Receive id.
   * The tag of this command, should begin with it.
   */
  fun receiveId(): Int
}
