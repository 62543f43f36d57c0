/*
 * Inflates FragmentGoCarGoodsBinding under the app theme and feeds the integral SwitchView a down
 * touch and an up touch at the same point. The tap must switch it from off to on and fire its
 * click listener exactly once.
 */
package cn.mellator.integral.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.quamedex.api.common.view.SwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import cn.mellator.integral.R;

@RunWith(RobolectricTestRunner.class)
public class FragmentGoCarGoodsBindingTest {

    @Test
    public void bindsTheLayoutAndItsIntegralSwitchTurnsOnWithATap() {
        // The inflater is built on a ContextThemeWrapper so the layout inflates with
        // Theme_integral rather than the application's own theme.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_integral));
        FragmentGoCarGoodsBinding binding = FragmentGoCarGoodsBinding.inflate(inflater, null, false);
        SwitchView integralSwitch = binding.getRoot().findViewById(R.id.get_integral_switch);
        AtomicInteger clicks = new AtomicInteger();
        integralSwitch.setOnClickListener(v -> clicks.incrementAndGet());
        assertFalse(integralSwitch.isOpened());

        long now = SystemClock.uptimeMillis();
        // A down at time now and an up 50 ms later, both at (5, 5) with meta state 0, form a short
        // tap without movement. The events go straight to onTouchEvent, not through view dispatch.
        integralSwitch.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        integralSwitch.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));

        assertTrue(integralSwitch.isOpened());
        assertEquals(1, clicks.get());
    }
}
