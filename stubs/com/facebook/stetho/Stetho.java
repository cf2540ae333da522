// Stand-in for Stetho (not served): the initializer chain is accepted and initialize() only logs; no debug bridge opens.
// Not the library's code.
package com.facebook.stetho;

import android.content.Context;
import android.util.Log;

public class Stetho {

    public static InitializerBuilder newInitializerBuilder(Context context) {
        return new InitializerBuilder();
    }

    public static DumperPluginsProvider defaultDumperPluginsProvider(Context context) {
        // Holds no plugins, unlike Stetho's default set of dumper plugins.
        return new DumperPluginsProvider() {
        };
    }

    public static void initialize(Initializer initializer) {
        Log.i("Stetho", "stand-in: no inspector is served");
    }

    public static class Initializer {
        private Initializer() {
        }
    }

    public static class InitializerBuilder {
        private InitializerBuilder() {
        }

        /**
         * The provider is dropped here, while Stetho keeps it to serve dumpapp.
         */
        public InitializerBuilder enableDumpapp(DumperPluginsProvider provider) {
            return this;
        }

        public InitializerBuilder enableWebKitInspector(InspectorModulesProvider provider) {
            return this;
        }

        public Initializer build() {
            return new Initializer();
        }
    }
}
