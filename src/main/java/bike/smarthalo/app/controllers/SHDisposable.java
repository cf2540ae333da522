/*
 * Lifecycle contract for controllers: onStart sets up their work and onDispose releases it.
 */
package bike.smarthalo.app.controllers;

public interface SHDisposable {

    void onStart();

    void onDispose();
}
