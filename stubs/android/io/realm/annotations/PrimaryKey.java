/*
 * Stand-in for Realm's @PrimaryKey (Realm is served but its native library cannot run on the host
 * JVM). Marks the field whose value identifies an object; Realm.createObject(Class, Object) fills it
 * and refuses a second object with the same value.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
