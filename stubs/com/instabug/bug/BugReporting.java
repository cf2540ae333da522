// Stand-in for Instabug's BugReporting (not served): there is no bug-report screen here, so invocation events are
// accepted and ignored. Not the library's code.
package com.instabug.bug;

import com.instabug.library.invocation.InstabugInvocationEvent;

public class BugReporting {

    public static void setInvocationEvents(InstabugInvocationEvent... events) {
    }
}
