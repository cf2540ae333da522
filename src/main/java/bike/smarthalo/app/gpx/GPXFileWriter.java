package bike.smarthalo.app.gpx;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import bike.smarthalo.app.helpers.SHPermissionsHelper;
import bike.smarthalo.app.models.SHRide;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * GPX file writer. Writes GPX files to the external storage.
 * GPX - XML file format.
 */

public class GPXFileWriter {
    /**
     * Log tag used for every error this writer reports.
     */
    public final static String TAG = "GPXFileWriter";

    public final static String GPX_EXTENSION = ".gpx";
    /**
     * Writes a GPX file of the ride by using the given GPXParser.
     * @param ride SHRide
     * @param parser GPXParser
     * @return File, or null if the file could not be written
     */
    public static File writeGPXToFile(SHRide ride, GPXParser parser,
                          @NonNull Context context) {

        // Without storage permissions nothing is written and null is returned.
        if (SHPermissionsHelper.checkPermissions(context, SHPermissionsHelper.storagePermissions)) {
            try {
                final File parentDir = new File(Environment.getExternalStorageDirectory().
                        getAbsolutePath());
                // The file name is the ride timestamp plus the extension, so the same ride always
                // maps to the same path, and deleteTemporaryGPXFile can rebuild it from the
                // timestamp alone.
                final File file = new File(parentDir, ride.getTimestamp()
                        + GPX_EXTENSION);

                // An existing file is removed before writing so an earlier export of the same ride
                // is replaced rather than mixed in.
                if (file.exists()) {
                    // file already exists, we delete it so we don't get duplicated data
                    Log.e(TAG, "GPX file already exists, we delete it first");
                    deleteTemporaryGPXFile(context, ride.getTimestamp());
                }
                parser.writeGPXFromRide(ride, file);
                return file;
            } catch (Exception e) {
                Log.e(TAG, "IOException occurred, cannot parse GPX");
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "Missing file permissions, cannot parse GPX");
        }

        return null;
    }

    /**
     * Deletes the GPX file of the ride with the given timestamp from the external storage.
     *
     * @return boolean value
     */
    public static boolean deleteTemporaryGPXFile(@NonNull Context context, long rideTimestamp) {
        // Without storage permissions the method returns false without touching the file.
        if (SHPermissionsHelper.checkPermissions(context, SHPermissionsHelper.storagePermissions)) {

            try {
                final File parentDir = new File(Environment.getExternalStorageDirectory().
                        getAbsolutePath());
                final File file = new File(parentDir, String.valueOf(rideTimestamp)
                        + GPX_EXTENSION);

                // False is returned both when the file is absent and when deletion fails, so
                // callers cannot tell these apart.
                if (file.exists()) {
                    if (file.delete()) {
                        return true;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "IOException occurred, cannot parse GPX");
            }
        }
        return false;
    }

    /**
     * Observes the GPX file writing of a SHRide.
     *
     * @param ride SHRide
     * @param parser GPXParser
     * @return Single of RideParsingResponse
     */
    public static Single<RideParsingResponse> observeGPXFileFromRide(@NonNull SHRide ride,
                                                                     final GPXParser parser,
                                                                     @NonNull final Context context) {

        // The write runs on the io scheduler and the result is delivered on the main thread; a
        // failed write gives a response with isSuccess false and a null file, not an error.
        return Single.fromCallable(() -> {

            final File generatedFile = writeGPXToFile(ride, parser, context);
            RideParsingResponse response = new RideParsingResponse();
            response.isSuccess = generatedFile != null;
            response.file = generatedFile;

            return response;

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
