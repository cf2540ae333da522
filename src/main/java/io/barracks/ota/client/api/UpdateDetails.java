/*
 * Parcelable result of an update check: version, package download URL and custom data, filled by
 * Gson from the server reply and passed between components in a Parcel.
 */
package io.barracks.ota.client.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class UpdateDetails implements Parcelable {
    private String versionId;
    private PackageInfo packageInfo;
    private Bundle customUpdateData;

    public static class PackageInfo {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public String getVersionId() {
        return versionId;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    /**
     * Never null: an update without custom data gives an empty Bundle.
     */
    public Bundle getCustomUpdateData() {
        // Returns a fresh empty Bundle each time when none is stored, so writes into that Bundle
        // are not kept.
        return (customUpdateData != null) ? customUpdateData : new Bundle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(versionId);
        // Only the package URL is written, and reading must follow the same order: version, url,
        // bundle.
        dest.writeString(packageInfo != null ? packageInfo.url : null);
        dest.writeBundle(customUpdateData);
    }

    public static final Creator<UpdateDetails> CREATOR = new Creator<UpdateDetails>() {
        @Override
        public UpdateDetails createFromParcel(Parcel in) {
            UpdateDetails details = new UpdateDetails();
            details.versionId = in.readString();
            // A PackageInfo is always created, so after a Parcel round trip getPackageInfo() is
            // never null, even when it was null before; its url may still be null.
            details.packageInfo = new PackageInfo();
            details.packageInfo.url = in.readString();
            details.customUpdateData = in.readBundle(UpdateDetails.class.getClassLoader());
            return details;
        }

        @Override
        public UpdateDetails[] newArray(int size) {
            return new UpdateDetails[size];
        }
    };
}
