/*
 * Map-view check for GroupProfileSimilarity. Profiles differ only when both have a non-empty map
 * view and the view names differ ignoring case.
 */
package at.co.rensator.usermgmt.impl.userandgroups.profile.similarity;

import at.co.rensator.usermgmt.impl.userandgroups.profile.GroupProfile;
import at.co.rensator.usermgmt.util.Empty;

import java.util.function.Predicate;

class MapViewSimilarity
{
    // =====================================================================================================================

    private MapViewSimilarity()
    {
    }

    // =====================================================================================================================

    public static Predicate<GroupProfile> isDifferent(GroupProfile o)
    {
        return p -> {
            if (Empty.is(p.getMapView()) || Empty.is(o.getMapView()))
                return false;

            // Only the names are compared, so two map views with the same name count as similar
            // whatever else they contain.
            return !p.getMapView().getName().equalsIgnoreCase(o.getMapView().getName());
        };
    }
}
