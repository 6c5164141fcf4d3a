/*
 * Follows the same path as AppStart.start up to the second activity, but asserts each step instead
 * of printing: the privacy dialog must show, the next activity must be HomeActivity, its first-tab
 * fragment must be visible, and its visible texts must include the labels that the sample data
 * gives.
 */
package start;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.home.HomeAFragment;
import server.StubServerRule;

/**
 * From the launcher to the home's first tab with the sample data (stubs/data), as a user starts the
 * app: the privacy notice is agreed, the splash hands on to HomeActivity, which shows the skin, the
 * bottom navigation and the function modules that the data gives.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherToHomeTest {

    @Rule
    public final StubServerRule stub = new StubServerRule(new File("../stubs/data"));

    @Test
    public void theLauncherReachesTheHomeThatTheSampleDataDescribes() {
        Activity splash = AppStart.launch();
        // settle after the tap lets the splash act on the agreement and start its next activity,
        // which nextActivity then reads.
        assertTrue("privacy notice shown", AppStart.agreePrivacy(splash));
        AppStart.settle();

        Activity home = AppStart.nextActivity(splash);
        // The message is the activity's string, or "null" when nothing was started.
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        // skin1 in siteConfig/appConfig.json
        assertTrue(((FragmentActivity) home).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HomeAFragment && f.isVisible()));
        List<String> texts = AppStart.texts(home.getWindow().getDecorView());
        // siteConfig/appBottomNav.json and siteConfig/siteModule.json
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("首页", "资讯", "消息", "我的", "新闻资讯", "分类信息")));
    }
}
