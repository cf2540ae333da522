/*
 * Upgrades the app's stored Realm schema step by step. Each block guarded by oldVersion < N
 * applies the changes for version N, so a database at any older version runs every later block in
 * turn and ends with the newest layout. Two steps at the top run on every migration and are
 * guarded by checks on the current schema instead. Later blocks rename, overwrite or replace
 * fields from earlier ones, so the blocks must stay in ascending order.
 */
package bike.smarthalo.app.realmMigrations;

import bike.smarthalo.app.models.FitnessIntegrations;
import bike.smarthalo.app.models.SHPastRide;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.models.StravaLinkedAccount;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class SHRealmMigration implements RealmMigration {
    /**
     * newVersion is never read, so every step from oldVersion upward always runs.
     */
    @Override
    public void migrate (final DynamicRealm realm, long oldVersion, long newVersion) {

        // DynamicRealm exposes an editable schema
        RealmSchema schema = realm.getSchema();

        // Drop obsolete navigation schemas if they are still present
        if (schema.get("SHLatLng") != null) {
            // Finding SHLatLng is taken as the sign that the other two navigation schemas still
            // exist, so all three are removed together.
            schema.remove("SHLatLng");
            schema.remove("SHPresentationDirection");
            schema.remove("PresentationNavigationState");

        }

        // Runs on every migration, whatever the version. The hasField check keeps a repeated run
        // from adding the field twice, which would fail.
        if (!schema.get("SHGoal").hasField("hasShownIntroAnimation")) {
            schema.get("SHGoal").addField("hasShownIntroAnimation", boolean.class);
        }

        if (oldVersion < 4) {
            schema.get("SHGoal").removeField("state");
        }

        if(oldVersion < 5) {
            schema.get("SHSettings")
                    .addField("hornCode", String.class);

            // Every existing SHSettings object gets "L" as its horn code. Without this transform,
            // the new String field would be null.
            schema.get("SHSettings").transform(object -> object.setString("hornCode", "L"));
        }

        if(oldVersion < 6){
            schema.create("UserFavourite");
        }

        if(oldVersion < 7) {
            // Renaming keeps the value written in version 5 under the new name, so the horn code
            // carries over.
            schema.get("SHSettings")
                    .renameField("hornCode", "hornTouchCode");

            schema.get("SHSettings")
                    .addField("navHomeTouchCode", String.class)
                    .addField("navWorkTouchCode", String.class);


            // Example: settings coming from version 6 keep horn code "L" and gain home "SSS" and
            // work "SSSS".
            schema.get("SHSettings").transform(object -> {
                object.setString("navHomeTouchCode", "SSS");
                object.setString("navWorkTouchCode", "SSSS");
            });
        }

        if(oldVersion < 8) {
            schema.get("SHSettings")
                    .addField("navStopTouchCode", String.class)
                    .addField("navModeTouchCode", String.class);

            // The horn code is written again here, replacing whatever value the user had stored.
            schema.get("SHSettings").transform(object -> {
                object.setString("navStopTouchCode", "LLLL");
                object.setString("navModeTouchCode", "LLL");
                object.setString("hornTouchCode", "L");
            });
        }

        if(oldVersion < 9) {
            schema.get("SHSettings")
                  .addField("clockTouchCode", String.class)
                  .addField("lightModeTouchCode", String.class)
                  .addField("isTouchSoundEnabled", boolean.class)
                  .addField("touchSoundVolume", int.class);

            // Reapplies defaults for the clock, horn, light-mode, nav-stop and nav-mode touch codes,
            // overwriting any earlier values, and turns touch sound on at volume 40.
            schema.get("SHSettings").transform(object -> {
                object.setString("clockTouchCode", "S");
                object.setString("hornTouchCode", "L");
                object.setString("lightModeTouchCode", "LL");
                object.setString("navStopTouchCode", "LLLL");
                object.setString("navModeTouchCode", "LLL");
                object.setBoolean("isTouchSoundEnabled", true);
                object.setInt("touchSoundVolume", 40);
            });
        }

        // Existing rides get false, the boolean default, because no transform runs.
        if(oldVersion < 10) {
            schema.get("SHPastRide")
                  .addField("hasDeleteRequest", boolean.class);
        }

        if (oldVersion < 11) {
            schema.create(StravaLinkedAccount.class.getSimpleName());

            // The FitnessIntegrations schema is created here so the list field has a target type.
            schema.get(SHPastRide.class.getSimpleName())
                    .addRealmListField("integrations", schema.create(FitnessIntegrations.class.getSimpleName()));
        }

        if (oldVersion < 12) {

            // The FitnessIntegrations schema is created here unless the step before already did,
            // then used for the single object field below.
            RealmObjectSchema integrationsSchema = schema.contains(FitnessIntegrations.class.getSimpleName())
                    ? schema.get(FitnessIntegrations.class.getSimpleName())
                    : schema.create(FitnessIntegrations.class.getSimpleName());
            // stravaId is added in both branches, because version 11 created this schema with no
            // fields.
            integrationsSchema.addField("stravaId", String.class);

            // The old integrations list and its data are dropped. Each ride gets a single
            // FitnessIntegrations reference instead, starting as null.
            schema.get(SHPastRide.class.getSimpleName())
                          .removeField("integrations")
                          .addRealmObjectField("fitnessIntegrations", integrationsSchema);

            schema.get(SHUser.class.getSimpleName())
                    .addField("language", String.class);

            // Removing areRidesPrivate discards its stored values. The new username and imageUrl
            // fields start as null.
            schema.get(StravaLinkedAccount.class.getSimpleName())
                          .removeField("areRidesPrivate")
                          .addField("username", String.class)
                          .addField("imageUrl", String.class);
        }

        if (oldVersion < 13) {

            // Unlike the earlier steps, a missing SHSettings schema is tolerated here, and the
            // whole step is skipped.
            RealmObjectSchema settings = schema.get(SHSettings.class.getSimpleName());

            if (settings != null) {
                settings.addField("isAssistingMessenger", boolean.class)
                        .addField("isAssistingWhatsapp", boolean.class)
                        .addField("isAssistingGmail", boolean.class)
                        .addField("isAssistingHangouts", boolean.class)
                        .addField("isAssistingWechat", boolean.class)
                        .addField("isAssistingGlobal", boolean.class)
                        .addField("isAssistingSlack", boolean.class);


                // Only the global assist flag is turned on for existing settings. The per-app
                // flags stay false.
                settings.transform(object -> {
                            object.setBoolean("isAssistingGlobal", true);
                        }
                );
            }
        }

    }
}
