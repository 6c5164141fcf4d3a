/*
 * Drives the sign-in screen through a login by SMS code and checks what the app sent to the stub
 * server. Each run makes a new RSA key pair. The server hands the public half to the app as its
 * login config, and the private half, through decrypt, reads the phone number and code back out of
 * the recorded requests. The screen opens through BaseActivity.startLogin, and AppStart.settle
 * runs after each step that talks to the server, so that the requests and their answers have been
 * handled before the next step.
 */
package cn.calsaza.uikit.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;

import javax.crypto.Cipher;

import app.common.UserSessionCache;
import cn.calsaza.uikit.base.BaseActivity;
import server.RecordedRequest;
import server.StubServerRule;
import start.AppStart;

/**
 * The sign-in screen that the app opens when a user must log in (one-key login off): the phone
 * number and the SMS code go to the server encrypted with the RSA key of the site's login config,
 * and the user that the server answers is kept as the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    /**
     * A new stub server for each test: answer sets what a service and action return to the app,
     * and last reads back the request the app made.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Test
    public void signsInWithAnSmsCodeSentEncrypted() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives 128-byte blocks, and PKCS#1 padding leaves 117 bytes for data. So
        // the 11-digit phone and the 6-digit code each fit in one block.
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        // NO_WRAP keeps the key on a single line with no line breaks, so it can be put straight
        // into the JSON string below.
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        stub.answer("siteConfig", "getLoginConnect", "{\"state\":100,\"info\":{\"rsaPublicKey\":\"" + publicKey + "\"}}");
        stub.answer("siteConfig", "getPhoneVerify", "{\"state\":100,\"info\":\"发送成功\"}");
        stub.answer("member", "smsLogin", "{\"state\":100,\"info\":{\"userId\":\"7\",\"accessToken\":\"at7\",\"refreshToken\":\"rt7\"}}");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // startLogin only records an intent on the caller. The screen is then built from that same
        // intent, so it gets whatever extras the app put in it.
        BaseActivity.startLogin(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        AppStart.settle();

        signIn.findViewById(res.R.id.tv_sign_in_switch).performClick();
        ((EditText) signIn.findViewById(res.R.id.et_sign_in_account)).setText("13800000000");
        signIn.findViewById(res.R.id.tv_sign_in_get_code).performClick();
        AppStart.settle();
        ((EditText) signIn.findViewById(res.R.id.et_sign_in_code)).setText("123456");
        signIn.findViewById(res.R.id.btn_sign_in).performClick();
        AppStart.settle();

        RecordedRequest codeRequest = stub.last("siteConfig", "getPhoneVerify");
        // The request for the code must already carry the phone encrypted, not only the login
        // request.
        assertEquals("sms_login", codeRequest.getParam("type"));
        assertEquals("13800000000", decrypt(keys.getPrivate(), codeRequest.getParam("phone")));
        RecordedRequest login = stub.last("member", "smsLogin");
        // Decrypting alone would not show that plain text was never sent, so this also checks that
        // the raw number is absent.
        assertNotEquals("13800000000", login.getParam("phone"));
        assertEquals("13800000000", decrypt(keys.getPrivate(), login.getParam("phone")));
        assertEquals("123456", decrypt(keys.getPrivate(), login.getParam("code")));
        // The userId 7 from the smsLogin answer becomes the current user, and the screen is
        // closing once the login is done.
        assertEquals("7", UserSessionCache.getCurrentUserId(signIn));
        assertTrue(signIn.isFinishing());
    }

    /**
     * Reverses the app's encryption in the order it was applied: Base64 without line breaks, then
     * RSA with PKCS#1 padding, then UTF-8. A value that is not Base64 or not encrypted with this
     * key throws instead of returning.
     */
    private static String decrypt(PrivateKey key, String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
