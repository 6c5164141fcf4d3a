package model;

import io.realm.RealmObject;

/**
 * 搜索历史（Realm 模型，属于 db.HNSearchModule，由 io.realm.HNSearchModuleMediator 读写）。
 */
public class SearchRealm extends RealmObject {
}
