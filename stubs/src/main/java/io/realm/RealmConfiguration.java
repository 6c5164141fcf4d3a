/*
 * Stand-in for io.realm.RealmConfiguration of Realm Java (in-memory stand-in, see Realm): which
 * modules a Realm serves. As in Realm, the module class M is served by the mediator
 * io.realm.MMediator, found by that name; the default module (Realm.getDefaultModule()) is stored
 * by the stand-in itself.
 */
package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmProxyMediator;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealmConfiguration {

    public static final String DEFAULT_REALM_NAME = "default.realm";

    private final String realmFileName;
    private final boolean hasDefaultModule;
    private final Map<Class<? extends RealmModel>, RealmProxyMediator> mediators = new HashMap<>();
    private final Map<RealmProxyMediator, OsSchemaInfo> schemaInfos = new HashMap<>();

    private RealmConfiguration(Builder builder) {
        // Every configuration gets the default file name, so all of them share one store; Realm's
        // builder can set another name with name().
        this.realmFileName = DEFAULT_REALM_NAME;
        boolean defaultModule = false;
        for (Object module : builder.modules) {
            if (module == DefaultRealmModule.INSTANCE) {
                defaultModule = true;
                continue;
            }
            RealmProxyMediator mediator = mediatorOf(module);
            schemaInfos.put(mediator, new OsSchemaInfo(mediator.getExpectedObjectSchemaInfoMap().values()));
            for (Class<? extends RealmModel> clazz : mediator.getModelClasses()) {
                mediators.put(clazz, mediator);
            }
        }
        this.hasDefaultModule = defaultModule;
    }

    private static RealmProxyMediator mediatorOf(Object module) {
        Class<?> moduleClass = module.getClass();
        if (!moduleClass.isAnnotationPresent(RealmModule.class)) {
            throw new IllegalArgumentException(moduleClass.getName() + " is not a RealmModule. Add @RealmModule to the class definition.");
        }
        String mediatorName = "io.realm." + moduleClass.getSimpleName() + "Mediator";
        try {
            Constructor<?> constructor = Class.forName(mediatorName, true, moduleClass.getClassLoader()).getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmProxyMediator) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not find " + mediatorName, e);
        }
    }

    public String getRealmFileName() {
        return realmFileName;
    }

    /** The mediator that serves clazz; null for a class of the default module. */
    RealmProxyMediator getMediator(Class<?> clazz) {
        return mediators.get(clazz);
    }

    OsSchemaInfo getSchemaInfo(RealmProxyMediator mediator) {
        return schemaInfos.get(mediator);
    }

    /** True when a Realm of this configuration may store clazz. */
    boolean hasClass(Class<?> clazz) {
        return mediators.containsKey(clazz) || (hasDefaultModule && RealmModel.class.isAssignableFrom(clazz));
    }

    /**
     * Realm's builder throws IllegalStateException when Realm.init has not been called; this one
     * needs no init.
     */
    public static class Builder {

        private final List<Object> modules = new ArrayList<>(Collections.singletonList(DefaultRealmModule.INSTANCE));

        /** Replaces the default module by these modules. */
        public Builder modules(Object baseModule, Object... additionalModules) {
            modules.clear();
            if (baseModule != null) modules.add(baseModule);
            for (Object module : additionalModules) {
                if (module != null) modules.add(module);
            }
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
