/*
 * Stand-in for Realm's RealmMigration (Realm is served but its native library cannot run on the host
 * JVM). The stand-in keeps its data in memory only, so no stored file with an older schema version is
 * ever opened and migrate is never called; the type is kept for RealmConfiguration.Builder.migration.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
