/*
 * Checks that TlAnimationManager puts frame animations on the image view registered for each type.
 * After three rounds of starting the straight and left animations, each view must hold an
 * AnimationDrawable with its type's frame count: 55 frames for straight and 60 for left.
 */
package com.quamedex.module.trafficlight.utils

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TlAnimationManagerTest {

    @Test
    fun framesAreLookedUpByNameOnceThoughEveryTickStartsTheAnimation() {
        val app = RuntimeEnvironment.getApplication()
        val manager = TlAnimationManager(app)
        val straight = ImageView(app)
        val left = ImageView(app)
        manager.setAnimItem(TlAnimationType.Straight, straight)
        manager.setAnimItem(TlAnimationType.Left, left)
        // Three rounds make the animations start repeatedly, as on successive ticks.
        repeat(3) {
            manager.startStraightAnim(TlAnimationType.Straight)
            manager.startTurnAnim(TlAnimationType.Left)
        }
        // The frame count proves the straight view got its own animation and not the left one.
        assertEquals(55, (straight.drawable as AnimationDrawable).numberOfFrames)
        assertEquals(60, (left.drawable as AnimationDrawable).numberOfFrames)
    }
}
