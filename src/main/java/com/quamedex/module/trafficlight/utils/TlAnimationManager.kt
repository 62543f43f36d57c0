/*
 * Keeps one looping AnimationDrawable per TlAnimationType and runs frame animations on ImageViews.
 * setAnimItem must come first, because it creates the drawable and binds it to a view; the start
 * methods return without effect for a type that has no drawable. Frames are loaded by resource
 * name on the first start and reused by later starts. stop and stopAll remove drawables, so a
 * later start needs setAnimItem again.
 */
package com.quamedex.module.trafficlight.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import java.util.concurrent.ConcurrentHashMap

class TlAnimationManager(private val context: Context) {
    private val animationMap = ConcurrentHashMap<TlAnimationType, AnimationDrawable>()


    fun setAnimItem(animationType: TlAnimationType, iv: ImageView){
        // The drawable is created once per type, so binding a second ImageView to the same type
        // shares one drawable between both views.
        if(animationMap[animationType] == null){
            animationMap[animationType] = AnimationDrawable()
        }
        iv.setImageDrawable(animationMap[animationType]!!)
    }


    @SuppressLint("DiscouragedApi")
    fun startStraightAnim(animationType: TlAnimationType) {
        val mTlGoAnimation = animationMap.get(animationType)
        if (mTlGoAnimation == null) {
            return
        }
        // The frames are added once; later ticks only keep the running animation going.
        if (mTlGoAnimation.numberOfFrames > 0) {
            mTlGoAnimation.start()
            return
        }

        // Straight frames use indices 0..54 padded to two digits; for example, idx 7 gives
        // "icon_tl_00007" and idx 42 gives "icon_tl_00042".
        var idx = 0
        while (idx < 55) {
            val ss = (if ((idx in 0..9)) {
                "0$idx"
            } else {
                idx.toString()
            })
            val resourceId =
                context.resources.getIdentifier(
                    "icon_tl_000$ss",
                    "mipmap",
                    context.packageName
                )

            // getIdentifier returns 0 when no resource has that name, so missing frames are
            // skipped. If none is found, the drawable stays empty and the next start tries the
            // lookup again.
            if (resourceId != 0) {
                val drawable = ResourcesCompat.getDrawable(context.resources, resourceId, null)
                if (drawable != null) {
                    // Each frame is shown for 30 ms.
                    mTlGoAnimation.addFrame(
                        drawable,
                        30
                    )
                }
            }
            idx++
        }

        // Not one-shot, so the frames repeat until stop is called.
        mTlGoAnimation.isOneShot = false
        mTlGoAnimation.start()

    }

    @SuppressLint("DiscouragedApi")
    fun startTurnAnim(animationType: TlAnimationType) {
        val animation = animationMap[animationType]
        if (animation == null) {
            return
        }
        if (animation.numberOfFrames > 0) {
            animation.start()
            return
        }

        // Turn frames are numbered 1..60 without padding; for example, Left at idx 1 gives
        // "icon_tl_pass_left_1".
        var idx = 1
        while (idx < 61) {
            // For any type other than Left, Right or Turn, the prefix stays empty and the names
            // are bare numbers.
            var prefix = ""
            if (animationType == TlAnimationType.Left) {
                prefix = "icon_tl_pass_left_"
            } else if (animationType == TlAnimationType.Right) {
                prefix = "icon_tl_pass_right_"
            } else if (animationType == TlAnimationType.Turn) {
                prefix = "icon_tl_pass_turn_"
            }
            val resourceId =
                context.resources.getIdentifier(
                    prefix + idx,
                    "mipmap",
                    context.packageName
                )

            if (resourceId != 0) {
                val drawable = ResourcesCompat.getDrawable(context.resources, resourceId, null)
                if (drawable != null) {
                    animation.addFrame(
                        drawable,
                        30
                    )
                }
            }
            idx++
        }

        animation.isOneShot = false
        animation.start()
    }

    fun stop(animationType: TlAnimationType) {
        animationMap.get(animationType)?.stop()
        // Dropping the drawable means the next setAnimItem creates a new, empty one that must
        // reload its frames.
        animationMap.remove(animationType)
    }

    fun stopAll() {
        animationMap.forEach {
            it.value.stop()
        }
        animationMap.clear()
    }
}
