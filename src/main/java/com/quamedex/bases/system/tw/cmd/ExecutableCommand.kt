package com.quamedex.bases.system.tw.cmd

import com.quamedex.bases.system.tw.TwUtilHelper

interface ExecutableCommand {
  /**
   * Execute the command.
   *
   * @param twUtil to execute command.
   */
  fun execute(twUtil: TwUtilHelper)
}

/**
 * Opens a fresh TwUtilHelper on every call, so no instance is shared between runs.
 */
fun ExecutableCommand.run() {

  // 每次调用都新建 tw 对象
  val twUtil = TwUtilHelper.open()

  this.execute(twUtil)
}
