package bike.smarthalo.app.gpx;

import java.io.File;

/**
 * Result of a GPX write; isSuccess is true exactly when file is non-null.
 */
public class RideParsingResponse {
    public boolean isSuccess;
    public File file;
}
