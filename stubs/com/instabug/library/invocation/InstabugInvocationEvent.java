// Stand-in for Instabug's invocation events (not served): the gestures that would open a bug report. Not the library's code.
package com.instabug.library.invocation;

public enum InstabugInvocationEvent {
    /**
     * Only SHAKE here; the library's enum also has NONE, FLOATING_BUTTON and SCREENSHOT, among
     * others.
     */
    SHAKE
}
