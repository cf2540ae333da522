// Stand-in for Instabug's WelcomeMessage (not served): the welcome message state. Not the library's code.
package com.instabug.library.ui.onboarding;

public class WelcomeMessage {

    public enum State {
        /**
         * Only DISABLED here; the library's State also has LIVE and BETA.
         */
        DISABLED
    }
}
