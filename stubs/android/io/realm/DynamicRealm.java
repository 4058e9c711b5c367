/*
 * Stand-in for Realm's DynamicRealm (Realm is served but its native library cannot run on the host
 * JVM). Only the type is needed, as the parameter of RealmMigration.migrate, which the in-memory
 * stand-in never calls.
 */
package io.realm;

public final class DynamicRealm {

    private DynamicRealm() {
    }
}
