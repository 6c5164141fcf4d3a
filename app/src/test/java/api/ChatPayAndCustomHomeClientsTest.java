/*
 * Runs CustomHomeRepository against a StubServerRule that answers one canned JSON body per
 * service/action pair. The test checks that the flash-sale list reaches the Result collector as
 * CustomHomeFlashCommodityResp objects.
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

import cn.calsaza.nativeui.server.resp.CustomHomeFlashCommodityResp;
import server.StubServerRule;
import server.StubServerRule.Result;

/**
 * The custom home's flash-sale card, which no screen test reaches: its items are read as the
 * card's commodity model.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPayAndCustomHomeClientsTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void customHomeFlashCardReadsItsItems() throws Exception {
        // State 100 with an info array is the success shape; the single entry carries only a
        // title.
        stub.answer("shop", "marketingList", "{\"state\":100,\"info\":[{\"title\":\"Tea\"}]}");

        Result<List<Object>> flash = new Result<>();
        // Both filter arguments are null here, and the list is typed List<Object>, so the item
        // must be cast before its title can be read.
        new CustomHomeRepository(context).loadFlashItems(null, null, flash);
        assertEquals("Tea", ((CustomHomeFlashCommodityResp) flash.data().get(0)).getTitle());
    }
}
