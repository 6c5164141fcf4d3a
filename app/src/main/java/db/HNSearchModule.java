package db;

import io.realm.annotations.RealmModule;

import model.ModuleHistorySearchRealm;
import model.ResoldHistorySearchRealm;
import model.SearchRealm;

/**
 * 搜索历史的 Realm 模块：Realm 通过与之同名的 io.realm.HNSearchModuleMediator 读写这三个模型。
 */
@RealmModule(classes = {SearchRealm.class, ResoldHistorySearchRealm.class, ModuleHistorySearchRealm.class})
public class HNSearchModule {
}
