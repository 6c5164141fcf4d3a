/*
 * Parses AppConfigModel with Gson and checks isModuleNative and getPrivacy, including a round trip
 * through toJson and back as a stored copy would take.
 */
package cn.calsaza.business.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Links open a native module only when the stored config lists it as native, and the privacy
 * dialog reads its agreements from the stored config.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigModelTest {

    @Test
    public void onlyListedModulesOpenNatively() {
        // Only names present in nativeModules count. Empty, null and a config with no list all
        // answer false rather than throwing.
        AppConfigModel config = new Gson().fromJson("{\"nativeModules\":[\"job\",\"circle\"]}", AppConfigModel.class);
        assertTrue(config.isModuleNative("job"));
        assertTrue(config.isModuleNative("circle"));
        assertFalse(config.isModuleNative("info"));
        assertFalse(config.isModuleNative(""));
        assertFalse(config.isModuleNative(null));
        assertFalse(new AppConfigModel().isModuleNative("job"));
    }

    @Test
    public void privacyAgreementsSurviveTheStoredConfig() {
        Gson gson = new Gson();
        String asObject = "{\"privacy\":{\"用户协议\":\"https://a/u\",\"隐私政策\":\"https://a/p\"}}";
        // The same agreements can arrive either as a JSON object or as a string that holds JSON.
        // After storing, both must come back from getPrivacy as text that fastjson can parse.
        String asText = "{\"privacy\":\"{\\\"隐私政策\\\":\\\"https://a/p\\\"}\"}";
        for (String json : new String[]{asObject, asText}) {
            // Parse, serialise and parse again, so the check runs on what a stored config would
            // give back.
            AppConfigModel stored = gson.fromJson(gson.toJson(gson.fromJson(json, AppConfigModel.class)), AppConfigModel.class);
            assertEquals("https://a/p", JSON.parseObject(stored.getPrivacy()).getString("隐私政策"));
        }
        assertNull(new AppConfigModel().getPrivacy());
    }
}
