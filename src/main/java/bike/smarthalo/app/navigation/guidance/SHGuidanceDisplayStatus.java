/*
 * Mutable holder for one guidance display update: the animation to show and those to clear, the
 * mode and turn for this and the next step, progress, bearing, and a flag to advance the current
 * step.
 */
package bike.smarthalo.app.navigation.guidance;

import bike.smarthalo.app.models.NavAngleTurns;
import bike.smarthalo.app.models.NavigationStep;

import java.util.ArrayList;

public class SHGuidanceDisplayStatus
{
	public AnimationType currentType;
	public ArrayList<AnimationType> typesToRemove;

	public NavigationStep.TransportationMode thisMode;
	public NavAngleTurns thisTurn;
	public NavigationStep.TransportationMode nextMode;
	public NavAngleTurns nextTurn;

	public int progress;
	public int bearing;

	public boolean incrementCurrentStep;


	/**
	 * Defaults give an idle state: no animation, cycling for both steps with fresh turns, zero
	 * progress and bearing, no step advance.
	 */
	public SHGuidanceDisplayStatus()
	{
		this.currentType = AnimationType.NONE;
		this.typesToRemove = new ArrayList<>();

		this.thisMode = NavigationStep.TransportationMode.CYCLING;
		this.thisTurn = new NavAngleTurns();
		this.nextMode = NavigationStep.TransportationMode.CYCLING;
		this.nextTurn = new NavAngleTurns();

		this.progress = 0;
		this.bearing = 0;

		this.incrementCurrentStep = false;
	}

	public enum AnimationType
	{
		DESTINATION, U_TURN, ROUNDABOUT, POINTER, ANGLE, NONE
	}
}
