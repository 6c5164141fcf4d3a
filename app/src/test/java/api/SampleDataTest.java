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

import java.io.File;
import java.util.List;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.nativeui.server.resp.BottomNavigationResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.HNUserInfoResp;
import cn.calsaza.nativeui.server.resp.TopNewsResp;
import server.StubServerRule;
import server.StubServerRule.Result;

/**
 * The start command's sample data (stubs/data) is read by the app's models: a site config with its
 * city, a home layout, lists and a user.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleDataTest {

    @Rule
    public final StubServerRule stub = new StubServerRule(new File("../stubs/data"));

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sampleDataFillsTheStartScreens() {
        HomeApi home = new HomeApi(context);

        Result<AppConfigModel> config = new Result<>();
        home.fetchAppConfig(config);
        assertEquals("skin1", config.data().getHomeSkin());
        assertEquals("demo", config.data().getSingleSiteCity().getDomain());

        Result<JsonObject> city = new Result<>();
        home.verifyCityDomain("demo", city);
        assertEquals(100, city.data().get("state").getAsInt());

        Result<List<BottomNavigationResp>> nav = new Result<>();
        home.fetchBottomNavList("", nav);
        assertTrue(nav.data().size() >= 3);

        Result<List<FuncResp>> funcs = new Result<>();
        home.fetchFuncList(funcs);
        assertTrue(funcs.data().size() >= 3);

        Result<List<TopNewsResp>> news = new Result<>();
        new CityDataApi(context).getTopNews("1", news);
        assertTrue(news.data().size() >= 3);

        Result<HNUserInfoResp> user = new Result<>();
        home.getUserInfo("1001", user);
        assertEquals("示例用户", user.data().getNickname());
    }
}
