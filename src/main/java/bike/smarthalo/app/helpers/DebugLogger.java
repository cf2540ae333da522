/*
 * Logging wrappers that forward to android.util.Log only when SHBuildConfigHelper reports a
 * development build, and otherwise do nothing. file() additionally appends a timestamped line to
 * smarthalo.log.txt at the root of external storage, creating the file on first use. Each call
 * opens the file, appends one line, and closes it again, so no handle stays open between calls.
 */
package bike.smarthalo.app.helpers;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class DebugLogger {
    /**
     * Every wrapper from here to wtf has the same build check before delegating with the same
     * arguments.
     */
    public static void v(String tag, String msg){if(SHBuildConfigHelper.isDevelopmentBuildConfig())Log.v(tag, msg);}
    public static void d(String tag, String msg){if(SHBuildConfigHelper.isDevelopmentBuildConfig())Log.d(tag, msg);}
    public static void i(String tag, String msg){if(SHBuildConfigHelper.isDevelopmentBuildConfig())Log.i(tag, msg);}
    public static void w(String tag, String msg){if(SHBuildConfigHelper.isDevelopmentBuildConfig())Log.w(tag, msg);}
    public static void e(String tag, String msg){if(SHBuildConfigHelper.isDevelopmentBuildConfig())Log.e(tag, msg);}
    public static void e(String tag, String msg, Throwable tr){if(SHBuildConfigHelper.isDevelopmentBuildConfig())Log.e(tag, msg, tr);}
    public static void wtf(String tag, String msg){if(SHBuildConfigHelper.isDevelopmentBuildConfig())Log.wtf(tag, msg);}
    public static void wtf(String tag, String msg, Throwable tr){if(SHBuildConfigHelper.isDevelopmentBuildConfig())Log.wtf(tag, msg, tr);}

    public static void file(String tag, String msg) {
        if(SHBuildConfigHelper.isDevelopmentBuildConfig()){
            // A null message writes nothing, not even to logcat.
            if (msg != null) {
                final File sdcard = Environment.getExternalStorageDirectory();
                final String dir = sdcard.getAbsolutePath();
                // The storage directory is logged under the tag "TEST" on every call.
                Log.e("TEST", dir);
                final File file = new File(dir, "smarthalo.log.txt");
                // fileCreated means the file exists; if creating it fails or throws, the line is
                // skipped.
                boolean fileCreated = file.exists();
                if (!fileCreated) {
                    try {
                        fileCreated = file.createNewFile();
                    } catch (IOException e) {
                        Log.e("TEST", e.getMessage());
                        e.printStackTrace();
                    }
                }
                if (fileCreated) {
                    // The deprecated Date getters give a zero-based month and a year minus 1900,
                    // with no zero padding; March 5 2020 14:07:09 becomes "5/2/120-14:7:9".
                    final Date date = new Date();
                    final StringBuilder sb = new StringBuilder();
                    sb.append(date.getDate());
                    sb.append("/");
                    sb.append(date.getMonth());
                    sb.append("/");
                    sb.append(date.getYear());
                    sb.append("-");
                    sb.append(date.getHours());
                    sb.append(":");
                    sb.append(date.getMinutes());
                    sb.append(":");
                    sb.append(date.getSeconds());
                    sb.append(" ");
                    sb.append("/");
                    sb.append(tag);
                    sb.append(": ");
                    sb.append(msg);
                    final String logLine = sb.toString();
                    // The assembled line is also mirrored to logcat at debug level under the
                    // caller's tag.
                    Log.d(tag, logLine);
                    try {
                        // The second argument true opens the file in append mode, so earlier lines
                        // are kept; close() flushes the buffered line.
                        final BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));
                        buf.append(logLine);
                        buf.newLine();
                        buf.close();
                    } catch (IOException e) {
                        Log.e("TEST", e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
