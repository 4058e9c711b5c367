/*
 * Stand-in for Realm's @LinkingObjects (Realm is served but its native library cannot run on the host
 * JVM). Marks a RealmResults field that holds, live, the objects whose field named by value() links to
 * this object; the in-memory store fills the field when the object is created.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LinkingObjects {
    String value();
}
