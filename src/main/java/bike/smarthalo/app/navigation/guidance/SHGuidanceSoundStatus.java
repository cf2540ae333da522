/*
 * Five guidance sound states, with NONE standing for no sound.
 */
package bike.smarthalo.app.navigation.guidance;

public enum SHGuidanceSoundStatus
{
	RETURN_TO_PATH, PROGRESS, TURN_NOW, DESTINATION, NONE
}
