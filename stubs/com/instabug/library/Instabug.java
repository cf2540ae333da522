// Stand-in for Instabug (not served): keeps the enabled state in memory; no report is sent, so user attributes are
// not kept. Not the library's code.
package com.instabug.library;

import android.app.Application;

import com.instabug.library.ui.onboarding.WelcomeMessage;

public class Instabug {

    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }

    public static void setWelcomeMessageState(WelcomeMessage.State state) {
        // No welcome message is ever shown here.
    }

    public static void setUserAttribute(String key, String value) {
    }

    public static void removeUserAttribute(String key) {
    }

    public static class Builder {
        /**
         * The token is dropped; the library's builder uses it to tie reports to the app.
         */
        public Builder(Application application, String token) {
        }

        public Builder setCrashReportingState(Feature.State state) {
            // No crash is reported here, whatever the state.
            return this;
        }

        /** Building starts the SDK, so it is enabled until disable() is called. */
        public void build() {
            enabled = true;
        }
    }
}
