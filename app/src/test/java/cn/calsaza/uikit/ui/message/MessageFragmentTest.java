/*
 * Tests the home screen's message tab, driven by stub answers for the conversation list and for
 * the member's message page. The @Before step loads the sample data, signs in as user 1001, taps
 * the tab and keeps the visible MessageFragment's view in messages, which every test then uses.
 * The tests cover three things: the rows and the chat each row opens, the unread badges and the
 * clear-all button, and the notice list, where clearing must be confirmed before the clearMessage
 * request is sent.
 */
package cn.calsaza.uikit.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.calsaza.nativeui.common.kumanIM.KMUserInfo;
import cn.calsaza.uikit.ui.chat.KumanChatActivity;
import res.IdRes;
import server.StubServerRule;
import start.AppStart;
import start.UserSteps;

/**
 * The home's message tab lists the signed-in user's conversations and the latest system
 * notice; a conversation opens the chat, the notice opens the notice list, where "clear", once
 * confirmed, clears the notices on the server and on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    private Activity home;
    private View messages;

    @Before
    public void openTheMessageTab() throws Exception {
        UserSteps.sampleData(stub);
        // One conversation from 1001 to 2002. The row shows the nickname and the last message.
        stub.answer("siteConfig", "getImFriendList", "{\"state\":100,\"info\":[{\"sendUserId\":\"1001\","
                + "\"targetUserId\":\"2002\",\"nickname\":\"张三\",\"lastMessage\":\"明天见\",\"unreadCount\":1}]}");
        // A single page of notices with an unread count of 2 and one notice, whose title the tab
        // shows as the latest notice.
        stub.answer("member", "message", "{\"state\":100,\"info\":{\"pageInfo\":{\"currentPage\":1,\"totalPage\":1},"
                + "\"unreadCount\":2,\"systemNotificationList\":[{\"id\":\"7\",\"title\":\"系统维护通知\","
                + "\"body\":\"今晚维护\",\"timestamp\":\"1700000000\"}]}}");
        home = UserSteps.homeOf("1001");
        UserSteps.tap(home.getWindow().getDecorView(), "消息");
        AppStart.settle();
        // The home holds several fragments, so the one found must be both a MessageFragment and
        // visible, meaning its tab was actually opened.
        MessageFragment fragment = (MessageFragment) ((FragmentActivity) home).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof MessageFragment && f.isVisible()).findFirst().orElse(null);
        assertTrue("message tab shown", fragment != null);
        messages = fragment.getView();
    }

    @Test
    public void theMessageTabListsConversationsAndOpensTheChat() {
        List<String> texts = AppStart.texts(messages);
        assertTrue(texts.toString(), texts.contains("张三") && texts.contains("明天见") && texts.contains("系统维护通知"));
        // The friend list is requested for the signed-in user's id, not for a fixed one.
        assertEquals("1001", stub.last("siteConfig", "getImFriendList").getParam("userid"));

        UserSteps.tap(messages, "张三");
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(KumanChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with the other side of the conversation (2002), not with the sender
        // 1001.
        assertEquals("2002", ((KMUserInfo) chat.getParcelableExtra("cn.calsaza.uikit.ui.chat.replyUser")).getUserId());
    }

    /** The tab, opened after sign-in, shows the unread counts on its badges; "clear" then clears on the server. */
    @Test
    public void unreadCountsShowOnTheBadgesAndClearAllClearsThem() {
        // The 2 on this badge matches the unreadCount of the member/message answer. The 1 on the
        // next badge matches the conversation's unreadCount.
        assertTrue(AppStart.texts(messages.findViewById(IdRes.upFunc)).contains("2"));
        assertTrue(AppStart.texts(messages.findViewById(IdRes.commentFunc)).contains("1"));

        messages.findViewById(res.R.id.iv_clean_message).performClick();
        AppStart.settle();
        // The result is not used: the line only looks up the readAllMessage request that the clear
        // button should have sent.
        stub.last("member", "readAllMessage");
    }

    @Test
    public void clearingTheSystemNoticesIsConfirmedFirst() throws Exception {
        // Reads off every activity the home started earlier, so that the next started activity is
        // the one opened by the notice tap.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the screens the home opened before
        }
        messages.findViewById(IdRes.systemNotice).performClick();
        AppStart.settle();
        // Opening the notice list also sends updateMessageState to the server.
        stub.last("member", "updateMessageState");
        Activity notices = AppStart.nextActivity(home);
        assertTrue(String.valueOf(notices), notices instanceof SystemNotificationActivity);
        assertTrue(AppStart.texts(notices.getWindow().getDecorView()).contains("系统维护通知"));

        // Answered only at this point, since the request must not come before the confirmation.
        stub.answer("member", "clearMessage", "{\"state\":100,\"info\":\"ok\"}");
        UserSteps.tap(notices.getWindow().getDecorView(), notices.getString(res.R.string.notification_clear));
        AppStart.settle();
        Dialog confirm = AppStart.dialogs(notices).stream()
                .filter(d -> d.findViewById(IdRes.f_clear_notice_ok_tv) != null).findFirst().orElse(null);
        assertTrue("confirmation shown", confirm != null);
        List<String> asked = AppStart.texts(confirm.getWindow().getDecorView());
        assertTrue(asked.toString(), asked.containsAll(List.of("确定清空全部系统通知？", "清空")));
        // The dialog is shown but not yet confirmed, so no clearMessage request has been recorded.
        assertTrue(stub.server().lastRequest("member", "clearMessage") == null);

        confirm.findViewById(IdRes.f_clear_notice_ok_tv).performClick();
        AppStart.settle();
        stub.last("member", "clearMessage");
        // After the tap, the request is sent, the dialog closes and the notice disappears from the
        // list.
        assertTrue(!confirm.isShowing());
        List<String> texts = AppStart.texts(notices.getWindow().getDecorView());
        assertTrue(texts.toString(), !texts.contains("系统维护通知"));
    }
}
