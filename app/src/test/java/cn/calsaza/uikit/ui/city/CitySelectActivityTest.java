package cn.calsaza.uikit.ui.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.common.AppPreferences;
import app.common.CityPrefs;
import cn.calsaza.business.model.AppConfigModel;
import server.StubServerRule;
import start.AppStart;
import start.UserSteps;

/**
 * J27: a home fragment opens the city picker; it lists the site's cities (hot ones, by initial,
 * with the letter index), filters them by a keyword, and picking an upper city with lower cities
 * lists those; the lower city picked becomes the site city and the picker closes with it.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySelectActivityTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Test
    public void searchAndPickAnUpperThenALowerCity() throws Exception {
        stub.answer("siteConfig", "siteCityList", "{\"state\":100,\"info\":["
                + "{\"cityId\":\"11\",\"domain\":\"east\",\"chineseName\":\"东区\",\"pinyin\":\"dongqu\",\"hot\":1},"
                + "{\"cityId\":\"12\",\"domain\":\"west\",\"chineseName\":\"西区\",\"pinyin\":\"xiqu\",\"hot\":0}]}");
        // the site's grey theme covers every page
        AppPreferences.saveAppConfig(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"sitePageGrayValue\":2}", AppConfigModel.class));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment caller = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(caller, "home").commitNow();
        CitySelectActivity.launch(caller, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        CitySelectActivity picker = Robolectric.buildActivity(CitySelectActivity.class, intent).setup().get();
        AppStart.settle();

        View root = picker.getWindow().getDecorView();
        assertEquals(View.LAYER_TYPE_HARDWARE, root.getLayerType());
        List<String> texts = AppStart.texts(root);
        assertTrue(texts.toString(), texts.contains("东区") && texts.contains("西区") && texts.contains("D") && texts.contains("X"));
        assertTrue(picker.findViewById(res.R.id.city_alpha_bar).isShown());
        assertEquals("0", stub.last("siteConfig", "siteCityList").getParam("pid"));

        ((EditText) picker.findViewById(res.R.id.et_city_search)).setText("XI");
        AppStart.settle();
        List<String> found = AppStart.texts(picker.findViewById(res.R.id.rv_search_result));
        assertTrue(found.toString(), found.contains("西区") && !found.contains("东区"));
        ((EditText) picker.findViewById(res.R.id.et_city_search)).setText("");
        AppStart.settle();

        stub.answer("siteConfig", "siteCityList", "{\"state\":100,\"info\":["
                + "{\"cityId\":\"121\",\"domain\":\"west1\",\"chineseName\":\"西区一街\",\"pinyin\":\"xiquyijie\"}]}");
        UserSteps.tap(picker.findViewById(res.R.id.rv_city), "西区");
        AppStart.settle();
        assertEquals("12", stub.last("siteConfig", "siteCityList").getParam("pid"));
        UserSteps.tap(picker.findViewById(res.R.id.fl_lower_city), "西区一街");
        AppStart.settle();

        assertEquals("西区一街", CityPrefs.getSiteCity(picker).getChineseName());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }
}
