/*
 * Overrides local radio control for one platform. Play requests the radio source and then writes a
 * value pair through mTwUtil. Pause writes to the audio/video source id and then writes a second
 * value pair. Every other order falls through to the base TopWaySystem handling.
 */
package com.quamedex.bases.system.tw.platform

import com.quamedex.bases.media.MediaCtrlOrder
import com.quamedex.bases.system.tw.TopWaySystem
import com.quamedex.bases.system.tw.TwCmd

/**
 * TS7系统，单独处理收音机的播放与暂停
 */
class TS7 : TopWaySystem() {


    override fun ctrlLocalRadio(order: MediaCtrlOrder, is4And1: Boolean): Boolean {
        return when (order) {
            MediaCtrlOrder.Play -> {
                // The write runs only as the callback passed to requestRadioSource, so when and
                // whether it runs depends on that helper.
                requestRadioSource(mTwUtil, is4And1) {
                    mTwUtil.write(
                        40458,
                        5
                    )
                }
                // Play and Pause report true whatever the writes do; only other orders return the
                // base class result.
                true
            }
            MediaCtrlOrder.Pause -> {
                mTwUtil.write(TwCmd.AudioVideoSource.receiveId, 192, 0)
                mTwUtil.write(
                    40458,
                    6
                )
                true
            }
            else -> {
                super.ctrlLocalRadio(order, is4And1)
            }
        }



    }


}
