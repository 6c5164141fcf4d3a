/*
 * Launches the custom home with a two-card page structure from the stub server. The first card is
 * a msg card whose article source answers with no items. The second is a label card whose only tab
 * lists two sfcar rows, one without a note and one with a note. The test checks that the empty msg
 * card's title is gone, that the row without a note shows while its note tips are not shown, and
 * that the rows' texts built from the site's strings contain no "null". The splash is launched
 * first so those site strings are stored before the home builds its rows.
 */
package cn.calsaza.uikit.ui.customHome;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import app.common.AppPreferences;
import cn.calsaza.uikit.ui.home.HomeActivity;
import server.StubServerRule;
import start.AppStart;
import start.UserSteps;

/**
 * The custom home's cards hide a group of their views as their code says: a roll-notification
 * card with no notifications hides its card group, a sfcar row without a note hides its note
 * group. Each hidden group must hold those views.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomHomeCardGroupsTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Test
    public void aCardAndARowHideTheViewsOfTheGroupsTheyHide() throws IOException {
        // The privacy flag is set on the application before any activity is launched.
        AppPreferences.setShowPrivacyFlag(RuntimeEnvironment.getApplication(), true);
        UserSteps.sampleData(stub);
        AppStart.launch(); // the splash stores the site's texts
        stub.answer("siteConfig", "indexDiy", "{\"state\":100,\"info\":{\"pageInfo\":{\"pageBgColor\":\"#f5f5f5\"},\"componentList\":["
                + "{\"typename\":\"msg\",\"content\":{\"msgType\":2,\"styleType\":1,\"titleText\":\"头条\"}},"
                + "{\"typename\":\"label\",\"content\":{\"showTabItem\":true,\"gravity\":\"left\",\"tabList\":[{\"title\":\"顺风车\",\"selected\":true,\"listDataConfig\":{\"dataObj\":"
                + "{\"interfaceService\":\"sfcar\",\"interfaceAction\":\"getList\",\"infiniteLoad\":true,\"pageSize\":10}}}]}}]}}");
        // The msg card reads its items from article/alist, so an empty list leaves it with no
        // notifications.
        stub.answer("article", "alist", "{\"state\":100,\"info\":[]}");
        // Row 7 has no note field, while row 8 carries a note, so both cases of the note group are
        // shown.
        stub.answer("sfcar", "getList", "{\"state\":100,\"info\":{\"pageInfo\":{\"currentPage\":1,\"totalPage\":1,\"totalCount\":2},"
                + "\"infoList\":[{\"id\":\"7\",\"startaddr\":\"东站\",\"endaddr\":\"机场\",\"usetype\":\"0\",\"usetypename\":\"人找车\",\"missiontime1\":\"08:30\"},"
                + "{\"id\":\"8\",\"startaddr\":\"北站\",\"endaddr\":\"港口\",\"usetype\":\"0\",\"usetypename\":\"人找车\",\"missiontime1\":\"09:00\",\"note\":\"可带行李\"}]}}");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // launch only starts an intent for HomeActivity with the skin diy; the test builds
        // HomeActivity from that captured intent.
        HomeActivity.launch(caller, "", "diy");
        FragmentActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        AppStart.settle();
        View page = home.findViewById(res.R.id.scroller_layout);

        List<String> texts = AppStart.texts(page);
        // no notifications: the card hides, its title with it
        assertFalse(texts.toString(), texts.contains("头条"));
        // the row shows; without a note its note group hides the tips and note
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("东站")));
        // findViewById returns the first match found depth-first, which is expected to be row 7's,
        // and row 7 has no note.
        View tips = page.findViewById(res.R.id.tv_note_tips);
        assertNotNull(tips);
        // isShown is false when the view or any of its ancestors is not visible.
        assertFalse(tips.isShown());
        // the site's texts fill the rows: start time, dial button, a note's tips
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("08:30出发", "拨打电话", "温馨提示：")));
        // A site string that was never stored would turn up as "null" joined into a row's text.
        assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.contains("null")));
    }
}
