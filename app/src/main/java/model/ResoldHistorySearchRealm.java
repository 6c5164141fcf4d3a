package model;

import io.realm.RealmObject;

/**
 * 二手信息搜索历史（Realm 模型，属于 db.HNSearchModule，由 io.realm.HNSearchModuleMediator 读写）。
 */
public class ResoldHistorySearchRealm extends RealmObject {
}
