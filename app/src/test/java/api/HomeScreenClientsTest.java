package api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.calsaza.nativeui.server.resp.BusinessResp;
import cn.calsaza.nativeui.server.resp.FlashSaleTimeResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.NavFuncResp;
import cn.calsaza.nativeui.server.resp.PageRankTuanInfoResp;
import cn.calsaza.nativeui.server.resp.PageRecTuanInfoResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TakeOutBusinessResp;
import server.RecordedRequest;
import server.StubServerRule;
import server.StubServerRule.Result;

/**
 * The home templates' loaders and the city picker (J10, J14-J19, J27): each asks for its
 * service/action with the caller's parameters and hands the answer over as the model.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenClientsTest {

    private static final String ADS = "{\"state\":100,\"info\":[{\"title\":\"A\",\"link\":\"/a\"},{\"title\":\"B\"}]}";

    @Rule
    public final StubServerRule stub = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cityDataApiAsksForTheCitysBusinessesNearTheUser() throws Exception {
        stub.answer("business", "blist", "{\"state\":100,\"info\":{\"list\":[{\"businessName\":\"Noodles\",\"top\":1}]}}");
        Result<List<BusinessResp>> businesses = new Result<>();
        new CityDataApi(context).getRecommendBusinesses("7", "120.1", "30.2", businesses);

        assertEquals("Noodles", businesses.data().get(0).getBusinessName());
        RecordedRequest request = stub.last("business", "blist");
        assertEquals("7", request.getParam("cityid"));
        assertEquals("120.1", request.getParam("lng"));
        assertEquals("30.2", request.getParam("lat"));
    }

    @Test
    public void adApiTakesTheFirstAdOfItsSlotAndTheSaleTimeFromTheServerClock() throws Exception {
        stub.answer("siteConfig", "adv", ADS);
        stub.answer("system", "getSysTime", "{\"state\":100,\"info\":{\"currentTime\":\"1000\",\"nextFlashTime\":2000}}");
        AdApi api = new AdApi(context);

        Result<ImageAdResp> ad = new Result<>();
        api.getMiddleCellAd("7", ad);
        assertEquals("/a", ad.data().getLink());
        assertEquals("7", stub.last("siteConfig", "adv").getParam("cityid"));

        Result<FlashSaleTimeResp> time = new Result<>();
        api.getFlashSaleTime(time);
        assertEquals(2000L, time.data().getNextFlashTime());
    }

    @Test
    public void homeAdClientAsksForTheCurrentCitysSlot() throws Exception {
        stub.answer("siteConfig", "adv", ADS);
        Result<List<ImageAdResp>> banners = new Result<>();
        new HomeAdClient(context).getBanners(banners);

        assertEquals(2, banners.data().size());
        assertEquals("home6_banner", stub.last("siteConfig", "adv").getParam("title"));
    }

    @Test
    public void homeDataApiLoadsNearbyTakeOutAndAPageOfTheRankList() throws Exception {
        stub.answer("waimai", "shopList", "{\"state\":100,\"info\":{\"list\":[{},{}]}}");
        stub.answer("tuan", "tlist", "{\"state\":100,\"info\":{\"pageInfo\":{\"currentPage\":2,\"totalPage\":3},\"rankTuanList\":[{}]}}");
        HomeDataApi api = new HomeDataApi(context);

        Result<List<TakeOutBusinessResp>> shops = new Result<>();
        api.getNearbyTakeOutBusinesses("30.2", "120.1", shops);
        assertEquals(2, shops.data().size());
        assertEquals("30.2", stub.last("waimai", "shopList").getParam("lat"));

        Result<PageRankTuanInfoResp> rank = new Result<>();
        api.getRankTuanList(2, rank);
        assertEquals(3, rank.data().getPageInfo().getTotalPage());
        assertEquals("2", stub.last("tuan", "tlist").getParam("page"));
    }

    @Test
    public void homeDataRepositoryLoadsGroupBuyPagesInTheTabsOrder() throws Exception {
        stub.answer("tuan", "tlist", "{\"state\":100,\"info\":{\"pageInfo\":{\"totalPage\":4},\"commodityList\":[{},{}]}}");
        Result<PageRecTuanInfoResp> page = new Result<>();
        new HomeDataRepository(context).loadTuanList(1, 5, "120.1", "30.2", page);

        assertEquals(2, page.data().getCommodityList().size());
        RecordedRequest request = stub.last("tuan", "tlist");
        assertEquals("5", request.getParam("orderby"));
        assertEquals("120.1", request.getParam("lng"));
    }

    @Test
    public void cityPickerAndCategoryNavLoadTheirLists() throws Exception {
        stub.answer("siteConfig", "siteCityList", "{\"state\":100,\"info\":[{\"cityId\":\"11\",\"chineseName\":\"East\"}]}");
        stub.answer("info", "type", "{\"state\":100,\"info\":[{\"id\":\"3\",\"name\":\"Cars\"}]}");

        Result<List<SiteCityResp>> cities = new Result<>();
        new CityPresenter(context).getSubCities("1", cities);
        assertEquals("11", cities.data().get(0).getCityId());
        assertEquals("1", stub.last("siteConfig", "siteCityList").getParam("pid"));

        Result<List<NavFuncResp>> categories = new Result<>();
        new NavFuncApi(context).getNavCategories(categories);
        assertEquals("Cars", categories.data().get(0).getName());
    }
}
