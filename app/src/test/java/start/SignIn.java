package start;

import android.content.Context;

import com.google.gson.Gson;

import app.common.AppPreferences;
import app.common.UserSessionCache;
import cn.calsaza.nativeui.server.resp.LoginUserInfoResp;

/**
 * Test support: records a signed-in user the way the app does when its login page reports success
 * (JsBridgeHandler "appLoginFinish": the tokens, then the current user), and gives consent to the
 * privacy notice as a user who has used the app has.
 */
public final class SignIn {

    private SignIn() {
    }

    public static void signIn(Context context, String userId) {
        AppPreferences.setShowPrivacyFlag(context, true);
        LoginUserInfoResp user = new Gson().fromJson("{\"userId\":\"" + userId
                + "\",\"accessToken\":\"access-" + userId + "\",\"refreshToken\":\"refresh-" + userId + "\"}", LoginUserInfoResp.class);
        AppPreferences.saveAccessToken(context, user.getAccessToken());
        AppPreferences.saveRefreshToken(context, user.getRefreshToken());
        UserSessionCache.setLoginUser(context, user);
    }
}
