/*
 * Stand-in for io.realm.RealmSchema of Realm Java (in-memory stand-in, see Realm): the column info
 * of the module classes, made by their mediator.
 */
package io.realm;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmProxyMediator;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a model class's column info once, through the configuration's mediator, and caches it; a
 * class without a mediator throws RealmException.
 */
public class RealmSchema {

    private final Realm realm;
    private final Map<Class<? extends RealmModel>, ColumnInfo> columnInfos = new HashMap<>();

    RealmSchema(Realm realm) {
        this.realm = realm;
    }

    public synchronized ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        ColumnInfo columnInfo = columnInfos.get(clazz);
        if (columnInfo == null) {
            RealmConfiguration configuration = realm.getConfiguration();
            RealmProxyMediator mediator = configuration.getMediator(clazz);
            if (mediator == null) throw new RealmException("No module of this Realm has a mediator for " + clazz);
            columnInfo = mediator.createColumnInfo(clazz, configuration.getSchemaInfo(mediator));
            columnInfos.put(clazz, columnInfo);
        }
        return columnInfo;
    }
}
