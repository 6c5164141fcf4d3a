package config;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The server address is the setting when one is given, and the host from the server config cannot
 * move the app away from it; without a setting the config's scheme and host are taken.
 */
@RunWith(RobolectricTestRunner.class)
public class HostConfigTest {

    @After
    public void reset() {
        System.clearProperty(HostConfig.PROPERTY_BASE_URL);
        HostConfig.reload();
    }

    @Test
    public void settingPinsTheServerAddress() {
        System.setProperty(HostConfig.PROPERTY_BASE_URL, "http://127.0.0.1:18080/");
        HostConfig.reload();

        HostConfig.getInstance().setHost("https", "www.example.com");

        assertEquals("http://127.0.0.1:18080", HostConfig.getInstance().getBaseUrl());
        assertEquals("http://127.0.0.1:18080", HostConfig.getInstance().getHost());
    }

    @Test
    public void withoutSettingTheConfigHostIsTaken() {
        System.clearProperty(HostConfig.PROPERTY_BASE_URL);
        HostConfig.reload();

        HostConfig.getInstance().setHost("https", "www.example.com");

        assertEquals("https://www.example.com", HostConfig.getInstance().getBaseUrl());
        assertEquals("https://www.example.com", HostConfig.getInstance().getHomeUrl());
    }
}
