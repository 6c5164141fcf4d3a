/*
 * Part of the in-memory stand-in for Realm Java (see Realm): the default module, all model
 * classes that no other module of a configuration lists. Realm's annotation processor would make
 * a mediator for it; the stand-in stores these classes itself, field by field.
 */
package io.realm;

import io.realm.annotations.RealmModule;

@RealmModule(allClasses = true)
final class DefaultRealmModule {

    static final DefaultRealmModule INSTANCE = new DefaultRealmModule();

    private DefaultRealmModule() {
    }
}
