// Stand-in for the R class of Instabug's package (not served). In a build with the library its ids are merged with the
// app's, so the one id the app reads through it is the app's own id. Not the library's code.
package com.instabug.all;

public final class R {

    public static final class id {
        public static final int progressBar = bike.smarthalo.app.R.id.progressBar;
    }
}
