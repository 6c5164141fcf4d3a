/*
 * Stand-in for io.realm.annotations.RealmModule of Realm Java (in-memory stand-in, see
 * io.realm.Realm): marks a module, a set of model classes. Realm serves a module through the
 * mediator named io.realm.<module's simple name>Mediator.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Has no classNamingPolicy or fieldNamingPolicy, unlike Realm Java's.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmModule {

    boolean library() default false;

    boolean allClasses() default false;

    Class<?>[] classes() default {};
}
