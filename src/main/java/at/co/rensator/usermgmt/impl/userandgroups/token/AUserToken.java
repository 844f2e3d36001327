/*
 * Represents one user's access to one project through that user's groups, and answers queries
 * about it mostly by asking the factory. The constructor loads one profile per group into
 * groupProfiles. Queries about extents, print profile, client id, extended properties and the
 * default map view need an active group, chosen with setNameOfActiveGroup; if none is set,
 * assertSessionGroupIdentifierIsNotEmpty throws. Layers and tables are gathered per group and
 * merged into one result. Denied map views, services, application profiles and layers per service
 * list are built on first use and kept for the life of the token.
 */
package at.co.rensator.usermgmt.impl.userandgroups.token;

import at.co.rensator.usermgmt.UserlessLogin;
import at.co.rensator.usermgmt.cache.ObjectValue;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.impl.applications.UserApplicationProfiles;
import at.co.rensator.usermgmt.impl.layers.GroupLayers;
import at.co.rensator.usermgmt.impl.layers.LayerPermissions;
import at.co.rensator.usermgmt.impl.mapviews.DeniedBasemapViews;
import at.co.rensator.usermgmt.impl.mapviews.DeniedMapViews;
import at.co.rensator.usermgmt.impl.projects.Project;
import at.co.rensator.usermgmt.impl.services.UserServices;
import at.co.rensator.usermgmt.impl.tables.GroupTables;
import at.co.rensator.usermgmt.impl.templates.DeniedTemplates;
import at.co.rensator.usermgmt.impl.userandgroups.NameOfDefaultMapView;
import at.co.rensator.usermgmt.impl.userandgroups.User;
import at.co.rensator.usermgmt.impl.userandgroups.UserGroups;
import at.co.rensator.usermgmt.impl.userandgroups.profile.GroupProfile;
import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.IExtendedProperties;
import at.co.rensator.usermgmt.itf.IGeoApplicationAccessFlag;
import at.co.rensator.usermgmt.itf.IGeoApplicationProfile;
import at.co.rensator.usermgmt.itf.IGeoLayers;
import at.co.rensator.usermgmt.itf.IGeoService;
import at.co.rensator.usermgmt.itf.IGeoSpatialExtent;
import at.co.rensator.usermgmt.itf.IGeoTemplate;
import at.co.rensator.usermgmt.itf.IPrintProfile;
import at.co.rensator.usermgmt.itf.IUserGroup;
import at.co.rensator.usermgmt.itf.IUserLogin;
import at.co.rensator.usermgmt.itf.IUserToken;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.Empty;
import at.co.rensator.usermgmt.util.Log;
import at.co.rensator.usermgmt.util.LogChrono;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public abstract class AUserToken extends ObjectValue implements IUserToken {

	/**
	 * Source of every database lookup. It is protected so that ExtendedPropertiesResolver, in the
	 * same package, can read it directly.
	 */
	protected ObjectFactoryDB factory;

	private final User user;

	private final Project project;

	private final UserGroups userGroups;

	/**
	 * Built on first use with the groups passed to that first call; later calls return it whatever
	 * groups they pass.
	 */
	private UserApplicationProfiles userApplicationProfiles;

	private UserServices userServices;

	/**
	 * Null means not computed yet; getNamesOfDeniedMapViews fills it once and then returns the
	 * same list.
	 */
	private List<String> namesOfDeniedMapViews;

	private List<String> namesOfDeniedBasemapViews;

	/**
	 * Key: Usergroup Identifier, Value: Corresponding Group Profile
	 */
	protected Map<String, GroupProfile> groupProfiles = new LinkedHashMap<>();

	/**
	 * Set to true only after a full loading run in createAndCacheGroupProfiles; nothing shown
	 * resets it.
	 */
	private boolean areGroupProfilesCached;

	/**
	 * The key is serviceNames.toString(), so ["a", "b"] is stored under "[a, b]". Order matters:
	 * ["b", "a"] is a separate entry.
	 */
	private Map<String, GroupLayers> groupLayersByServices = new LinkedHashMap<>();

	/**
	 * A null callerChrono is replaced by a fresh LogChrono. The chrono is closed even if loading the
	 * profiles throws.
	 */
	AUserToken(final ObjectFactoryDB factory, final User user, final Project project, final UserGroups userGroups,
			final String[] clientIds, LogChrono callerChrono) {
		this.factory = factory;
		this.user = user;
		this.project = project;
		this.userGroups = userGroups;
		var chrono = new LogChrono("User");
		if (callerChrono != null) {
			chrono = callerChrono;
		}
		chrono.top("User token initialization, for the user '" + this.user.getName() + "' and project '"
				+ getProjectName() + "'");
		chrono.indent();

		try {
			// The flag is still false during construction, so profiles are always loaded here. An
			// override of createAndCacheGroupProfiles in a subclass runs before that subclass's
			// own field initializers, as Java always orders it.
			if (!areGroupProfilesCached()) {
				createAndCacheGroupProfiles();
			}
		} finally {
			chrono.close();
		}
	}

	private boolean areGroupProfilesCached() {
		return areGroupProfilesCached;
	}

	/**
	 * Asks the factory for one profile per group. Groups whose profile is null are skipped, so
	 * groupProfiles can hold fewer entries than there are groups. Entries are keyed by group id,
	 * in the order the groups are iterated.
	 */
	protected void createAndCacheGroupProfiles() {
		if (areGroupProfilesCached()) {
			return;
		}

		var chrono = new LogChrono("Caching group profiles of " + toString());
		for (IUserGroup userGroup : userGroups) {
			var groupProfile = factory.getGroupProfile(chrono, project.getIdentifier(), userGroup.getId());
			if (groupProfile != null) {
				groupProfiles.put(userGroup.getId(), groupProfile);
			}
		}
		chrono.close();

		// Set only after the loop. If the factory throws, the flag stays false and the next call
		// loads again, and put overwrites the entries already stored.
		areGroupProfilesCached = true;
	}

	@Override
	public void setNameOfActiveGroup(String name) {
		// The name is turned into a group identifier. An unknown name only logs at debug level and
		// keeps the previous active group.
		var identifier = userGroups.getGroupIdentifier(name);
		if (Empty.is(identifier)) {
			if (Log.UM.isDebugEnabled()) {
				Log.UM.debug(String.format(
						"User group '%s' cannot be set as the active group for the project '%s', because is not one of the groups '%s' having rights on this project.",
						name, project.getName(), userGroups.getNames()));
			}
			return;
		}
		userGroups.setIdentifierOfActiveGroup(identifier);
	}

	@Override
	public String getProjectID() {
		return project.getIdentifier();
	}

	@Override
	public String getProjectName() {
		return project.getName();
	}

	@Override
	public String getProjectDescription() {
		// Loaded from the factory on first call, then kept in the project object.
		if (project.isNotSetYetDescription()) {
			project.setDescription(factory.getProjectDescription(project.getIdentifier()));
		}
		return project.getDescription();
	}

	@Override
	public String getProjectConfigLocation() {
		if (project.isNotSetYetConfigFileLocation()) {
			project.setConfigFileLocation(factory.getProjectConfigLocation(project.getIdentifier()));
		}
		return project.getConfigFileLocation();
	}

	@Override
	synchronized public List<String> getNamesOfDeniedMapViews() {
		if (namesOfDeniedMapViews == null) {
			namesOfDeniedMapViews = new DeniedMapViews(this).getDeniedItems();
		}
		return namesOfDeniedMapViews;
	}

	@Override
	public List<String> getNamesOfDeniedBasemapViews() {
		if (namesOfDeniedBasemapViews == null) {
			namesOfDeniedBasemapViews = new DeniedBasemapViews(this).getDeniedItems();
		}
		return namesOfDeniedBasemapViews;
	}

	/**
	 * An empty service list returns a placeholder with a dummy id and does not touch the cache.
	 * Otherwise each group's layers are fetched, groups without layers are skipped, and the
	 * HashSet drops results that are equal to one already added.
	 */
	protected IGeoLayers getLayers(List<String> serviceNames, UserGroups userGroups) {
		if (Empty.is(serviceNames)) {
			return new GroupLayers("dummy_group_identifier", null);
		}

		if (groupLayersByServices.get(serviceNames.toString()) != null) {
			return groupLayersByServices.get(serviceNames.toString());
		}

		Set<GroupLayers> uniqueGroupLayers = Collections.synchronizedSet(new HashSet<>());

		for (IUserGroup userGroup : userGroups) {
			var layersByGroupAndService = factory.getLayers(project.getIdentifier(), userGroup.getId(), serviceNames);

			if (layersByGroupAndService == null)
				continue;

			layersByGroupAndService.getLayerCount();
			uniqueGroupLayers.add(layersByGroupAndService);
		}

		if (uniqueGroupLayers.isEmpty()) {
			// The placeholder takes the first group id from the token's own userGroups field, not
			// from the parameter, or the dummy id when there are no groups. This result is not
			// cached, so the next call queries the factory again.
			return new GroupLayers(this.userGroups.isEmpty() ? "dummy_group_identifier" : this.userGroups.get(0).getId(), null);
		}

		GroupLayers result;
		// A single result is used and cached as it is. With several, the others are merged into a
		// clone of the first, so the fetched object is not the one changed. HashSet order decides
		// which result is cloned.
		if (uniqueGroupLayers.size() == 1) {
			result = uniqueGroupLayers.iterator().next();
		} else {
			var groupLayersIterator = uniqueGroupLayers.iterator();
			var mergedGroupLayers = (GroupLayers) groupLayersIterator.next().clone();
			while (groupLayersIterator.hasNext()) {
				mergedGroupLayers.merge(groupLayersIterator.next());
			}
			result = mergedGroupLayers;
		}

		// aggregate the layer permissions of the result
		LayerPermissions.aggregate(result);

		// The cached value has already been through LayerPermissions.aggregate, so a cache hit
		// returns it without aggregating again.
		groupLayersByServices.put(serviceNames.toString(), result);

		return result;
	}

	@Override
	synchronized public IGeoLayers getLayers(String serviceName) {
		// An empty name returns null rather than a placeholder. A single name is wrapped in a
		// list, so "roads" is cached under "[roads]".
		if (Empty.is(serviceName)) {
			return null;
		}
		return this.getLayers(Arrays.asList(serviceName));
	}

	@Override
	synchronized public IGeoLayers getLayers(List<String> serviceNames) {
		return this.getLayers(serviceNames, userGroups);
	}

	@Override
	public IGeoSpatialExtent getFullExtent() {
		// Loads the profiles if needed, then throws UserMgmtException if no active group is set.
		// Returns null when the active group has no profile.
		if (!areGroupProfilesCached()) {
			createAndCacheGroupProfiles();
		}
		assertSessionGroupIdentifierIsNotEmpty();
		final GroupProfile activeGroupProfile = getGroupProfileOfActiveGroup();
		return activeGroupProfile == null ? null : activeGroupProfile.getFullExtent();
	}

	@Override
	public IGeoSpatialExtent getInitialExtent() {
		// Same order of steps as getFullExtent: load profiles if needed, require an active group,
		// then return null when that group has no profile.
		if (!areGroupProfilesCached()) {
			createAndCacheGroupProfiles();
		}
		assertSessionGroupIdentifierIsNotEmpty();
		final GroupProfile activeGroupProfile = getGroupProfileOfActiveGroup();
		return activeGroupProfile == null ? null : activeGroupProfile.getInitialExtent();
	}

	@Override
	public IPrintProfile getPrintProfile() {
		if (!areGroupProfilesCached()) {
			createAndCacheGroupProfiles();
		}
		assertSessionGroupIdentifierIsNotEmpty();
		final GroupProfile activeGroupProfile = getGroupProfileOfActiveGroup();
		return activeGroupProfile == null ? null : activeGroupProfile.getPrintProfile();
	}

	@Override
	public IPrintProfile getPrintProfile(String printId) {
		// printId is ignored; the active group's print profile is returned.
		return getPrintProfile();
	}

	@Override
	public String getClientId(String groupId) {
		// Any exception is logged and turned into null, so a caller cannot tell a missing client
		// id from a failed lookup.
		try {
			return factory.getGroupClientId(groupId);
		} catch (Exception ex) {
			Log.UM.error("Client id could not be resolved: " + ex);
			return null;
		}
	}

	@Override
	public String getClientId() {
		assertSessionGroupIdentifierIsNotEmpty();
		return getClientId(userGroups.getIdentifierOfActiveGroup());
	}

	@Override
	public Optional<IGeoApplicationProfile> getApplicationProfile(String groupName) {
		return getUserApplicationProfiles(getUserGroups()).getProfile(groupName);
	}

	protected UserApplicationProfiles getUserApplicationProfiles(UserGroups groups) {
		if (userApplicationProfiles == null) {
			userApplicationProfiles = new UserApplicationProfiles(this, groups);
		}
		return userApplicationProfiles;
	}

	@Override
	public List<IGeoApplicationProfile> getApplicationProfiles() {
		return getUserApplicationProfiles(getUserGroups()).getProfiles();
	}

	@Override
	public IGeoSpatialExtent getFullExtent(String userGroupIdOrName) {
		if (groupProfiles == null) {
			return null;
		}

		// The argument is tried first as a profile key, that is an id. If that finds nothing, it
		// is read as a group name, resolved to its identifier, and looked up again. Unlike
		// getFullExtent(), this does not load profiles or require an active group.
		var groupProfile = groupProfiles.get(userGroupIdOrName);
		if (groupProfile == null && userGroups.getGroupIdentifier(userGroupIdOrName) != null) {
			groupProfile = groupProfiles.get(userGroups.getGroupIdentifier(userGroupIdOrName));
		}

		if (groupProfile == null) {
			return null;
		}

		try {
			return groupProfile.getFullExtent();
		} catch (UserMgmtException ex) {
			Log.UM.error(String.format("FAILED :: getting full extent of group %s: %s", userGroupIdOrName, ex));
			return null;
		}
	}

	public String getIdentifierOfActiveGroup() {
		return this.userGroups.getIdentifierOfActiveGroup();
	}

	@Override
	public List<String> getIdentifiersOfAllGroups() {
		// Returns null for a user without groups, whereas getAllGroups returns an empty list.
		if (userGroups.isEmpty()) {
			return null;
		}
		return userGroups.getIdentifiers();
	}

	@Override
	public List<String> getNamesOfAllGroups() {
		if (userGroups.isEmpty()) {
			return null;
		}
		return userGroups.getNames();
	}

	@Override
	public List<IUserGroup> getAllGroups() {
		if (userGroups.isEmpty()) {
			return new ArrayList<>();
		}
		// Copies the groups into a new list on each call.
		return StreamSupport.stream(userGroups.spliterator(), false).collect(Collectors.toList());
	}

	@Override
	public IGeoSpatialExtent getInitialExtent(String userGroupIdOrName) {
		if (groupProfiles.isEmpty()) {
			return null;
		}

		IGeoSpatialExtent mapExtent = null;
		var groupProfile = groupProfiles.get(userGroupIdOrName);
		if (groupProfile == null && userGroups.getGroupIdentifier(userGroupIdOrName) != null) {
			groupProfile = groupProfiles.get(userGroups.getGroupIdentifier(userGroupIdOrName));
		}

		if (groupProfile == null) {
			return null;
		}

		try {
			mapExtent = groupProfile.getInitialExtent();
		} catch (UserMgmtException ex) {
			Log.UM.error(String.format("FAILED :: getting initial extent of group %s: %s", userGroupIdOrName, ex));
		}
		return mapExtent;
	}

	@Override
	public IPrintProfile getPrintProfile(String printId, String userGroupId) {
		if (groupProfiles.isEmpty()) {
			return null;
		}

		// Only a group identifier is accepted here, with no lookup by name as the extent methods
		// have. printId is ignored.
		var groupProfile = groupProfiles.get(userGroupId);
		if (groupProfile == null) {
			return null;
		}
		return groupProfile.getPrintProfile();
	}

	@Override
	public String getUserInfo() {
		// Fetched lazily. If the factory returns null, it is fetched again on every call.
		if (user.getAdditionalInfo() == null) {
			user.setAdditionalInfo(factory.getUserInfo(user.getIdentifier()));
		}
		return user.getAdditionalInfo();
	}

	@Override
	final public String getUserId() {
		return user.getIdentifier();
	}

	@Override
	final public String getUserName() {
		return user.getName();
	}

	@Override
	final public IUserLogin getUserLogin() {
		// For the userless login the login is found by the group names and the user name. With no
		// groups, getNamesOfAllGroups passes null.
		if (user.getIdentifier().equals(UserlessLogin.USER_ID)) {
			return factory.getLogin(getNamesOfAllGroups(), user.getName());
		}
		return factory.getLogin(user.getIdentifier());
	}

	@Override
	final public List<IGeoTemplate> getDeniedTemplates(String serviceName) {
		// Built anew on each call; denied templates are not cached.
		return new DeniedTemplates(this, serviceName).getDeniedItems();
	}

	@Override
	synchronized public GroupTables getTables(String datasourceName) {
		return getTables(datasourceName, userGroups);
	}

	/**
	 * Unlike getLayers, tables are not cached, and null results from the factory are added to the
	 * set.
	 */
	protected GroupTables getTables(String datasourceName, UserGroups userGroups) {
		if (userGroups.isEmpty()) {
			return new GroupTables("dummy_group_identifier", null);
		}

		Set<GroupTables> uniqueGroupTables = Collections.synchronizedSet(new HashSet<>());
		for (IUserGroup userGroup : userGroups) {
			uniqueGroupTables.add(factory.getTables(datasourceName, userGroup.getId()));
		}
		if (uniqueGroupTables.isEmpty()) {
			return new GroupTables(userGroups.get(0).getId(), null);
		}

		GroupTables result;
		if (uniqueGroupTables.size() == 1) {
			result = uniqueGroupTables.iterator().next();
		} else {
			var groupTablesIterator = uniqueGroupTables.iterator();
			var mergedGroupTables = (GroupTables) groupTablesIterator.next().clone();
			while (groupTablesIterator.hasNext()) {
				mergedGroupTables.merge(groupTablesIterator.next());
			}
			result = mergedGroupTables;
		}
		// Covers a set holding only null. Example: one group whose factory lookup returns null
		// gives the set {null} and a null result, so a placeholder with that group's id is
		// returned.
		if (result == null) {
			return new GroupTables(userGroups.get(0).getId(), null);
		}
		return result;
	}

	@Override
	public IExtendedProperties getExtendedProperties() {
		assertSessionGroupIdentifierIsNotEmpty();
		return getExtendedProperties(userGroups.getIdentifierOfActiveGroup());
	}

	@Override
	public IExtendedProperties getExtendedProperties(String groupId) {
		return ExtendedPropertiesResolver.resolve(groupId, this);
	}

	/**
	 * Returns null when the active group had no profile loaded.
	 */
	private GroupProfile getGroupProfileOfActiveGroup() {
		assertSessionGroupIdentifierIsNotEmpty();
		// active group is always given (i.e. non-null) as a consequence of session
		// rules/methods
		return groupProfiles.get(userGroups.getIdentifierOfActiveGroup());
	}

	@Override
	public String getNameOfDefaultMapView() {
		return new NameOfDefaultMapView(this).of(getGroupProfileOfActiveGroup());
	}

	@Override
	public String getNameOfDefaultMapView(String usergroupName) {
		// Takes a group name, which is resolved to an identifier before the profile lookup.
		return new NameOfDefaultMapView(this).of(groupProfiles.get(userGroups.getGroupIdentifier(usergroupName)));
	}

	@Override
	public List<IGeoApplicationAccessFlag> getRoleAccessFlags(String applicationName) {
		return getUserApplicationProfiles(getUserGroups()).getRoleAccessFlags(applicationName);
	}

	private UserServices getUserServices() {
		if (userServices == null) {
			userServices = new UserServices(this);
		}
		return userServices;
	}

	@Override
	synchronized public List<IGeoService> getServices() {
		return getUserServices().getServices();
	}

	@Override
	synchronized public List<IGeoService> getDeniedServices() {
		return getUserServices().getDeniedServices();
	}

	protected void assertSessionGroupIdentifierIsNotEmpty() {
		// UserMgmtException is thrown here without a throws clause. Its error code
		// USER_WITHOUT_GROUP marks this case for callers.
		if (userGroups.isNotSetYetIdentifierOfActiveGroup()) {
			throw new UserMgmtException(
					"CODE ASSERTION: Active group of the user was not set using current session! Required when querying various properties of the user!",
					EUserMgmtErrorCode.USER_WITHOUT_GROUP);
		}
	}

	protected UserGroups getUserGroups() {
		return this.userGroups;
	}

	protected boolean hasNoGroupProfiles() {
		return this.groupProfiles.isEmpty();
	}

	protected List<GroupProfile> getGroupProfiles() {
		// Returns a new list in load order; the profile objects in it are the same ones held in
		// groupProfiles.
		return groupProfiles.values().stream().collect(Collectors.toList());
	}

	public ObjectFactoryDB getObjectFactory() {
		return factory;
	}

	@Override
	public String toString() {
		// The result has the form "project: P, user: (U), group: G(g1)". The ")" before each group
		// closes the user part, so with no groups the user part stays unclosed. Without a project
		// the text starts with ", user: ".
		var sb = new StringBuilder();

		if (this.project != null)
			sb.append("project: ").append(this.project.toString());
		
		sb.append(", user: ").append("(").append(this.user.toString());
		
		for (IUserGroup userGroup : this.userGroups) {
			sb.append("), group: ").append(userGroup.getName()).append("(").append(userGroup.getId()).append(")");
		}

		return sb.toString();
	}
}
