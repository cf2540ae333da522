package bike.smarthalo.app.navigation;

import android.location.Location;

import bike.smarthalo.app.models.ClosestPathLocation;
import bike.smarthalo.app.models.NavigationRoute;
import bike.smarthalo.app.models.NavigationStep;
import bike.smarthalo.app.models.PresentationModels.AlternateRouteType;
import bike.smarthalo.app.models.PresentationModels.RouteMarkerLocation;
import bike.smarthalo.app.models.SHLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one marker location per distinct alternate route, preferring a turn point that no other
 * route passes within 5 meters of.
 */
public class RouteTypeMarkersFactory
{
	// Constants
	private static int MAXIMUM_ACCEPTABLE_METERS_FROM_OTHER_PATH = 5;

	/**
	 * Each route is assumed to have at least one step with a non-empty path, since the fallback
	 * reads the middle of the full path.
	 */
	public static List<RouteMarkerLocation> getAcceptableRouteMarkerLocations(ArrayList<NavigationRoute> navRoutes)
	{
		ArrayList<UniqueRouteInfo> uniqueRouteInfos = new ArrayList<>();

		for (NavigationRoute r : navRoutes)
		{
			UniqueRouteInfo uInfo = new UniqueRouteInfo(r);
			for (NavigationStep s : r.getSteps())
			{
				// Consecutive step paths are concatenated as they stand, so a shared point between
				// steps appears twice.
				uInfo.fullPath.addAll(s.getFollowingPath());
			}
			uniqueRouteInfos.add(uInfo);
		}

		// Strip out the duplicate routes
		uniqueRouteInfos = removeDuplicateRoutes(uniqueRouteInfos);

		// Get the initial markers
		List<RouteMarkerLocation> selectedLocations = new ArrayList<>();

		// Build the list
		for (UniqueRouteInfo u : uniqueRouteInfos)
		{
			RouteMarkerLocation rml = new RouteMarkerLocation();
			rml.routeType = u.routeType;
			rml.duplicateRoutes = u.duplicates;

			ArrayList<NavigationStep> uSteps = u.route.getSteps();

			// For each route type, search the steps for an open corner of a turn to use that location for the icon
			// But if that fails, pick the center of the entire path.

			boolean startFromEnd = ((uniqueRouteInfos.indexOf(u) % 2) == 0);
			int stepCount = uSteps.size();
			// With 5 steps the search starts at step 2; with 1 step it starts at step 0.
			int startIndex = stepCount / 2; // Start in the middle of the route
			int incrementor = startFromEnd ? 1 : -1;

			SHLatLng selectedCoord = null;

			// Loop through the steps to find which step will be used for the location and which of the corners of the turn
			// END > START
			for (int i = startIndex; startFromEnd ? i > 0 : i < stepCount; i = startFromEnd ? i - 1 : i + 1)
			{
				NavigationStep step = uSteps.get(i);
				selectedCoord = checkForStepConflicts(step, u, uniqueRouteInfos);

				if (selectedCoord != null)
				{
					break;
				}
			}

			if (selectedCoord == null)
			{
				// START > END
				for (int i = startIndex + incrementor; startFromEnd ? i < stepCount : i > 0; i = startFromEnd ? i + 1: i - 1)
				{
					NavigationStep step = uSteps.get(i);
					selectedCoord = checkForStepConflicts(step, u, uniqueRouteInfos);

					if (selectedCoord != null)
					{
						break;
					}
				}
			}

			if (selectedCoord != null)
			{
				rml.markerLatLng = selectedCoord;
			}
			else
			{
				// No open destination was found, so use the center of the entire path
				int pathCount = u.fullPath.size();
				// With 7 path points this takes index 3.
				rml.markerLatLng = u.fullPath.get(pathCount / 2);
			}

			selectedLocations.add(rml);
		}

		// Return the list
		return selectedLocations;
	}

	/**
	 * Routes count as duplicates when they have the same number of path points and steps and every
	 * step ends at exactly the same coordinate. Later duplicates are removed from the list in
	 * place and recorded on the earliest match.
	 */
	private static ArrayList<UniqueRouteInfo> removeDuplicateRoutes(ArrayList<UniqueRouteInfo> uniqueRouteInfos)
	{
		for (int i = 0; i < uniqueRouteInfos.size(); i++)
		{
			UniqueRouteInfo first = uniqueRouteInfos.get(i);

			// Walking j downward keeps the remaining indices valid after a removal.
			for (int j = uniqueRouteInfos.size() - 1; j > i; j--)
			{
				UniqueRouteInfo second = uniqueRouteInfos.get(j);

				// Detect if they are duplicates
				boolean duplicates = first.fullPath.size() == second.fullPath.size() && first.route.getSteps().size() == second.route.getSteps().size();

				if (duplicates)
				{
					for (int k = 0; k < first.route.getSteps().size(); k++)
					{
						NavigationStep s1 = first.route.getSteps().get(k);
						NavigationStep s2 = second.route.getSteps().get(k);

						ArrayList<SHLatLng> p1s = s1.getFollowingPath();
						ArrayList<SHLatLng> p2s = s2.getFollowingPath();

						// Every step is assumed to have a non-empty path here.
						SHLatLng p1 = p1s.get(p1s.size() - 1);
						SHLatLng p2 = p2s.get(p2s.size() - 1);

						if (p1.latitude != p2.latitude || p1.longitude != p2.longitude)
						{
							duplicates = false;
							break;
						}
					}
				}

				if (duplicates)
				{
					// Mark a duplicate
					first.duplicates.add(second.routeType);

					// Remove the second one from the list
					uniqueRouteInfos.remove(second);
				}
			}
		}

		// Return the update list.
		return uniqueRouteInfos;
	}

	/**
	 * Returns the step's end point if no other route passes near it, else the point nearest the
	 * step's midpoint, else null. Steps with fewer than two points are skipped.
	 */
	private static SHLatLng checkForStepConflicts(NavigationStep step, UniqueRouteInfo currentRoute, List<UniqueRouteInfo> uniqueRouteInfos)
	{
		boolean hasEndNodeConflict, hasCenterNodeConflict;
		hasEndNodeConflict = hasCenterNodeConflict = false;

		ArrayList<SHLatLng> path = step.getFollowingPath();

		if (path.size() < 2)
		{
			return null;
		}

		SHLatLng centerNode = getCenterOfPath(path);
		SHLatLng endNode = path.get(path.size()-1);

		for (UniqueRouteInfo testRoute : uniqueRouteInfos)
		{
			// Routes are compared by type, so another route sharing this type is also skipped.
			if (testRoute.routeType == currentRoute.routeType)
			{
				continue;
			}

			ArrayList<NavigationStep> testSteps = testRoute.route.getSteps();

			// Short-circuiting stops searching for a node once a conflict has been found for it.
			hasEndNodeConflict = hasEndNodeConflict || searchForConflicts(testSteps, endNode);
			hasCenterNodeConflict = hasCenterNodeConflict || searchForConflicts(testSteps, centerNode);

			if (hasEndNodeConflict && hasCenterNodeConflict)
			{
				break;
			}
		}

		if (!hasEndNodeConflict)
		{
			return endNode;
		}
		else if (!hasCenterNodeConflict)
		{
			return centerNode;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Probes steps outward from the middle with a halving stride, moving toward the side whose
	 * path is nearer, until a path lies within 5 meters of the node or the stride rounds to zero.
	 * It is a heuristic and can miss overlaps.
	 */
	private static boolean searchForConflicts(List<NavigationStep> testSteps, SHLatLng node)
	{
		int lastStepIndex = testSteps.size() - 1;
		int searchStepCount = 1;
		int currentStepIndex = testSteps.size() / 2; // Start in the middle of the route.

		Float currentDistance = getPathOverlapDistance(node, testSteps.get(currentStepIndex).getFollowingPath());
		boolean isOverlap = checkForPathOverlap(currentDistance);

		while (isOverlap == false)
		{
			// Determine step count for this round
			searchStepCount++;
			// With lastStepIndex 10 the strides are round(2.5)=3, round(1.25)=1, then 1 again,
			// then 0, which ends the loop.
			int stepCountToNextPosition = (int) Math.round(lastStepIndex / Math.pow(2, searchStepCount));

			if (stepCountToNextPosition == 0)
			{
				// This is as exact as we can get
				break;
			}

			// Set up the nextLowerIndex and nextHigherIndex and check for near matches
			int nextLowerIndex = currentStepIndex - stepCountToNextPosition;
			int nextHigherIndex = currentStepIndex + stepCountToNextPosition;

			Float nextLowerDistance = getPathOverlapDistance(node, testSteps.get(nextLowerIndex).getFollowingPath());
			Float nextHigherDistance = getPathOverlapDistance(node, testSteps.get(nextHigherIndex).getFollowingPath());

			isOverlap = checkForPathOverlap(nextLowerDistance);

			if (isOverlap == false)
			{
				isOverlap = checkForPathOverlap(nextHigherDistance);
			}

			if (isOverlap == false)
			{
				// Figure out which side was closest
				// and reset reset current distance and index
				ClosestPosition closestPosition = findClosestPosition(nextLowerDistance, currentDistance, nextHigherDistance);

				switch (closestPosition)
				{
					case Lower:
						// When the stride is 1, the step two below is also checked before moving
						// down.
						if (stepCountToNextPosition == 1 && currentStepIndex > 1)
						{
							// Do one last check one step past the lower index.
							isOverlap = checkForPathOverlap(getPathOverlapDistance(node, testSteps.get(currentStepIndex - 2).getFollowingPath()));
						}
						currentDistance = nextLowerDistance;
						currentStepIndex = nextLowerIndex;
						break;
					case Upper:
						if (stepCountToNextPosition == 1 && currentStepIndex < (lastStepIndex - 2))
						{
							// Do one last check one step past the higher index.
							isOverlap = checkForPathOverlap(getPathOverlapDistance(node, testSteps.get(currentStepIndex + 2).getFollowingPath()));
						}
						currentDistance = nextHigherDistance;
						currentStepIndex = nextHigherIndex;
						break;
					case Middle:
						// Do nothing.
						break;
				}
			}
		}

		return isOverlap;
	}

	/**
	 * Distances are compared after rounding to whole meters, so a side wins only when it is
	 * strictly nearer than both others. Any null for low or mid leaves the result Middle.
	 */
	private static ClosestPosition findClosestPosition(Float low, Float mid, Float high)
	{
		ClosestPosition result = ClosestPosition.Middle;

		if (low != null && mid != null)
		{
			if (high != null)
			{
				if (Math.round(low) < Math.round(mid) && Math.round(low) < Math.round(high))
				{
					result = ClosestPosition.Lower;
				}
				else if (Math.round(high) < Math.round(mid) && Math.round(high) < Math.round(low))
				{
					result = ClosestPosition.Upper;
				}
			}
			else if (Math.round(low) < Math.round(mid))
			{
				result = ClosestPosition.Lower;
			}
		}
		return result;
	}

	private static boolean checkForPathOverlap(Float distance)
	{
		return (distance != null && distance < MAXIMUM_ACCEPTABLE_METERS_FROM_OTHER_PATH);
	}

	/**
	 * Returns null for paths with fewer than two points, which never counts as an overlap.
	 */
	private static Float getPathOverlapDistance(SHLatLng node, ArrayList<SHLatLng> path)
	{
		Float result = null;

		if (path.size() > 1)
		{
			ClosestPathLocation cpl = new ClosestPathLocation(node.getLocation(), path);
			result = cpl.location.distanceTo(node.getLocation());
		}
		return result;
	}

	/**
	 * Averages the end coordinates and snaps that point onto the path, so the result lies on the
	 * path.
	 */
	private static SHLatLng getCenterOfPath(ArrayList<SHLatLng> path)
	{
		SHLatLng startNode = path.get(0);
		SHLatLng endNode = path.get(path.size() - 1);

		Location testLocation = new Location("");
		testLocation.setLatitude((startNode.latitude + endNode.latitude)/2);
		testLocation.setLongitude((startNode.longitude + endNode.longitude)/2);

		ClosestPathLocation cpl = new ClosestPathLocation(testLocation, path);
		return new SHLatLng(cpl.location);
	}

	private enum ClosestPosition
	{
		Lower, Middle, Upper
	}

	private static class UniqueRouteInfo
	{
		NavigationRoute route;
		AlternateRouteType routeType;
		ArrayList<SHLatLng> fullPath;
		ArrayList<AlternateRouteType> duplicates;

		UniqueRouteInfo(NavigationRoute theRoute)
		{
			fullPath = new ArrayList<>();
			duplicates = new ArrayList<>();

			route = theRoute;
			routeType = theRoute.getRouteType();
		}
	}
}
