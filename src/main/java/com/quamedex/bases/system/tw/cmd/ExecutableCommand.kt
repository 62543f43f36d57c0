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
 * Opens the TwUtilHelper for this call and closes it again, so each run pairs open() with close().
 */
fun ExecutableCommand.run() {

  // 每次调用都打开 tw 对象，执行后关闭
  val twUtil = TwUtilHelper.open()

  try {
    this.execute(twUtil)
  } finally {
    twUtil.close()
  }
}
