// Stand-in for Stetho's InspectorModulesProvider (Stetho is not served): the type handed to enableWebKitInspector.
// Not the library's code.
package com.facebook.stetho;

/**
 * Empty in this stub; Stetho's interface declares get(), which returns the inspector modules.
 */
public interface InspectorModulesProvider {
}
