/*
 * Shows RedeemCodeDialog with a callback that records the code it receives. Confirming with an
 * empty field shows a prompt toast and calls nothing. Confirming after a code has been typed hands
 * that code to the callback.
 */
package com.quamedex.api.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.quamedex.api.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class RedeemCodeDialogTest {

    @Test
    public void confirmRefusesAnEmptyCodeAndHandsOnAnEnteredOne() {
        RedeemCodeDialog dialog = new RedeemCodeDialog(RuntimeEnvironment.getApplication());
        AtomicReference<String> redeemed = new AtomicReference<>();
        // The callback is a Kotlin function type, so the Java lambda must return Unit.INSTANCE.
        dialog.showDialog((d, code) -> {
            redeemed.set(code);
            return Unit.INSTANCE;
        });
        // Idling the main looper lets the dialog's show complete, so its views can be found.
        ShadowLooper.idleMainLooper();

        dialog.findViewById(R.id.confirm).performClick();
        assertNull(redeemed.get());
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.et)).setText("A1B2C3");
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("A1B2C3", redeemed.get());
    }
}
