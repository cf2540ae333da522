/*
 * Native getters of bike.smarthalo.app.managers.KeyManager.
 *
 * No key is kept here: each getter returns the environment variable named after it
 * (getAppConsumerToken -> SH_APP_CONSUMER_TOKEN, ...), or an empty string when it is not set.
 */
#include <jni.h>
#include <stdlib.h>

static jstring getSetting(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value != NULL ? value : "");
}

JNIEXPORT jstring JNICALL
Java_bike_smarthalo_app_managers_KeyManager_getAppConsumerToken(JNIEnv *env, jobject thiz) {
    return getSetting(env, "SH_APP_CONSUMER_TOKEN");
}

JNIEXPORT jstring JNICALL
Java_bike_smarthalo_app_managers_KeyManager_getStravaKey(JNIEnv *env, jobject thiz) {
    return getSetting(env, "SH_STRAVA_KEY");
}

JNIEXPORT jstring JNICALL
Java_bike_smarthalo_app_managers_KeyManager_getStravaClientId(JNIEnv *env, jobject thiz) {
    return getSetting(env, "SH_STRAVA_CLIENT_ID");
}

JNIEXPORT jstring JNICALL
Java_bike_smarthalo_app_managers_KeyManager_getValhallaDevKey(JNIEnv *env, jobject thiz) {
    return getSetting(env, "SH_VALHALLA_DEV_KEY");
}

JNIEXPORT jstring JNICALL
Java_bike_smarthalo_app_managers_KeyManager_getValhallaStagingKey(JNIEnv *env, jobject thiz) {
    return getSetting(env, "SH_VALHALLA_STAGING_KEY");
}

JNIEXPORT jstring JNICALL
Java_bike_smarthalo_app_managers_KeyManager_getValhallaProdKey(JNIEnv *env, jobject thiz) {
    return getSetting(env, "SH_VALHALLA_PROD_KEY");
}

JNIEXPORT jstring JNICALL
Java_bike_smarthalo_app_managers_KeyManager_getBarracksKey(JNIEnv *env, jobject thiz) {
    return getSetting(env, "SH_BARRACKS_KEY");
}
