/*
 * Native bearing logic of bike.smarthalo.app.managers.GuidanceManager, used by SHGuidanceSystem.
 *
 * Each location update that has moved far enough from the last accepted one gives the bearing of
 * that move. Two short histories of these bearings are kept:
 *  - the current bearing, cleared at each step change (clearCurrentBearing), so the heading from
 *    before a turn is not used after it;
 *  - the as-the-crow-flies bearing, a longer history kept for the whole session
 *    (clearAllBearingData clears both, and the last location).
 * A bearing is the circular mean of its history, in degrees from north in (-180, 180] like
 * android.location.Location.bearingTo, or NO_BEARING (999) while its history is empty.
 */
#include <jni.h>
#include <math.h>

#define NO_BEARING 999
#define CURRENT_HISTORY_SIZE 3
#define AS_THE_CROW_FLIES_HISTORY_SIZE 5
/* A move must be at least MIN_MOVE_METERS, and at least the fix accuracy up to
 * MAX_MOVE_METERS, to count: shorter moves are mostly GPS noise. */
#define MIN_MOVE_METERS 5.0
#define MAX_MOVE_METERS 25.0
#define EARTH_RADIUS_METERS 6371000.0
#define DEG_TO_RAD (M_PI / 180.0)
#define RAD_TO_DEG (180.0 / M_PI)

typedef struct {
    double bearings[AS_THE_CROW_FLIES_HISTORY_SIZE];
    int size;  /* capacity used, at most AS_THE_CROW_FLIES_HISTORY_SIZE */
    int count;
    int next;
} BearingHistory;

static BearingHistory currentHistory = {{0}, CURRENT_HISTORY_SIZE, 0, 0};
static BearingHistory asTheCrowFliesHistory = {{0}, AS_THE_CROW_FLIES_HISTORY_SIZE, 0, 0};
static int hasLastLocation = 0;
static double lastLatitude;
static double lastLongitude;

static void clearHistory(BearingHistory *history) {
    history->count = 0;
    history->next = 0;
}

static void addBearing(BearingHistory *history, double bearing) {
    history->bearings[history->next] = bearing;
    history->next = (history->next + 1) % history->size;
    if (history->count < history->size) {
        history->count++;
    }
}

/* Circular mean, so that e.g. 170 and -170 average to 180 and not 0. */
static int getBearing(const BearingHistory *history) {
    double sumSin = 0.0;
    double sumCos = 0.0;
    int i;

    if (history->count == 0) {
        return NO_BEARING;
    }
    for (i = 0; i < history->count; i++) {
        sumSin += sin(history->bearings[i] * DEG_TO_RAD);
        sumCos += cos(history->bearings[i] * DEG_TO_RAD);
    }
    return (int) lround(atan2(sumSin, sumCos) * RAD_TO_DEG);
}

/* Great-circle (haversine) distance in metres. */
static double distanceBetween(double lat1, double lon1, double lat2, double lon2) {
    double dLat = (lat2 - lat1) * DEG_TO_RAD;
    double dLon = (lon2 - lon1) * DEG_TO_RAD;
    double a = sin(dLat / 2) * sin(dLat / 2)
               + cos(lat1 * DEG_TO_RAD) * cos(lat2 * DEG_TO_RAD) * sin(dLon / 2) * sin(dLon / 2);
    return 2 * EARTH_RADIUS_METERS * atan2(sqrt(a), sqrt(1 - a));
}

/* Initial great-circle bearing from the first point to the second, in degrees in (-180, 180]. */
static double bearingBetween(double lat1, double lon1, double lat2, double lon2) {
    double phi1 = lat1 * DEG_TO_RAD;
    double phi2 = lat2 * DEG_TO_RAD;
    double dLon = (lon2 - lon1) * DEG_TO_RAD;
    double y = sin(dLon) * cos(phi2);
    double x = cos(phi1) * sin(phi2) - sin(phi1) * cos(phi2) * cos(dLon);
    return atan2(y, x) * RAD_TO_DEG;
}

JNIEXPORT jint JNICALL
Java_bike_smarthalo_app_managers_GuidanceManager_getAsTheCrowFliesBearing(JNIEnv *env, jobject thiz) {
    return getBearing(&asTheCrowFliesHistory);
}

JNIEXPORT jint JNICALL
Java_bike_smarthalo_app_managers_GuidanceManager_getCurrentBearing(JNIEnv *env, jobject thiz) {
    return getBearing(&currentHistory);
}

JNIEXPORT void JNICALL
Java_bike_smarthalo_app_managers_GuidanceManager_clearAllBearingData(JNIEnv *env, jobject thiz) {
    clearHistory(&currentHistory);
    clearHistory(&asTheCrowFliesHistory);
    hasLastLocation = 0;
}

JNIEXPORT void JNICALL
Java_bike_smarthalo_app_managers_GuidanceManager_clearCurrentBearing(JNIEnv *env, jobject thiz) {
    clearHistory(&currentHistory);
}

/*
 * Takes the rider's new location; the last argument is the accuracy of that fix in metres (the
 * caller passes Location.getAccuracy()).
 */
JNIEXPORT void JNICALL
Java_bike_smarthalo_app_managers_GuidanceManager_updateBearing(JNIEnv *env, jobject thiz,
                                                               jdouble latitude, jdouble longitude,
                                                               jint accuracy) {
    double minMove;
    double bearing;

    if (!hasLastLocation) {
        lastLatitude = latitude;
        lastLongitude = longitude;
        hasLastLocation = 1;
        return;
    }

    minMove = accuracy > MIN_MOVE_METERS ? accuracy : MIN_MOVE_METERS;
    if (minMove > MAX_MOVE_METERS) {
        minMove = MAX_MOVE_METERS;
    }
    /* Too short a move keeps the last location, so slow moves add up until they count. */
    if (distanceBetween(lastLatitude, lastLongitude, latitude, longitude) < minMove) {
        return;
    }

    bearing = bearingBetween(lastLatitude, lastLongitude, latitude, longitude);
    addBearing(&currentHistory, bearing);
    addBearing(&asTheCrowFliesHistory, bearing);
    lastLatitude = latitude;
    lastLongitude = longitude;
}
