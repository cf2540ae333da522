// Stand-in for Realm 5 (io.realm.RealmConfiguration): which store to open (by name), at which
// schema version, and what to do when the stored version differs. Not the library's code.
package io.realm;

public class RealmConfiguration {
    final String name;
    final long schemaVersion;
    final RealmMigration migration;
    final boolean deleteRealmIfMigrationNeeded;

    private RealmConfiguration(Builder builder) {
        // Always default.realm, which is Realm's default name. Realm's Builder also has name() to
        // choose another store, but this stub does not.
        this.name = "default.realm";
        this.schemaVersion = builder.schemaVersion;
        this.migration = builder.migration;
        this.deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public static class Builder {
        private long schemaVersion;
        private RealmMigration migration;
        private boolean deleteRealmIfMigrationNeeded;

        public Builder() {
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            // Null is accepted here; Realm throws IllegalArgumentException.
            this.migration = migration;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            this.deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
