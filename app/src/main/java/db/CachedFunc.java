/*
 * Realm-stored home function entry with three string columns read and written through plain
 * accessors; none is checked, so a null name, icon or link is stored and returned as null.
 */
package db;

import io.realm.RealmObject;

/**
 * 首页功能模块缓存（Realm）：名称、图标和链接。
 */
public class CachedFunc extends RealmObject {

    private String funcName;

    private String funcIconUrl;

    private String funcUrl;

    public String getFuncName() {
        return funcName;
    }

    public String getFuncIconUrl() {
        return funcIconUrl;
    }

    public String getFuncUrl() {
        return funcUrl;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public void setFuncIconUrl(String funcIconUrl) {
        this.funcIconUrl = funcIconUrl;
    }

    public void setFuncUrl(String funcUrl) {
        this.funcUrl = funcUrl;
    }
}
