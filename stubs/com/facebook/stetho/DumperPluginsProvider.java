// Stand-in for Stetho's DumperPluginsProvider (Stetho is not served): the type handed to enableDumpapp.
// Not the library's code.
package com.facebook.stetho;

/**
 * Empty in this stub; Stetho's interface declares get(), which returns the dumper plugins.
 */
public interface DumperPluginsProvider {
}
