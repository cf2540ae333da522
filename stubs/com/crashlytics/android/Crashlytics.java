// Stand-in for Crashlytics (not served): a Kit built from a CrashlyticsCore; no crash is reported anywhere.
// Not the library's code.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

/**
 * Holds only the core it is built from and installs no crash reporting.
 */
public class Crashlytics extends Kit {

    private final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    @Override
    public String toString() {
        return "Crashlytics(" + core + ")";
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            // Without core() this keeps null; the real builder makes a default core.
            return new Crashlytics(core);
        }
    }
}
