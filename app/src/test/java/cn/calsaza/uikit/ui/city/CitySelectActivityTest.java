/*
 * Drives CitySelectActivity as it is launched from a Fragment in a bare host, with siteCityList
 * answered by the stub server. The first test checks that the grey site setting shows on the
 * window, that the cities and the letter index show, that a keyword narrows the search results,
 * and that tapping an upper city asks for its lower cities by pid. Picking one of those stores it
 * as the site city and finishes the picker with RESULT_OK. The second test lists twelve initials
 * of three cities each and checks that a tap or a drag on the letter bar scrolls the list to that
 * letter. rowOf and the bar's slot geometry locate the touch points.
 */
package cn.calsaza.uikit.ui.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import app.common.DensityUtil;
import cn.calsaza.business.model.AppConfigModel;
import server.StubServerRule;
import start.AppStart;
import start.UserSteps;

/**
 * A home fragment opens the city picker; it lists the site's cities (hot ones, by initial,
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
        CitySelectActivity picker = openPicker();

        View root = picker.getWindow().getDecorView();
        // The grey setting shows up as a hardware layer on the window's decor view.
        assertEquals(View.LAYER_TYPE_HARDWARE, root.getLayerType());
        List<String> texts = AppStart.texts(root);
        // D and X are the initials of dongqu and xiqu, as they show in the letter index and group
        // headers.
        assertTrue(texts.toString(), texts.contains("东区") && texts.contains("西区") && texts.contains("D") && texts.contains("X"));
        assertTrue(picker.findViewById(res.R.id.city_alpha_bar).isShown());
        // The first load asks with pid 0; tapping 西区 later asks with its cityId, 12.
        assertEquals("0", stub.last("siteConfig", "siteCityList").getParam("pid"));

        ((EditText) picker.findViewById(res.R.id.et_city_search)).setText("XI");
        AppStart.settle();
        List<String> found = AppStart.texts(picker.findViewById(res.R.id.rv_search_result));
        assertTrue(found.toString(), found.contains("西区") && !found.contains("东区"));
        ((EditText) picker.findViewById(res.R.id.et_city_search)).setText("");
        AppStart.settle();

        // This is answered before the tap, so the request for lower cities gets 西区一街.
        stub.answer("siteConfig", "siteCityList", "{\"state\":100,\"info\":["
                + "{\"cityId\":\"121\",\"domain\":\"west1\",\"chineseName\":\"西区一街\",\"pinyin\":\"xiquyijie\"}]}");
        UserSteps.tap(picker.findViewById(res.R.id.rv_city), "西区");
        AppStart.settle();
        // The lower-city request sends the tapped city's cityId as pid.
        assertEquals("12", stub.last("siteConfig", "siteCityList").getParam("pid"));
        UserSteps.tap(picker.findViewById(res.R.id.fl_lower_city), "西区一街");
        AppStart.settle();

        // The picked lower city is stored through CityPrefs and read back from the picker's
        // context.
        assertEquals("西区一街", CityPrefs.getSiteCity(picker).getChineseName());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    /** A home fragment opens the city picker, which loads the site's cities. */
    private static CitySelectActivity openPicker() {
        // The host gets a headless Fragment, because launch starts the picker from a fragment; the
        // started intent is then taken from the host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment caller = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(caller, "home").commitNow();
        CitySelectActivity.launch(caller, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // setup runs create through resume, and settle lets the city list load.
        CitySelectActivity picker = Robolectric.buildActivity(CitySelectActivity.class, intent).setup().get();
        AppStart.settle();
        return picker;
    }

    @Test
    public void theLetterIndexScrollsTheListToTheLetterTappedOrDraggedTo() throws Exception {
        // Builds 36 cities, A1 to L3, with names such as A城1 and pinyin such as acheng1, which
        // gives the bar 12 letters.
        StringBuilder cities = new StringBuilder();
        for (char letter = 'A'; letter <= 'L'; letter++) {
            for (int i = 1; i <= 3; i++) {
                cities.append(cities.length() == 0 ? "" : ",").append("{\"cityId\":\"").append(letter).append(i)
                        .append("\",\"chineseName\":\"").append(letter).append("城").append(i)
                        .append("\",\"pinyin\":\"").append(Character.toLowerCase(letter)).append("cheng").append(i).append("\"}");
            }
        }
        stub.answer("siteConfig", "siteCityList", "{\"state\":100,\"info\":[" + cities + "]}");
        CitySelectActivity picker = openPicker();
        View bar = picker.findViewById(res.R.id.city_alpha_bar);
        ViewGroup list = (ViewGroup) picker.findViewById(res.R.id.rv_city);
        assertEquals("A", AppStart.texts(list.getChildAt(1)).get(0));

        // a tap on the letter F of the index
        long t = SystemClock.uptimeMillis();
        // y is the middle of the F row in the bar's own coordinates, so the touch lands on F
        // however the bar is laid out.
        float y = rowOf(bar, "F");
        // A DOWN and an UP 80 ms later at the same point form a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 10, y, 0));
        AppStart.settle();
        assertEquals("the list starts at F", "F", AppStart.texts(list.getChildAt(0)).get(0));

        // a drag from B down to E: the index shares its height, less 20dp at each end, among its 12 letters
        double slot = (bar.getHeight() - 2 * DensityUtil.dp2px(picker, 20)) / 12.0;
        // Counting A as 0, E is slot 4, so 4.5 slots below the 20dp top margin is E's middle. For
        // example, with a 500px bar and 20dp equal to 40px, slot = 420 / 12 = 35 and e = 40 +
        // 157.5 = 197.5.
        float e = (float) (DensityUtil.dp2px(picker, 20) + 4.5 * slot);
        t = SystemClock.uptimeMillis();
        // The drag starts in B's row, moves to E and lifts there; the list must follow the letter
        // the finger ends on.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, rowOf(bar, "B"), 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, 10, e, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 160, MotionEvent.ACTION_UP, 10, e, 0));
        AppStart.settle();
        assertEquals("the list starts at E", "E", AppStart.texts(list.getChildAt(0)).get(0));
    }

    /** The height, in the bar, of the middle of the row that shows the letter. */
    private static float rowOf(View bar, String letter) {
        // find returns the first TextView, depth-first, whose text is exactly the letter.
        TextView row = find(bar, letter);
        assertTrue("no letter " + letter + " in " + AppStart.texts(bar), row != null);
        int[] at = new int[2];
        int[] barAt = new int[2];
        row.getLocationInWindow(at);
        bar.getLocationInWindow(barAt);
        // Subtracting the bar's window position from the row's gives the row's offset inside the
        // bar; adding half its height gives its middle. For example, a row at 300, a bar at 100
        // and a height of 40 give 220.
        return at[1] - barAt[1] + row.getHeight() / 2f;
    }

    private static TextView find(View view, String text) {
        // String.valueOf turns the text into a String for an exact match; a null text becomes
        // "null".
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
