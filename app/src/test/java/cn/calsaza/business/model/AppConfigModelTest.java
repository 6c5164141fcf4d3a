package cn.calsaza.business.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Links open a native module only when the stored config lists it as native.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigModelTest {

    @Test
    public void onlyListedModulesOpenNatively() {
        AppConfigModel config = new Gson().fromJson("{\"nativeModules\":[\"job\",\"circle\"]}", AppConfigModel.class);
        assertTrue(config.isModuleNative("job"));
        assertTrue(config.isModuleNative("circle"));
        assertFalse(config.isModuleNative("info"));
        assertFalse(config.isModuleNative(""));
        assertFalse(config.isModuleNative(null));
        assertFalse(new AppConfigModel().isModuleNative("job"));
    }
}
