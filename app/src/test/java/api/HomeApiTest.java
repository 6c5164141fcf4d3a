/*
 * Drives HomeApi against a StubServerRule. Each test registers a canned body for a service/action
 * pair, calls one HomeApi method with a Result collector, then reads the model or error that
 * reached it. stub.last returns the recorded request, which shows the parameters the call sent.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.nativeui.server.resp.BottomNavigationResp;
import cn.calsaza.nativeui.server.resp.HNUserInfoResp;
import cn.calsaza.nativeui.server.resp.QuickPublishInfoResp;
import cn.calsaza.nativeui.server.resp.SystemAnnounceInfoResp;
import server.StubServerRule;
import server.StubServerRule.Result;

/**
 * The screens' data loader: each call asks the server for its service/action and
 * hands the answer to the callback as the model; the server's state decides success.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeApiTest {

    /**
     * Each test runs on a new instance of this class, so every test gets its own rule and no
     * canned answer or recorded request carries over.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startupAndNavigationAnswersReachTheCallbackAsModels() throws Exception {
        // review arrives as the text "1", yet isReview() must read it as true.
        stub.answer("siteConfig", "appConfig", "{\"state\":100,\"info\":{\"homeSkin\":\"skin2\",\"review\":\"1\"}}");
        // Here state is a string and message a number; the answer still counts as success and
        // yields a list of models.
        stub.answer("siteConfig", "appBottomNav", "{\"state\":\"100\",\"info\":[{\"code\":\"index\"},{\"code\":\"user_center\",\"message\":0}]}");
        // The test expects userType "2" to read as an enterprise user; the empty level must not
        // break parsing.
        stub.answer("member", "detail", "{\"state\":100,\"info\":{\"nickname\":\"Ann\",\"userType\":\"2\",\"level\":\"\"}}");
        HomeApi api = new HomeApi(context);

        Result<AppConfigModel> config = new Result<>();
        api.fetchAppConfig(config);
        assertEquals("skin2", config.data().getHomeSkin());
        assertTrue(config.data().isReview());

        Result<List<BottomNavigationResp>> nav = new Result<>();
        // The module argument is sent as the module request parameter, which the next assertion
        // checks.
        api.getNavConfig("article", nav);
        assertEquals("user_center", nav.data().get(1).getCode());
        assertEquals("article", stub.last("siteConfig", "appBottomNav").getParam("module"));

        Result<HNUserInfoResp> user = new Result<>();
        api.getUserInfo("1001", user);
        assertTrue(user.data().isEnterpriseUser());
        assertEquals("1001", stub.last("member", "detail").getParam("id"));
    }

    @Test
    public void genuinenessCheckIsRefusedWhateverTheDataFolderHolds() throws Exception {
        // Even a success answer registered on the check's own service/action does not make
        // checkGenuine succeed.
        stub.answer(HomeApi.GENUINE_SERVICE, HomeApi.GENUINE_ACTION, "{\"state\":100,\"info\":\"ok\"}");

        Result<String> check = new Result<>();
        new HomeApi(context).checkGenuine(check);
        // BaseActivity shows the error dialog for code 200
        assertEquals(200, check.error().getCode());
    }

    @Test
    public void cityDomainCheckHandsTheWholeAnswerToTheCaller() throws Exception {
        // Elsewhere state 101 means refusal, but verifyCityDomain hands over the whole JsonObject,
        // so the caller reads the state itself and gets no error.
        stub.answer("siteConfig", "verifyCityDomain", "{\"state\":101,\"info\":\"closed\"}");

        Result<JsonObject> answer = new Result<>();
        new HomeApi(context).verifyCityDomain("demo", answer);
        assertEquals(101, answer.data().get("state").getAsInt());
        assertEquals("demo", stub.last("siteConfig", "verifyCityDomain").getParam("domain"));
    }

    @Test
    public void failuresReachOnFailWithTheErrorCallersRead() throws Exception {
        HomeApi api = new HomeApi(context);

        // A server refusal: the state 101 and the info text arrive as errCode and errMsg on the
        // error.
        stub.answer("siteConfig", "systemAnnounce", "{\"state\":101,\"info\":\"none today\"}");
        Result<SystemAnnounceInfoResp> refused = new Result<>();
        api.fetchSystemAnnounce(refused);
        assertEquals(101, refused.error().getErrCode());
        assertEquals("none today", refused.error().getErrMsg());

        // An HTTP 500 reaches the error with the HTTP status as its code; getSystemAnnounce asks
        // for the same service/action as fetchSystemAnnounce.
        stub.server().failWith("siteConfig", "systemAnnounce", 500);
        Result<SystemAnnounceInfoResp> httpError = new Result<>();
        api.getSystemAnnounce(httpError);
        assertEquals(500, httpError.error().getCode());

        // A body that is not JSON gives error code -1 instead of an exception.
        stub.answer("siteConfig", "appConfig", "<html>maintenance</html>");
        Result<AppConfigModel> malformed = new Result<>();
        api.fetchAppConfig(malformed);
        assertEquals(-1, malformed.error().getCode());

        // A success state with null info still fails with code -1, because there is no model to
        // hand over.
        stub.answer("siteConfig", "quickPublish", "{\"state\":100,\"info\":null}");
        Result<QuickPublishInfoResp> empty = new Result<>();
        api.fetchQuickPublish(empty);
        assertEquals(-1, empty.error().getCode());
    }
}
