/*
 * Describes a group's settings within a project: print profile, full extent, an optional initial
 * extent, client id, map view, and properties keyed by EGroupProperty. Project and group ids are
 * normalized with Util.toNullSafeString when the profile is built, while the client id is
 * normalized only when read. The static isDifferent exposes GroupProfileSimilarity's combined
 * check. isValid requires a print profile and a full extent, and both are also read by the
 * similarity checks.
 */
package at.co.rensator.usermgmt.impl.userandgroups.profile;

import at.co.rensator.usermgmt.cache.ObjectValue;
import at.co.rensator.usermgmt.impl.filtering.SpatialExtent;
import at.co.rensator.usermgmt.impl.mapviews.MapView;
import at.co.rensator.usermgmt.impl.printprofile.PrintProfile;
import at.co.rensator.usermgmt.impl.userandgroups.profile.similarity.GroupProfileSimilarity;
import at.co.rensator.usermgmt.itf.EGroupProperty;
import at.co.rensator.usermgmt.util.Empty;
import at.co.rensator.usermgmt.util.Util;

import java.util.EnumMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

public class GroupProfile extends ObjectValue
{
    // =====================================================================================================================

    private String projectId;

    /**
     * Set only by the constructor and never compared by the similarity checks.
     */
    private String groupId;
    /**
     * Required for isValid. PrintProfileSimilarity calls its getters directly.
     */
    private PrintProfile printProfile;
    /**
     * Required for isValid, and compared with a tolerance by ExtentSimilarity.
     */
    private SpatialExtent fullExtent;

    /** Optional. */
    private SpatialExtent initExtent;

    /** Optional. */
    private String clientId;

    /** Optional. */
    private MapView mapView;

    /** Mapping of property key to property value. */
    private Map<EGroupProperty, String> properties;

    // =====================================================================================================================

    public GroupProfile(String projectId, String groupId, PrintProfile printProfile, SpatialExtent fullExtent)
    {
        // ProjectSimilarity calls equalsIgnoreCase on getProjectId(), so this normalized value
        // must not be null.
        this.projectId = Util.toNullSafeString(projectId);
        this.groupId = Util.toNullSafeString(groupId);
        this.printProfile = printProfile;
        this.fullExtent = fullExtent;
    }

    // =====================================================================================================================

    public String getProjectId()
    {
        return projectId;
    }

    /**
     * Gets the group identifier.
     */
    public String getGroupId()
    {
        return this.groupId;
    }

    public PrintProfile getPrintProfile()
    {
        return this.printProfile;
    }

    public SpatialExtent getFullExtent()
    {
        return this.fullExtent;
    }

    public SpatialExtent getInitialExtent()
    {
        return this.initExtent;
    }

    public void setInitialExtent(SpatialExtent value)
    {
        this.initExtent = value;
    }

    public String getClientId()
    {
        // The raw value, which may be null, is stored and shown by toString. Only this getter
        // normalizes it.
        return Util.toNullSafeString(clientId);
    }

    public void setClientId(String value)
    {
        this.clientId = value;
    }

    public MapView getMapView()
    {
        return mapView;
    }

    public void setMapView(MapView value)
    {
        mapView = value;
    }

    public Map<EGroupProperty, String> getProperties()
    {
        // When no properties have been set, each call returns a new empty EnumMap, so writes to it
        // are lost. After setProperties, the stored map itself is returned and writes persist.
        return (properties == null) ? new EnumMap<EGroupProperty, String>(EGroupProperty.class) : properties;
    }

    public void setProperties(Map<EGroupProperty, String> properties)
    {
        // Copies into a TreeMap so later changes to the caller's map have no effect. Keys end up
        // sorted by enum order. A null argument throws NullPointerException.
        this.properties = new TreeMap<EGroupProperty, String>(properties);
    }

    public static Predicate<GroupProfile> isDifferent(GroupProfile other)
    {
        return GroupProfileSimilarity.isDifferent(other);
    }

    public boolean isValid()
    {
        // Both values must be non-empty. The initial extent, client id, map view and properties
        // are optional.
        return !Empty.is(this.printProfile) && !Empty.is(this.fullExtent);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("id: ").append(this.groupId);
        sb.append(", client id: ").append(this.clientId);
        sb.append(", full extent: ").append(this.fullExtent);
        sb.append(", init extent: ").append(this.initExtent);
        sb.append(", print profile: ").append(this.printProfile);
        sb.append(", map view: ").append(this.mapView);
        sb.append(", other properties: ").append(this.properties);
        return sb.toString();
    }
}
