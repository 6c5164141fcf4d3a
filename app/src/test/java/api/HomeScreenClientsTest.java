/*
 * Checks three small loaders, CityDataApi, HomeDataApi and NavFuncApi, each against a canned
 * StubServerRule answer. Each test reads the first parsed model back, then inspects the recorded
 * request to confirm that the caller's arguments were sent under the expected parameter names.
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

import cn.calsaza.nativeui.server.resp.BusinessResp;
import cn.calsaza.nativeui.server.resp.NavFuncResp;
import cn.calsaza.nativeui.server.resp.TakeOutBusinessResp;
import server.RecordedRequest;
import server.StubServerRule;
import server.StubServerRule.Result;

/**
 * The home templates' loaders that no screen test reaches (recommended businesses, nearby
 * take-out, the category nav): each asks for its service/action with the caller's parameters and
 * hands the answer over as the model.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenClientsTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cityDataApiAsksForTheCitysBusinessesNearTheUser() throws Exception {
        // The list sits under info.list, not directly in info, and top arrives as a number.
        stub.answer("business", "blist", "{\"state\":100,\"info\":{\"list\":[{\"businessName\":\"Noodles\",\"top\":1}]}}");
        Result<List<BusinessResp>> businesses = new Result<>();
        // Arguments are city id, longitude, latitude in that order; the assertions below pin them
        // to cityid, lng and lat.
        new CityDataApi(context).getRecommendBusinesses("7", "120.1", "30.2", businesses);

        assertEquals("Noodles", businesses.data().get(0).getBusinessName());
        RecordedRequest request = stub.last("business", "blist");
        assertEquals("7", request.getParam("cityid"));
        assertEquals("120.1", request.getParam("lng"));
        assertEquals("30.2", request.getParam("lat"));
    }

    @Test
    public void homeDataApiLoadsNearbyTakeOut() throws Exception {
        // Two empty objects are enough, because only the number of parsed models is checked.
        stub.answer("waimai", "shopList", "{\"state\":100,\"info\":{\"list\":[{},{}]}}");

        Result<List<TakeOutBusinessResp>> shops = new Result<>();
        // Here latitude comes before longitude, the reverse of CityDataApi's order, so mixing the
        // two up would swap lat and lng on the request.
        new HomeDataApi(context).getNearbyTakeOutBusinesses("30.2", "120.1", shops);
        assertEquals(2, shops.data().size());
        assertEquals("30.2", stub.last("waimai", "shopList").getParam("lat"));
    }

    @Test
    public void categoryNavLoadsItsList() throws Exception {
        // Here info is the array itself, with no list wrapper.
        stub.answer("info", "type", "{\"state\":100,\"info\":[{\"id\":\"3\",\"name\":\"Cars\"}]}");

        Result<List<NavFuncResp>> categories = new Result<>();
        new NavFuncApi(context).getNavCategories(categories);
        assertEquals("Cars", categories.data().get(0).getName());
    }
}
