/*
 * Parses the custom home page's structure answer with Gson and reads it through the getters the
 * page uses. STRUCTURE holds three components: a swiper banner, a label with two tabs, and one
 * with no typename and empty content. The tests check how each component's content becomes a typed
 * model and how text fields become numbers with defaults. They also check that the popup settings
 * survive a toJson and fromJson round trip, so a change to a getter's conversion or default shows
 * up here.
 */
package cn.calsaza.nativeui.server.resp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The custom home page is built from the structure answer: each component's settings
 * are read by its typename, and the values the editor sends as text are read as numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomHomeStructureRespTest {

    /**
     * layoutLineCount, the tab types and listType are sent as strings, while bannerHeight and
     * pageSize are real numbers. The second tab's type is empty so that its default is exercised.
     */
    private static final String STRUCTURE = "{"
            + "\"pageInfo\":{\"pageBgColor\":\"#f5f5f5\"},"
            + "\"searchBarInfo\":{\"showWidgetIds\":\"1,2,3\",\"layoutLineCount\":\"2\"},"
            + "\"componentList\":["
            + "{\"typename\":\"swiper\",\"content\":{\"type\":4,\"bannerHeight\":150,"
            + "\"bannerList\":[{\"image\":\"a.png\",\"link\":\"/a\"}]}},"
            + "{\"typename\":\"label\",\"content\":{\"gravity\":\"left\",\"tabList\":["
            + "{\"type\":\"2\",\"title\":\"A\",\"childTabList\":[{\"title\":\"A1\"}]},"
            + "{\"type\":\"\",\"title\":\"B\",\"listDataConfig\":{\"dataObj\":"
            + "{\"interfaceService\":\"article\",\"listType\":\"2\",\"pageSize\":10}}}]}},"
            + "{\"content\":{}}"
            + "]}";

    @Test
    public void componentsAreReadByTheirType() {
        CustomHomeStructureResp structure = new Gson().fromJson(STRUCTURE, CustomHomeStructureResp.class);
        assertEquals("#f5f5f5", structure.getPageInfo().getPageBgColor());
        // getLayoutLineCountValue turns the text 2 into the int 2.
        assertEquals(2, structure.getSearchBarInfo().getLayoutLineCountValue());

        List<CustomHomeStructureResp.HomeComponentInfo> components = structure.getComponentList();
        assertEquals("swiper", components.get(0).getTypename());
        // The swiper's content is read as a banner card with type 4, height 150 as a float, and
        // its first banner's link.
        CustomHomeBannerCardResp banner = components.get(0).getCustomHomeBannerCardResp();
        assertEquals(4, banner.getType());
        assertEquals(150f, banner.getBannerHeight(), 0f);
        assertEquals("/a", banner.getBannerList().get(0).getLink());

        CustomHomeStructureResp.HomeComponentInfo label = components.get(1);
        CustomHomePageTabResp pageTab = label.getCustomHomePageTabResp();
        CustomHomeTabInfoResp first = pageTab.getTabList().get(0);
        // The type text 2 reads as 2, and the first tab keeps its child tabs.
        assertEquals(2, first.getTypeValue());
        assertEquals("A1", first.getChildTabList().get(0).getTitle());
        CustomHomeTabInfoResp second = pageTab.getTabList().get(1);
        // An empty type string falls back to 1.
        assertEquals(1, second.getTypeValue());
        // The list settings sit under listDataConfig.dataObj. listType is text and reads as 2,
        // while pageSize is already numeric.
        CustomHomeListDataConfigResp list = second.getListDataConfig().getDataObj();
        assertEquals("article", list.getInterfaceService());
        assertEquals(2, list.getListTypeValue());
        assertEquals(10, list.getPageSize());

        // The page marks the selected tab on the object it read, and reads the component again
        // later: both reads must see the same object.
        second.setSelected(true);
        // A fresh conversion on every call would hand back a new object without the selection,
        // failing both of these assertions.
        assertSame(pageTab, label.getCustomHomePageTabResp());
        assertTrue(label.getCustomHomePageTabResp().getTabList().get(1).isSelected());

        // A component without a typename matches no case of the page's switch.
        assertEquals("", components.get(2).getTypename());
        // A component with no content at all gives null for its banner card instead of throwing.
        assertNull(new CustomHomeStructureResp.HomeComponentInfo().getCustomHomeBannerCardResp());
    }

    @Test
    public void valuesSentAsTextFallBackToTheirDefaults() {
        Gson gson = new Gson();
        // For the link type, missing gives 1, the text 4 gives 4, and the non-number x gives 1
        // again, so bad text never throws.
        assertEquals(1, gson.fromJson("{}", CustomHomeLinkInfoResp.class).getTypeValue());
        assertEquals(4, gson.fromJson("{\"type\":\"4\"}", CustomHomeLinkInfoResp.class).getTypeValue());
        assertEquals(1, gson.fromJson("{\"type\":\"x\"}", CustomHomeLinkInfoResp.class).getTypeValue());
        // A list config without listType defaults to 3.
        assertEquals(3, gson.fromJson("{}", CustomHomeListDataConfigResp.class).getListTypeValue());

        // singleLineCount arrives as a number and reads back as 3, while an empty imageRatio falls
        // back to 1.5.
        CustomHomeCommodityStyle2Resp style = gson.fromJson("{\"singleLineCount\":3,\"imageRatio\":\"\"}",
                CustomHomeCommodityStyle2Resp.class);
        assertEquals(3, style.getSingleLineCountValue());
        assertEquals(1.5f, style.getImageRatioValue(), 0f);
        // A flash card without singleLineCount defaults to 2.
        assertEquals(2, gson.fromJson("{}", CustomHomeFlashResp.class).getSingleLineCountValue());

        CustomHomeBusinessGroupItemResp business = gson.fromJson("{\"rating\":\"4.5\"}", CustomHomeBusinessGroupItemResp.class);
        // The rating text 4.5 parses to 4.5f, and a missing rating reads as 0.
        assertEquals(4.5f, business.getRatingValue(), 0f);
        assertEquals(0f, gson.fromJson("{}", CustomHomeBusinessGroupItemResp.class).getRatingValue(), 0f);

        // titleGravity center maps to Gravity.CENTER; without it the title sits at the start and
        // is centred vertically.
        assertEquals(Gravity.CENTER, gson.fromJson("{\"titleGravity\":\"center\"}",
                CustomHomeSeparateTitleCardResp.class).getTitleGravity());
        assertEquals(Gravity.START | Gravity.CENTER_VERTICAL,
                gson.fromJson("{}", CustomHomeSeparateTitleCardResp.class).getTitleGravity());
    }

    @Test
    public void popupLimitsSurviveTheStoredCopy() {
        // AppPreferences keeps the popup settings as Gson JSON; the counts and the day of the last
        // showing must come back for the per-day and total limits.
        Gson gson = new Gson();
        // Per-day limiting is on, with at most 2 showings per day.
        CustomHomePopupWindowResp popup = gson.fromJson(
                "{\"popupWindowImage\":\"p.png\",\"showWithDayCount\":true,\"showCountPerDay\":2}",
                CustomHomePopupWindowResp.class);
        Date shown = new Date();
        // The last date and both counters are set after parsing, then the whole object is
        // serialised as the stored copy.
        popup.setLastDate(shown);
        popup.setHasShowCountPerDay(1);
        popup.setHasShowTotalCount(3);

        CustomHomePopupWindowResp stored = gson.fromJson(gson.toJson(popup), CustomHomePopupWindowResp.class);
        assertTrue(stored.isShowWithDayCount());
        assertEquals(2, stored.getShowCountPerDay());
        assertEquals(1, stored.getHasShowCountPerDay());
        assertEquals(3, stored.getHasShowTotalCount());
        // Year and day of year are compared, not the Date itself, so the copy may differ within
        // the day.
        Calendar expected = Calendar.getInstance();
        expected.setTime(shown);
        Calendar actual = Calendar.getInstance();
        actual.setTime(stored.getLastDate());
        assertEquals(expected.get(Calendar.YEAR), actual.get(Calendar.YEAR));
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), actual.get(Calendar.DAY_OF_YEAR));
    }
}
