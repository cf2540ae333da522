/*
 * Reads the locally saved search history of locations, newest first, and can filter it by a
 * case-insensitive substring match.
 */
package bike.smarthalo.app.managers.storageManagers;

import android.support.annotation.NonNull;

import bike.smarthalo.app.models.SHLocation;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UserLocationStorageManager {


    /**
     * Keeps entries whose title or address contains text ignoring case; for example "main" matches
     * the address "12 Main St". StringUtils treats a null title or address as no match, and an
     * empty text matches any non-null field.
     */
    public static List<SHLocation> getRelevantSearchHistory(@NonNull String text) {
        Realm realm = AppStorageManager.getDefaultInstance();
        List<SHLocation> relevantHistory = new ArrayList<>();
        for (SHLocation locationRealmModel : getSearchHistory()) {
            if (StringUtils.containsIgnoreCase(locationRealmModel.realmGet$title(), text) ||
                    StringUtils.containsIgnoreCase(locationRealmModel.realmGet$address(), text)) {
                relevantHistory.add(locationRealmModel);
            }
        }
        realm.close();
        return relevantHistory;
    }


    public static List<SHLocation> getSearchHistory() {
        Realm rl = AppStorageManager.getDefaultInstance();

        List<SHLocation> hist = new ArrayList<>();
        // Only TYPE_HISTORY entries are read. Bike locations stored as TYPE_BIKE in the same
        // SHLocation table are left out.
        RealmResults<SHLocation> histSel = rl.where(SHLocation.class).equalTo("type", SHLocation.TYPE_HISTORY).findAll().sort("timestamp", Sort.DESCENDING);
        if (histSel != null && histSel.size() > 0) {
            hist.addAll(rl.copyFromRealm(histSel));
        }

        rl.close();
        return hist;
    }

}
