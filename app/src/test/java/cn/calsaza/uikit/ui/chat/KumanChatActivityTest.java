/*
 * Opens a chat between signed-in user 1001 and user 2002, using the stub HTTP server and an
 * in-memory IM server reached at IM. openChat signs in, starts KumanChatActivity through
 * startChat, and runs the activity's lifecycle in two halves. Between the halves it swaps the
 * getImToken answer, so the user's own request gets tok-1001 and the later request for the other
 * user gets tok-2002. The first test checks that a sent text reaches the other user's connection,
 * and that both the text and a reply show in the chat list. The second checks that pulling down
 * loads an older history page and places it above what is already shown. ImServer keeps static
 * state, so resetIm clears it after each test.
 */
package cn.calsaza.uikit.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common.AppPreferences;
import cn.calsaza.nativeui.common.kumanIM.KMUserInfo;
import res.IdRes;
import server.ImServer;
import server.StubServerRule;
import start.AppStart;
import start.UserSteps;

/**
 * The signed-in user opens a chat; it connects to the IM server with the user's token, a text
 * the user sends reaches the other user and shows in the chat, and the other user's reply shows too.
 */
@RunWith(RobolectricTestRunner.class)
public class KumanChatActivityTest {

    /**
     * The address put into every token answer; ImServer.at(IM) reaches the same in-memory server
     * the chat connects to.
     */
    private static final String IM = "im.test:9000";

    @Rule
    public final StubServerRule stub = new StubServerRule();

    @After
    public void resetIm() {
        // Connections are kept statically across tests, so without this reset a token left online
        // by one test would still be online in the next.
        ImServer.resetAll();
    }

    @Test
    public void aTextSentReachesTheOtherUserAndTheRepliesShow() throws Exception {
        // the other user is online with its own token
        List<ImServer.ImMessage> received = new CopyOnWriteArrayList<>();
        // User 2002 connects first, so the message sent later has a live receiver.
        ImServer.at(IM).connect("tok-2002", "key", received::add);
        KumanChatActivity chat = openChat(stub);
        // The last getImToken request is the one for the other user; the user's own request came
        // first and is checked in openChat.
        assertEquals("2002", stub.last("siteConfig", "getImToken").getParam("userid"));
        assertTrue(ImServer.at(IM).isOnline("tok-1001"));

        EditText input = (EditText) chat.findViewById(IdRes.et_input);
        input.setText("你好");
        // IME_ACTION_SEND does what the keyboard's send key does: it sends the typed text.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppStart.settle();
        assertEquals(1, received.size());
        assertEquals("tok-1001", received.get(0).getFromToken());
        // The delivered content is a payload that wraps the text, so it is checked with contains
        // rather than equals.
        assertTrue(received.get(0).getContent(), received.get(0).getContent().contains("你好"));

        // A reply from tok-2002 to tok-1001 of type text. Its payload carries the sender id, the
        // content and a time.
        ImServer.at(IM).send("tok-2002", "tok-1001", "text",
                "{\"sendId\":\"2002\",\"content\":\"收到\",\"time\":\"1700000000\"}");
        AppStart.settle();
        List<String> texts = AppStart.texts(chat.findViewById(IdRes.rv_chat));
        assertTrue(texts.toString(), texts.contains("你好") && texts.contains("收到"));
    }

    @Test
    public void anOlderPagePulledDownGoesAboveTheMessagesShown() throws Exception {
        // The other user must be online, but its incoming messages are ignored in this test.
        ImServer.at(IM).connect("tok-2002", "key", message -> { });
        stub.answer("siteConfig", "getImHistory", history(1, "第一页的话"));
        KumanChatActivity chat = openChat(stub);
        EditText input = (EditText) chat.findViewById(IdRes.et_input);
        input.setText("刚发的话");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppStart.settle();
        List<String> texts = AppStart.texts(chat.findViewById(IdRes.rv_chat));
        assertTrue(texts.toString(), texts.contains("第一页的话") && texts.contains("刚发的话"));

        // The answer is replaced before the pull, so the next history request gets page 2.
        stub.answer("siteConfig", "getImHistory", history(2, "更早的话"));
        UserSteps.pullDown(chat.findViewById(IdRes.refresh_layout));
        AppStart.settle();
        // A page parameter of 2 shows that the chat counted on from the first page.
        assertEquals("2", stub.last("siteConfig", "getImHistory").getParam("page"));
        texts = AppStart.texts(chat.findViewById(IdRes.rv_chat));
        // The first indexOf check makes sure the older text is present. The two order checks then
        // put it above the first page, and the first page above the text just sent.
        assertTrue(texts.toString(), texts.indexOf("更早的话") >= 0 && texts.indexOf("更早的话") < texts.indexOf("第一页的话")
                && texts.indexOf("第一页的话") < texts.indexOf("刚发的话"));
    }

    /** One page of a two-page history: texts the other user sent, the newest first. */
    private static String history(int page, String... texts) {
        StringBuilder list = new StringBuilder();
        for (String text : texts) {
            // Each item's content is itself a JSON string, so its inner quotes are escaped a
            // second time. For example, history(1, "a") yields a pageMsgList item whose content is
            // the string {"sendId":"2002","content":"a"}.
            list.append(list.length() == 0 ? "" : ",").append("{\"msgType\":\"text\",\"content\":\"{\\\"sendId\\\":\\\"2002\\\",\\\"content\\\":\\\"")
                    .append(text).append("\\\"}\"}");
        }
        // totalPage 2 is what lets the chat ask for a second page when pulled down.
        return "{\"state\":100,\"info\":{\"pageInfo\":{\"currentPage\":" + page + ",\"totalPage\":2,\"totalCount\":21},"
                + "\"pageMsgList\":[" + list + "]}}";
    }

    /**
     * Signs user 1001 in and opens the chat with 2002 as startChat does; the chat asks for the
     * user's IM token, then (once connected) for the other user's, which the stand-in answers in
     * turn.
     */
    public static KumanChatActivity openChat(StubServerRule stub) throws Exception {
        UserSteps.sampleData(stub);
        // The first token answer is the signed-in user's own token.
        stub.answer("siteConfig", "getImToken", token("tok-1001"));
        stub.answer("siteConfig", "isFriend", "{\"state\":100,\"info\":true}");
        // A bare FragmentActivity gives a host that can start activities, so the chat's intent can
        // be captured.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppPreferences.setShowPrivacyFlag(host, true);
        UserSteps.signIn(host, "1001");
        AppStart.settle();
        // startChat only produces an intent; it is taken from the host and built by hand so that
        // the lifecycle can be paused partway.
        KumanChatActivity.startChat(host, new KMUserInfo("1001", "", ""), new KMUserInfo("2002", "", ""));
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Only create, start and postCreate run here. The activity asks for the user's token
        // during these steps, and resume is held back until the answer has been swapped.
        ActivityController<KumanChatActivity> controller = Robolectric.buildActivity(KumanChatActivity.class, intent)
                .create().start().postCreate(null);
        // The token request is made asynchronously, so the test polls for it for up to 10 seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (stub.server().lastRequest("siteConfig", "getImToken") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // Gives the first response time to be served before its answer is replaced.
        Thread.sleep(300);
        assertEquals("1001", stub.last("siteConfig", "getImToken").getParam("userid"));
        // From here on, getImToken answers with the other user's token.
        stub.answer("siteConfig", "getImToken", token("tok-2002"));
        // Resuming and showing the activity completes the lifecycle, after which the second token
        // request is made.
        KumanChatActivity chat = controller.resume().visible().get();
        AppStart.settle();
        return chat;
    }

    private static String token(String token) {
        // The answer names the IM server, the token and the access key id key, which is the same
        // key user 2002 connected with.
        return "{\"state\":100,\"info\":{\"server\":\"" + IM + "\",\"token\":\"" + token + "\",\"accessKeyId\":\"key\"}}";
    }
}
