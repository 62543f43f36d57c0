/*
 * Implements ISystem by tracking power events pushed through the shared TwUtilHelper and answering
 * ACC and fake-shutdown queries from the last event value. It also turns local-radio media orders
 * into source requests and raw writes on that helper. Platform name and detail pass straight
 * through to a CommonAndroidSystem. ACC broadcast listening is handed to a lazily made
 * TwAccEventService. The navigation settings intent points at whichever settings activity is
 * installed and exported.
 */
package com.quamedex.bases.system.tw

import android.content.ComponentName
import android.content.Intent
import android.os.Message
import com.quamedex.bases.media.MediaCtrlOrder
import com.quamedex.bases.media.SpecialOrder
import com.quamedex.bases.system.ACCEventService
import com.quamedex.bases.system.CommonAndroidSystem
import com.quamedex.bases.system.ISystem
import android.os.SystemProperties
import com.quamedex.bases.system.tw.cmd.Command
import com.quamedex.bases.utils.AppUtils
import com.quamedex.bases.utils.LogUtils
import env.AppEnv

open class TopWaySystem : ISystem, TwUtilHelper.TwCmdHandler {

    /**
     * Last arg1 of a PowerEvent. It stays 0 until one arrives, and stays 0 for good when ACC
     * listening is off in config, so isAccOn reports true in that case.
     */
    private var mAccEvent: Int = 0

    private val commonAndroidSystem = CommonAndroidSystem()

    /**
     * Created on first use. Init touches it only when ACC listening is enabled; otherwise the
     * first media call opens it.
     */
    val mTwUtil by lazy { TwUtilHelper.open() }

    private val accEventServiceInstance by lazy {
        TwAccEventService()
    }

    init {
        // A null systemEventOpt or a false flag skips registration entirely.
        if (AppEnv.get().config.systemEventOpt?.listenerAccEvent == true) {
            mTwUtil.registerCmdHandler(
                {
                    mAccEvent = it.arg1
                    LogUtils.debug(TAG, "PowerEvent:${it.arg1}")
                },
                *arrayOf<Command>(
                    TwCmd.PowerEvent
                )
            )
        }
        LogUtils.debug(TAG, "init:")
    }

    override fun getAccEventService(): ACCEventService = accEventServiceInstance

    /**
     * True for every value except POWER_EVENT_SHUTDOWN, including 0 before any event, so a fake
     * shutdown still reports ACC on.
     */
    override fun isAccOn(): Boolean {
        return mAccEvent != POWER_EVENT_SHUTDOWN
    }

    /**
     * Left empty because the PowerEvent is handled by the lambda registered in init.
     */
    override fun onCommandReceive(msg: Message?) {
    }

    /**
     * 是否是假的关机。
     */
    override fun isFakeShutdown(): Boolean {
        return mAccEvent == POWER_EVENT_FAKE_SHUTDOWN
    }

    override fun navigationAppSettingsIntent(): Intent? {
        val intent = Intent()
        intent.component =
            ComponentName("com.android.settings", "com.android.settings.NaviActivity")
        // Only the first match is checked. If nothing resolves or that activity is not exported,
        // the intent is rewritten to the car settings activity with a fragment extra, so the
        // result is never null even when neither activity exists.
        val resolveInfoList = AppUtils.getApplication().packageManager.queryIntentActivities(
            intent, 0
        )
        if (resolveInfoList.isEmpty() || !resolveInfoList[0].activityInfo.exported) {
            intent.component =
                ComponentName("com.quamedex.carsetting", "com.quamedex.carsetting.ui.MainActivity")
            intent.putExtra("carsetting.fragment", "NaviChooseFragment")
        }
        return intent
    }

    override fun supportDesktopWindow(): Boolean {
        // Only the exact string "1" enables it; any other property value gives false.
        return "1" == SystemProperties.get("persist.tw.forcepip")
    }

    override fun platformName(defIfNullOrEmpty: String?): String? {
        return commonAndroidSystem.platformName(defIfNullOrEmpty)
    }

    override fun platformDetail(defIfNullOrEmpty: String?): String? {
        return commonAndroidSystem.platformDetail(defIfNullOrEmpty)
    }

    /**
     * Requests the 4-in-1 or plain local radio source first and then runs cmd on the same helper,
     * so a command always follows the source switch. A null cmd only switches source.
     */
    fun requestRadioSource(
        helper: TwUtilHelper,
        is4And1: Boolean,
        cmd: ((helper: TwUtilHelper) -> Unit)?
    ) {
        if (is4And1) {
            helper.requestSource(Source.LocalRadio4And1)
        } else {
            helper.requestSource(Source.LocalRadio)
        }
        if (cmd != null) {
            cmd(helper)
        }
    }

    // ------------------------ 媒体控制相关 ----------------------------------
    override fun ctrlLocalRadio(order: MediaCtrlOrder, is4And1: Boolean): Boolean {
        if (order == MediaCtrlOrder.Previous) {
            requestRadioSource(mTwUtil, is4And1, {
                it.mTwUtil.write(TwCmd.ButtonEvent.receiveId, 1, 21)
            })
        } else if (order == MediaCtrlOrder.Next) {
            requestRadioSource(mTwUtil, is4And1, {
                it.mTwUtil.write(TwCmd.ButtonEvent.receiveId, 1, 19)
            })
        } else if (order == MediaCtrlOrder.Play) {
            // Play writes arg1 192 with the chosen source's value as arg2; Pause writes 0 in that
            // slot.
            mTwUtil.write(
                TwCmd.AudioVideoSource.receiveId, 192, if (is4And1) {
                    Source.LocalRadio4And1
                } else {
                    Source.LocalRadio
                }.value
            )
        } else if (order == MediaCtrlOrder.Pause) {
            mTwUtil.write(
                TwCmd.AudioVideoSource.receiveId, 192, 0
            )
        } else if (order is MediaCtrlOrder.Special) {
            val specialOrder = order.specialOrder
            if (specialOrder is SpecialOrder.SwitchBand) {
                // Band switching always requests the plain LocalRadio source, even when is4And1 is
                // true, and does not go through requestRadioSource.
                mTwUtil.requestSource(Source.LocalRadio.value)
                // arg2 is 2 when the inner order is SwitchAMBand and 0 for any other SwitchBand.
                mTwUtil.write(
                    TwCmd.Radio.openId.toInt(),
                    5,
                    if (order.specialOrder is SpecialOrder.SwitchAMBand) {
                        2
                    } else {
                        0
                    }
                )
            } else if (specialOrder is SpecialOrder.SearchUp) {
                // The 4-in-1 path writes 0x9E0A with 4 for up or 3 for down. The plain path writes
                // Radio.openId with arg1 1 and arg2 1 for up or 0 for down.
                requestRadioSource(mTwUtil, is4And1, {
                    if (is4And1) {
                        it.write(0x9E0A, 4)
                    } else {
                        it.write(TwCmd.Radio.openId.toInt(), 1, 1)
                    }
                })
            } else if (specialOrder is SpecialOrder.SearchDown) {
                requestRadioSource(mTwUtil, is4And1, {
                    if (is4And1) {
                        it.write(0x9E0A, 3)
                    } else {
                        it.write(TwCmd.Radio.openId.toInt(), 1, 0)
                    }
                })
            }
        } else {
            LogUtils.debug(TAG, "The radio ctrl order is not match.[is4And1:${is4And1}, ${order}]")
            return false
        }
        return true
    }
    // ---------------------------------------------------------

    companion object {
        const val TAG = "TopWaySystem"

        /**
         * 假关机的value
         */
        private const val POWER_EVENT_FAKE_SHUTDOWN = 5

        /**
         * The PowerEvent arg1 value that isAccOn treats as off.
         */
        private const val POWER_EVENT_SHUTDOWN = 1

    }
}

const val PLATFORM_TS7 = "sp7731e_1h10_native"
const val PLATFORM_TS9 = "sp9853i_1h10_vmm"
