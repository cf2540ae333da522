// Stand-in for Instabug's Feature (not served): the feature state used when building Instabug. Not the library's code.
package com.instabug.library;

public class Feature {

    public enum State {
        /**
         * Only DISABLED here; the library's Feature.State also has ENABLED.
         */
        DISABLED
    }
}
