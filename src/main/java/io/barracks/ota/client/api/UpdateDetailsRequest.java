/*
 * Parcelable body of an update check: unit id, current version id and custom client data. It is
 * built only through Builder and rebuilt from a Parcel by CREATOR.
 */
package io.barracks.ota.client.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class UpdateDetailsRequest implements Parcelable {
    private final String unitId;
    private final String versionId;
    private final Bundle customClientData;

    private UpdateDetailsRequest(String unitId, String versionId, Bundle customClientData) {
        this.unitId = unitId;
        this.versionId = versionId;
        this.customClientData = customClientData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unitId);
        dest.writeString(versionId);
        // Written in the order unitId, versionId, bundle, which CREATOR must read back in the same
        // order.
        dest.writeBundle(customClientData);
    }

    public static final Creator<UpdateDetailsRequest> CREATOR = new Creator<UpdateDetailsRequest>() {
        @Override
        public UpdateDetailsRequest createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads match the write order.
            return new UpdateDetailsRequest(in.readString(), in.readString(), in.readBundle(UpdateDetailsRequest.class.getClassLoader()));
        }

        @Override
        public UpdateDetailsRequest[] newArray(int size) {
            return new UpdateDetailsRequest[size];
        }
    };

    public static class Builder {
        private String unitId;
        private String versionId;
        /**
         * Starts empty rather than null, so a request without custom data still carries a Bundle.
         */
        private Bundle customClientData = new Bundle();

        public Builder unitId(String unitId) {
            this.unitId = unitId;
            return this;
        }

        public Builder versionId(String versionId) {
            this.versionId = versionId;
            return this;
        }

        /**
         * Replaces the default Bundle; passing null leaves the request with no Bundle at all.
         */
        public Builder customClientData(Bundle customClientData) {
            this.customClientData = customClientData;
            return this;
        }

        public UpdateDetailsRequest build() {
            // The Bundle is passed by reference, so changing it after build() also changes the
            // request. Fields that were never set stay null.
            return new UpdateDetailsRequest(unitId, versionId, customClientData);
        }
    }
}
