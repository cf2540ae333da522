/*
 * Realm-persisted riding goal: a type code, a target value, current, previous and next progress,
 * and completion and activity flags, keyed by a timestamp. The public getters and setters go
 * through the realmGet$/realmSet$ accessors rather than the fields, so a managed proxy that
 * overrides those accessors reads and writes the stored row.
 */
package bike.smarthalo.app.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.bike_smarthalo_app_models_SHGoalRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class SHGoal extends RealmObject implements bike_smarthalo_app_models_SHGoalRealmProxyInterface {

    /**
     * Goal type codes stored in type; TYPE_NO_GOAL is the default a new goal gets.
     */
    public static final int TYPE_NO_GOAL = -1;
    public static final int TYPE_TIME_GOAL = 0;
    public static final int TYPE_DISTANCE_GOAL = 1;
    public static final int TYPE_SPEED_GOAL = 2;
    public static final int TYPE_CALORIE_GOAL = 3;
    public static final int TYPE_CO2_GOAL = 4;

    /**
     * The context must be injected before the defaults below are applied through the accessors. A
     * new goal therefore starts with no timestamp, no goal type and every flag false.
     */
    public SHGoal() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$timestamp(null);
        realmSet$type(TYPE_NO_GOAL);
        realmSet$isCompleted(false);
        realmSet$isActive(false);
        realmSet$hasShownIntroAnimation(false);
    }

    /**
     * Primary key; it stays null until a value is assigned through realmSet$timestamp, which has
     * no plain setter here.
     */
    @PrimaryKey
    public Long timestamp;

    public int type;
    /**
     * Boxed so that an unset target stays null, unlike the primitive progress values.
     */
    public Double goal;
    public double progress;
    public double previousProgress;
    public int nextProgress;

    /**
     * Read through getId but writable only through realmSet$id.
     */
    public int id;
    public boolean isCompleted;
    public boolean isActive;
    /**
     * Cleared by the constructor; only the realm accessors read or change it.
     */
    public boolean hasShownIntroAnimation;

    /**
     * Each setter forwards to its realmSet$ accessor so that a managed object persists the change.
     */
    public void setType(int type) {
        realmSet$type(type);
    }

    public void setGoal(Double goal) {
        realmSet$goal(goal);
    }

    public void setProgress(double progress) {
        realmSet$progress(progress);
    }

    public void setPreviousProgress(double previousProgress) {
        realmSet$previousProgress(previousProgress);
    }

    public void setNextProgress(int nextProgress) {
        realmSet$nextProgress(nextProgress);
    }

    public void setCompleted(boolean completed) {
        realmSet$isCompleted(completed);
    }

    public void setActive(boolean active) {
        realmSet$isActive(active);
    }

    /**
     * The getters likewise read through realmGet$, never from the field directly.
     */
    public int getId() {
        return realmGet$id();
    }

    public int getType() {
        return realmGet$type();
    }

    public Double getGoal() {
        return realmGet$goal();
    }

    public double getProgress() {
        return realmGet$progress();
    }

    public double getPreviousProgress() {
        return realmGet$previousProgress();
    }

    public int getNextProgress() {
        return realmGet$nextProgress();
    }

    public boolean isCompleted() {
        return realmGet$isCompleted();
    }

    public boolean isActive() {
        return realmGet$isActive();
    }

    /**
     * Field-backed accessors used on unmanaged instances; a managed proxy supplies its own
     * versions.
     */
    @Override
    public Double realmGet$goal() {
        return goal;
    }

    @Override
    public boolean realmGet$hasShownIntroAnimation() {
        return hasShownIntroAnimation;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isActive() {
        return isActive;
    }

    @Override
    public boolean realmGet$isCompleted() {
        return isCompleted;
    }

    @Override
    public int realmGet$nextProgress() {
        return nextProgress;
    }

    @Override
    public double realmGet$previousProgress() {
        return previousProgress;
    }

    @Override
    public double realmGet$progress() {
        return progress;
    }

    @Override
    public Long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$goal(Double goal) {
        this.goal = goal;
    }

    @Override
    public void realmSet$hasShownIntroAnimation(boolean hasShownIntroAnimation) {
        this.hasShownIntroAnimation = hasShownIntroAnimation;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$isActive(boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public void realmSet$isCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    @Override
    public void realmSet$nextProgress(int nextProgress) {
        this.nextProgress = nextProgress;
    }

    @Override
    public void realmSet$previousProgress(double previousProgress) {
        this.previousProgress = previousProgress;
    }

    @Override
    public void realmSet$progress(double progress) {
        this.progress = progress;
    }

    @Override
    public void realmSet$timestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }
}
