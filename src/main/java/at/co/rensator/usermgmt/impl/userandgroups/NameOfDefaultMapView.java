/*
 * Resolves the name of a group profile's map view for the holder of a user token. The result is an
 * empty string when the profile or its map view is missing, when the name is empty, when the token
 * lists the name among its denied map views, or when the lookup throws UserMgmtException. The
 * method of handles null input and errors, and getNameOfMapView checks the name against the
 * token's denied list.
 */
package at.co.rensator.usermgmt.impl.userandgroups;

import at.co.rensator.usermgmt.impl.mapviews.MapView;
import at.co.rensator.usermgmt.impl.userandgroups.profile.GroupProfile;
import at.co.rensator.usermgmt.impl.userandgroups.token.AUserToken;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.Empty;
import at.co.rensator.usermgmt.util.Log;

public class NameOfDefaultMapView
{
    // =====================================================================================================================

    private AUserToken token;

    // =====================================================================================================================

    public NameOfDefaultMapView(AUserToken token)
    {
        this.token = token;
    }

    // =====================================================================================================================

    public String of(GroupProfile profile)
    {
        MapView mapView = profile != null ? profile.getMapView() : null;
        if (mapView == null)
            return "";

        try
        {
            return getNameOfMapView(mapView);
        }
        catch (UserMgmtException ex)
        {
            // The error is logged and not propagated, so callers get an empty string instead of an
            // exception.
            Log.UM.error(ex);
            return "";
        }
    }

    private String getNameOfMapView(MapView mapView)
    {
        String result = mapView.getName();

        if (Empty.is(result))
            return "";

        // The match is exact and case-sensitive, so a denied entry "Base" does not block a map
        // view named "base".
        for (String deniedName : token.getNamesOfDeniedMapViews())
        {
            if (result.equals(deniedName))
            {
                Log.UM.debug("the configured default map view '" + result + "' is denied");
                return "";
            }
        }

        return result;
    }
}
