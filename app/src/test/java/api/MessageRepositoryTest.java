/*
 * Exercises MessageRepository with canned StubServerRule answers. For the IM friend list it checks
 * both the parsed model and the request parameters, and for clearMessage it checks a refusal.
 */
package api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.calsaza.nativeui.server.resp.MessageInfoResp;
import server.RecordedRequest;
import server.StubServerRule;
import server.StubServerRule.Result;

/**
 * The message centre asks the site API through SiteApi with the parameters it builds, and the
 * server's state 100 decides success.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageRepositoryTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void friendListIsAskedWithItsParametersAndRefusalsReachOnFail() throws Exception {
        stub.answer("siteConfig", "getImFriendList", "{\"state\":100,\"info\":[{\"nickname\":\"Ann\"}]}");
        MessageRepository messages = new MessageRepository(context);

        Result<List<MessageInfoResp>> friends = new Result<>();
        // Only the user id is passed in; the repository adds type=temp on its own, as the next
        // assertions show.
        messages.getImFriendList("1001", friends);
        assertEquals("Ann", friends.data().get(0).getNickname());
        RecordedRequest request = stub.last("siteConfig", "getImFriendList");
        assertEquals("temp", request.getParam("type"));
        assertEquals("1001", request.getParam("userid"));

        // State 101 is a refusal; unlike HomeApi's refusal test, the code is read here through
        // getCode(), and it equals the state.
        stub.answer("member", "clearMessage", "{\"state\":101,\"info\":\"not logged in\"}");
        Result<String> cleared = new Result<>();
        messages.clearMessage(cleared);
        assertEquals(101, cleared.error().getCode());
    }
}
