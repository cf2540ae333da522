// Stand-in for Instabug (not served): keeps the enabled state and the user attributes in memory; no report is sent.
// Not the library's code.
package com.instabug.library;

import android.app.Application;

import com.instabug.library.ui.onboarding.WelcomeMessage;

import java.util.HashMap;
import java.util.Map;

public class Instabug {

    private static boolean enabled;
    private static final Map<String, String> userAttributes = new HashMap<>();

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
        userAttributes.put(key, value);
    }

    public static void removeUserAttribute(String key) {
        userAttributes.remove(key);
    }

    public static class Builder {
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
