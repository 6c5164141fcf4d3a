/*
 * Stand-in for com.umeng.socialize.bean.SHARE_MEDIA of the UMeng share SDK: the share and login
 * platforms.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA,
    FACEBOOK
}
