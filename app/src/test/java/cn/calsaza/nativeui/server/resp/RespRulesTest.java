/*
 * Checks values derived by several Gson-parsed response models, each built from a small JSON
 * literal. The time-based cases use the current clock, with DAY as one day in milliseconds, so
 * expiry is measured against the real time of the run.
 */
package cn.calsaza.nativeui.server.resp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Rules held by the server response models: the personal-centre structure, the member expiry
 * hint, the balance check of the pay dialog, the house list of the custom home and the job row.
 */
@RunWith(RobolectricTestRunner.class)
public class RespRulesTest {
    /**
     * One day in milliseconds; the member expiry fields hold epoch milliseconds as strings.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Gson gson = new Gson();

    @Test
    public void mineComponentIsReadAsTheCardOfItsType() {
        // The order card lists three items, but showOrderItemIds names only ids 1 and 3.
        MinePageStructureResp page = gson.fromJson("{\"mineComponentList\":["
                + "{\"typename\":\"order\",\"content\":{\"orderTitle\":\"我的订单\",\"showOrderItemIds\":\"1,3\","
                + "\"orderItemInfoList\":[{\"id\":1,\"code\":\"daifukuan\"},{\"id\":2},{\"id\":3}]}},"
                + "{\"typename\":\"title\",\"content\":{\"titleText\":\"常用\"}}]}", MinePageStructureResp.class);
        MinePageStructureResp.MineComponentInfo order = page.getMineComponentList().get(0);
        assertEquals("我的订单", order.getMineOrderCardResp().getOrderTitle());
        // The card getters follow the typename, so an order component has no title card.
        assertNull(order.getMineSeparateTitleCardResp());
        List<MineOrderCardResp.OrderItemInfo> shown = order.getMineOrderCardResp().getShowOrderItemInfoWithAllList();
        // Items are filtered by showOrderItemIds and keep their list order, so id 2 drops out and
        // id 3 comes second.
        assertEquals(2, shown.size());
        assertEquals(3, shown.get(1).getId());
        assertEquals("常用", page.getMineComponentList().get(1).getMineSeparateTitleCardResp().getTitleText());
    }

    @Test
    public void memberPastItsExpiryNeedsRenewal() {
        long now = System.currentTimeMillis();
        // expiredTimeMillis is 0 and the last expiry was three days and one second ago. The member
        // needs renewal and is reported as 3 days past expiry.
        MemberBasicInfoResp expired = gson.fromJson("{\"level\":2,\"expiredTimeMillis\":\"0\",\"lastExpiredTimeMillis\":\""
                + (now - 3 * DAY - 1000) + "\"}", MemberBasicInfoResp.class);
        assertTrue(expired.isNeedRenewal());
        assertEquals(3, expired.getExpirationDays());

        // An expiry one day ahead needs no renewal and reports 0 days.
        MemberBasicInfoResp valid = gson.fromJson("{\"level\":2,\"expiredTimeMillis\":\"" + (now + DAY) + "\"}",
                MemberBasicInfoResp.class);
        assertFalse(valid.isNeedRenewal());
        assertEquals(0, valid.getExpirationDays());
    }

    @Test
    public void balanceThatIsNotANumberCountsAsZero() {
        // The text 12.50 reads as 12.5, while non-numeric or missing balance text reads as 0, so
        // the balance check compares against 0 instead of failing.
        assertEquals(12.5f, gson.fromJson("{\"code\":\"balance\",\"balance\":\"12.50\"}", PayTypeResp.class).getBalanceValue(), 0f);
        assertEquals(0f, gson.fromJson("{\"code\":\"balance\",\"balance\":\"abc\"}", PayTypeResp.class).getBalanceValue(), 0f);
        assertEquals(0f, gson.fromJson("{\"code\":\"balance\"}", PayTypeResp.class).getBalanceValue(), 0f);
    }

    @Test
    public void houseListIsReadAsTheRequestedHouseType() {
        // The elements of houseListJE are read as rent items here, and the same field serves the
        // new-house list below.
        PageHouseResp page = gson.fromJson("{\"houseListJE\":[{\"title\":\"两室一厅\"},{\"title\":\"一室\"}]}", PageHouseResp.class);
        assertEquals(2, page.getHouseRentList().size());
        assertEquals("两室一厅", page.getHouseRentList().get(0).getTitle());
        // An empty string in place of an array gives an empty list, not null.
        PageHouseResp noList = gson.fromJson("{\"houseListJE\":\"\"}", PageHouseResp.class);
        assertTrue(noList.getHouseNewList().isEmpty());
    }

    @Test
    public void jobShowsItsSalaryRangeOrNegotiable() {
        // Salary 5 to 8 with unit K is formatted as 5-8K, and getSalaryRange must accept null for
        // both of its arguments.
        RecruitPositionResp job = gson.fromJson("{\"minSalary\":\"5\",\"maxSalary\":\"8\",\"salaryUnit\":\"K\","
                + "\"workingYears\":\"1-3年\",\"education\":\"\",\"welfareTagList\":[\"五险一金\",\"\"]}", RecruitPositionResp.class);
        assertFalse(job.isNegotiateSalary());
        assertEquals("5-8K", job.getSalaryRange(null, null).toString());
        // The tags combine workingYears with welfareTagList, skipping the empty education and the
        // empty welfare tag.
        assertEquals(Arrays.asList("1-3年", "五险一金"), job.getAllTagList());

        // A minSalary of 0 marks the job as negotiable, and then getSalaryRange returns null.
        RecruitPositionResp negotiable = gson.fromJson("{\"minSalary\":\"0\"}", RecruitPositionResp.class);
        assertTrue(negotiable.isNegotiateSalary());
        assertNull(negotiable.getSalaryRange(null, null));
    }
}
