/*
 * Opens two push notices on PopupPushActivity against a stub server serving ../stubs/data, and
 * follows the chain of started activities. Before any notice is opened, the activity is set up,
 * privacy consent is granted, user 1001 signs in and AppStart.settle lets start-up finish. The im
 * notice leads from the home to the chat, and the url notice leads from the home to a
 * LoadActivity.
 */
package cn.calsaza.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.common.AppPreferences;
import cn.calsaza.nativeui.common.kumanIM.KMUserInfo;
import cn.calsaza.uikit.model.LoadUrl;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.chat.KumanChatActivity;
import cn.calsaza.uikit.ui.home.HomeActivity;
import server.StubServerRule;
import start.AppStart;
import start.UserSteps;

/**
 * Opening a push notice: an "im" push opens the home and from it the chat between the two
 * users; any other push opens the home and from it the push's page.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupPushActivityTest {

    @Rule
    public final StubServerRule stub = new StubServerRule(new File("../stubs/data"));

    @Test
    public void anImPushOpensTheChatAndAnyOtherItsPage() {
        PopupPushActivity popup = Robolectric.buildActivity(PopupPushActivity.class).setup().get();
        // Consent and sign-in use the activity as their Context and happen before settle, so both
        // notices are opened by a signed-in user.
        AppPreferences.setShowPrivacyFlag(popup, true);
        UserSteps.signIn(popup, "1001");
        AppStart.settle();

        Map<String, String> im = new HashMap<>();
        im.put("type", "im");
        im.put("to", "1001");
        im.put("from", "2002");
        // The chat must carry to, 1001, as sendUser and from, 2002, as replyUser.
        popup.onSysNoticeOpened("新消息", "你好", im);
        Activity home = AppStart.nextActivity(popup);
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        // The chat is started by the home activity, not by the popup, so it is read from the
        // home's started intents.
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(KumanChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1001", ((KMUserInfo) chat.getParcelableExtra("cn.calsaza.uikit.ui.chat.sendUser")).getUserId());
        assertEquals("2002", ((KMUserInfo) chat.getParcelableExtra("cn.calsaza.uikit.ui.chat.replyUser")).getUserId());

        Map<String, String> page = new HashMap<>();
        // The url points at the stub server, and with no type entry this notice takes the non-im
        // path.
        page.put("url", stub.server().getBaseUrl() + "/news/1.html");
        popup.onSysNoticeOpened("公告", "新闻", page);
        home = AppStart.nextActivity(popup);
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        // The page again opens from the home, and its LoadUrl extra must carry the push's url
        // unchanged.
        Activity web = AppStart.nextActivity(home);
        assertTrue(String.valueOf(web), web instanceof LoadActivity);
        assertEquals(stub.server().getBaseUrl() + "/news/1.html",
                ((LoadUrl) web.getIntent().getParcelableExtra("LoadActivity.loadUrl")).getUrl());
    }
}
