/*
 * Realm's transformer routes each field access of the SHGoal model through these methods, which
 * the generated proxy implements against the database. The boxed Long timestamp and Double goal
 * can be null, while the primitive progress values, counters and flags cannot. Each pair must
 * share its type with the model field, and changing a stored type needs a Realm migration.
 */
package io.realm;

/**
 * Realm-generated accessors of bike.smarthalo.app.models.SHGoal: one realmGet$/realmSet$ pair per
 * stored field.
 */
public interface bike_smarthalo_app_models_SHGoalRealmProxyInterface {
    public Long realmGet$timestamp();
    public void realmSet$timestamp(Long value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public Double realmGet$goal();
    public void realmSet$goal(Double value);
    public double realmGet$progress();
    public void realmSet$progress(double value);
    public double realmGet$previousProgress();
    public void realmSet$previousProgress(double value);
    public int realmGet$nextProgress();
    public void realmSet$nextProgress(int value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public boolean realmGet$isCompleted();
    public void realmSet$isCompleted(boolean value);
    public boolean realmGet$isActive();
    public void realmSet$isActive(boolean value);
    public boolean realmGet$hasShownIntroAnimation();
    public void realmSet$hasShownIntroAnimation(boolean value);
}
