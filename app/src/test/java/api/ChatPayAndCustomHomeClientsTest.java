package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.calsaza.nativeui.server.resp.CustomHomeFlashCommodityResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.HNTokenResp;
import cn.calsaza.nativeui.server.resp.PageNewsInfoResp;
import server.RecordedRequest;
import server.StubServerRule;
import server.StubServerRule.Result;

/**
 * Chat (J36), pay and report (J47, J52, J53) and the custom home's lists (J20, J22).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPayAndCustomHomeClientsTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void chatApiGetsTheImTokenAndReadsTheFriendFlag() throws Exception {
        stub.answer("siteConfig", "getImToken", "{\"state\":100,\"info\":{\"token\":\"t1\",\"server\":\"ws://im\"}}");
        stub.answer("siteConfig", "isFriend", "{\"state\":100,\"info\":\"1\"}");
        ChatApi api = new ChatApi(context);

        Result<HNTokenResp> token = new Result<>();
        api.getImToken("1001", token);
        assertEquals("t1", token.data().getToken());
        assertEquals("1001", stub.last("siteConfig", "getImToken").getParam("userid"));

        Result<Boolean> friend = new Result<>();
        api.checkIsFriend("1001", "1002", friend);
        assertTrue(friend.data());
        assertEquals("1002", stub.last("siteConfig", "isFriend").getParam("to"));
    }

    @Test
    public void payRepositorySendsTheOrderAndPasswordAndTheServerDecides() throws Exception {
        PayRepository pay = new PayRepository(context);

        // no answer in the data folder: the stand-in refuses, and the refusal reaches onFail
        Result<String> refused = new Result<>();
        pay.pay(false, true, "shop", "balance", "N1", "123456", "9.90", "1", refused);
        assertEquals(200, refused.error().getCode());
        RecordedRequest request = stub.last("shop", "pay");
        assertEquals("N1", request.getParam("ordernum"));
        assertEquals("123456", request.getParam("paypwd"));
        assertEquals("1", request.getParam("check"));

        stub.answer("shop", "pay", "{\"state\":100,\"info\":\"pay-info\"}");
        Result<String> info = new Result<>();
        pay.getPayInfo(false, "shop", "alipay", "N1", "1", info);
        // the dialog parses the pay info as JSON
        assertEquals("pay-info", JsonParser.parseString(info.data()).getAsString());
    }

    @Test
    public void reportRepositoryHandsOverTheServersText() throws Exception {
        stub.answer("siteConfig", "complain", "{\"state\":100,\"info\":\"received\"}");
        Result<String> done = new Result<>();
        new ReportRepository(context).submit("circle", "5", "spam", "text", "phone", done);

        assertEquals("received", done.data());
        assertEquals("spam", stub.last("siteConfig", "complain").getParam("type"));
    }

    @Test
    public void customHomeListTabsReadTheirSourceFromTheListConfig() throws Exception {
        stub.answer("article", "alist", "{\"state\":100,\"info\":{\"pageInfo\":{\"totalPage\":2},\"infoList\":[{\"title\":\"N\"}]}}");
        stub.answer("shop", "marketingList", "{\"state\":100,\"info\":[{\"title\":\"Tea\"}]}");
        CustomHomeListDataConfigResp config = new Gson().fromJson(
                "{\"interfaceService\":\"article\",\"interfaceAction\":\"alist\"}", CustomHomeListDataConfigResp.class);
        CustomHomeRepository repository = new CustomHomeRepository(context);

        Result<PageNewsInfoResp> page = new Result<>();
        repository.loadNewsList(2, 10, config, page);
        assertEquals("N", page.data().getInfoList().get(0).getTitle());
        assertEquals("2", stub.last("article", "alist").getParam("page"));
        assertEquals("10", stub.last("article", "alist").getParam("pageSize"));

        Result<List<Object>> flash = new Result<>();
        repository.loadFlashItems(null, null, flash);
        assertEquals("Tea", ((CustomHomeFlashCommodityResp) flash.data().get(0)).getTitle());
    }
}
