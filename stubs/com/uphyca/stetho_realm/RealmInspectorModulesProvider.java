// Stand-in for stetho_realm's RealmInspectorModulesProvider (not served): an inspector provider that inspects nothing.
// Not the library's code.
package com.uphyca.stetho_realm;

import android.content.Context;

import com.facebook.stetho.InspectorModulesProvider;

public class RealmInspectorModulesProvider implements InspectorModulesProvider {

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public RealmInspectorModulesProvider build() {
            return new RealmInspectorModulesProvider();
        }
    }
}
