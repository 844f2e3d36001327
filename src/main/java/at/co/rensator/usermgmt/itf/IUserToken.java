package at.co.rensator.usermgmt.itf;

import java.util.List;
import java.util.Optional;

/**
 * The token to access the usermanagement data of a user.
 *
 * Provides services like getServices, getLayers, getTables.
 *
 */
public interface IUserToken {

	String getUserId();

	String getUserName();

	IUserLogin getUserLogin();

	List<IGeoService> getServices();

	/**
	 * Returns the services of the user, which do not pass the filter
	 *
	 * @return Subset of getServices()
	 */
	List<IGeoService> getDeniedServices();

	String getUserInfo();

	/**
	 * Sets the active group (if available) for this token.
	 *
	 * @param nameOfActiveGroup to be active
	 */
	void setNameOfActiveGroup(String nameOfActiveGroup);

	List<String> getIdentifiersOfAllGroups();

	/**
	 * Names only; getAllGroups gives the group objects themselves.
	 */
	@Deprecated
	List<String> getNamesOfAllGroups();

	/**
	 * With aggregation this is one group per distinct valid profile, the first group if no profile
	 * is valid, or empty when there are no profiles. Without aggregation it is all groups.
	 */
	@Deprecated
	List<String> getNamesOfGroupsWithDistinctProfiles();

	List<IUserGroup> getAllGroups();

	/**
	 * Same selection as getNamesOfGroupsWithDistinctProfiles, returned as group objects.
	 */
	List<IUserGroup> getGroupsWithDistinctProfiles();

	/**
	 * The projectless token returns an empty string here and for getProjectID.
	 */
	String getProjectName();

	String getProjectID();

	String getProjectDescription();

	String getProjectConfigLocation();

	IGeoLayers getLayers(String serviceName);

	/**
	 * Without aggregation, only the active group's permissions decide which layers are returned.
	 */
	IGeoLayers getLayers(List<String> serviceNames);

	/**
	 * Same active-group rule as getLayers when permissions are not aggregated.
	 */
	IGeoTables getTables(String datasourceName);

	/**
	 * Gets maximum over all services of the usermanagement settings for the
	 * appropriate user-group.
	 */
	IGeoSpatialExtent getFullExtent();

	/**
	 * Gets the usermanagement settings for the appropriate user-group and
	 * specified service name.
	 *
	 * @param serviceName The name of the service.
	 */
	IGeoSpatialExtent getFullExtent(String serviceName);

	/**
	 * Gives maximum over all services of the usermanagement settings for the
	 * appropriate user-group.
	 */
	IGeoSpatialExtent getInitialExtent();

	/**
	 * Gives the usermanagement settings for the appropriate user-group and
	 * specified service name.
	 *
	 * @param serviceName The name of the service.
	 */
	IGeoSpatialExtent getInitialExtent(String serviceName);

	/**
	 * Gives the print-profile defined for the appropriate user-group.
	 */
	IPrintProfile getPrintProfile();

	/**
	 * Gives named print-profile
	 *
	 * @param profileName The effective name of the profile.
	 * @return profile defined for the appropriate user group or null
	 */
	IPrintProfile getPrintProfile(String profileName);

	/**
	 * Gives named print-profile
	 *
	 * @param groupName The name of the group from which's settings the profile
	 * should be searched for.
	 * @param profileName The effective name of the profile.
	 * @return profile defined for the appropriate user group or null
	 */
	IPrintProfile getPrintProfile(String groupName, String profileName);

	/**
	 * Gives the clientID of a named user group
	 *
	 * @param groupName The names of group from which's settings the clientID
	 * should be searched for.
	 * @return the clientID
	 */
	String getClientId(String groupName);

	/**
	 * Gives the clientID of the active user group
	 *
	 * @return the clientID
	 */
	String getClientId();

	/**
	 * Provides information about application profiles that can be assigned to user.
	 *
	 * @return list of application profiles
	 */
	List<IGeoApplicationProfile> getApplicationProfiles();

	/**
	 * Gives application profile.
	 *
	 * @param name of application profile to search for
	 * @return application profile
	 */
	Optional<IGeoApplicationProfile> getApplicationProfile(String name);

	/**
	 * Provides application user roles access flags. A group gets roles. A role has number of access flags.
	 *
	 * @param applicationName Application name.
	 * @return list of access flags
	 */
	List<IGeoApplicationAccessFlag> getRoleAccessFlags(String applicationName);

	/**
	 * Returns all the templates of the user, which do not pass the position
	 * filter.
	 *
	 * @param app application name
	 * @return the denied templates
	 */
	List<IGeoTemplate> getDeniedTemplates(String app);

	/**
	 * Getter
	 *
	 * @return the names
	 */
	List<String> getNamesOfDeniedMapViews();

	/**
	 * Getter
	 *
	 * @return the names
	 */
	List<String> getNamesOfDeniedBasemapViews();

	/**
	 * Provides all user and group properties.
	 *
	 * @return the extended properties
	 */
	IExtendedProperties getExtendedProperties();

	/**
	 * Provides the extended properties for the given name.
	 *
	 * @param name - name to look up the properties for
	 * @return the extended properties
	 */
	IExtendedProperties getExtendedProperties(String name);

	String getNameOfDefaultMapView();

	String getNameOfDefaultMapView(String clientId);

}
