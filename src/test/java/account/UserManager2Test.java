/*
 * Checks that a token saved through one UserManager2 is read back by a second one over the same
 * Application and second argument, so the read does not depend on the instance that wrote it.
 */
package account;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.mellator.user.bean.Token;

@RunWith(RobolectricTestRunner.class)
public class UserManager2Test {

    @Test
    public void savedTokenIsReadBackByANewCache() {
        Application app = RuntimeEnvironment.getApplication();
        Token token = new Token().setToken("t-1").setRefreshToken("r-1").setExpireTime(7200).setTokenTime(1234L);
        new UserManager2(app, 0).saveToken(token);

        Token read = new UserManager2(app, 0).getToken();

        // The tokens are compared through toString, so every field that string includes must
        // survive the save and the read.
        assertEquals(token.toString(), read.toString());
    }
}
