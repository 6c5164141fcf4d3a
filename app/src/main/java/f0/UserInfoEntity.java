/*
 * Realm row holding only a user id, which can come from either of two server response types; the
 * no-arg constructor exists for Realm.
 */
package f0;

import cn.calsaza.nativeui.server.resp.LoginUserInfoResp;
import cn.calsaza.nativeui.server.resp.VerifyResultResp;

import io.realm.RealmObject;

/**
 * 当前登录用户（Realm，只存一条），来自登录结果或实名认证结果。
 */
public class UserInfoEntity extends RealmObject {

    private String userId;

    public UserInfoEntity() {
    }

    /**
     * Only the id is kept from the response; a null resp throws.
     */
    public UserInfoEntity(LoginUserInfoResp resp) {
        this.userId = resp.getUserId();
    }

    public UserInfoEntity(VerifyResultResp resp) {
        this.userId = resp.getUserId();
    }

    public String getUserId() {
        return userId;
    }
}
