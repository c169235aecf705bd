package cn.it.picliu.fanyu.shuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fy.sy.dataapi.UserManager;

import org.junit.Test;

/** The wire rules every job rests on: the sign, and the token naming the user. */
public class ServerRulesTest extends AppTestCase {

    @Test
    public void loginThroughTheSignedPostStoresTheAccount() {
        logIn("alice", "123456");
        assertEquals("爱丽丝", UserManager.GetUserInfo().getNickname());
        assertEquals("SY100001", UserManager.GetUserInfo().getInvitecode());
    }
}
