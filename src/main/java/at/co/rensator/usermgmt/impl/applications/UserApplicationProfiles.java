/*
 * Loads, when constructed, the application profile of each of a user's groups and answers
 * questions about them, chiefly which access flags the user gets for a named application. The
 * constructor asks the token's object factory for a group-to-profile-ID map and then fetches each
 * profile, timing both under one LogChrono. getRoleAccessFlags walks from profiles to roles, keeps
 * one role per ID, keeps only the roles whose application name matches exactly, and concatenates
 * their access flags.
 */
package at.co.rensator.usermgmt.impl.applications;

import at.co.rensator.usermgmt.impl.userandgroups.UserGroups;
import at.co.rensator.usermgmt.impl.userandgroups.token.AUserToken;
import at.co.rensator.usermgmt.itf.IGeoApplication;
import at.co.rensator.usermgmt.itf.IGeoApplicationAccessFlag;
import at.co.rensator.usermgmt.itf.IGeoApplicationProfile;
import at.co.rensator.usermgmt.itf.IGeoApplicationRole;
import at.co.rensator.usermgmt.itf.IUserGroup;
import at.co.rensator.usermgmt.util.LogChrono;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class UserApplicationProfiles {

	/**
	 * Keyed by group object, so lookups rely on IUserGroup equality; getProfile matches by group
	 * name instead.
	 */
	private Map<IUserGroup, IGeoApplicationProfile> profiles = new HashMap<IUserGroup, IGeoApplicationProfile>();

	public UserApplicationProfiles(final AUserToken userToken,
			final UserGroups userGroups) {
		final LogChrono chrono = new LogChrono("Application profiles for the user " + userToken.getUserId());
		chrono.indent();
		try {
			fetchProfiles(userToken, getProfileIds(userToken, userGroups, chrono), chrono);
		} finally {
			// Closed in finally so the timing ends even when a lookup throws.
			chrono.close();
		}
	}

	private static Map<IUserGroup, String> getProfileIds(final AUserToken userToken,
			final UserGroups userGroups, final LogChrono chrono) {
		return userToken.getObjectFactory().getApplicationProfileIds(
				userToken.getUserName(),
				userToken.getProjectName(),
				userGroups, chrono);
	}

	private void fetchProfiles(final AUserToken userToken, final Map<IUserGroup, String> profileIds, final LogChrono chrono) {
		// Keyed by group, so each group holds one profile. Two groups may map to the same profile.
		// The factory gives null when no group has a profile; then there are none.
		if(profileIds == null) return;
		for(final Map.Entry<IUserGroup, String> entry : profileIds.entrySet()) profiles.put(entry.getKey(),
				userToken.getObjectFactory().getApplicationProfile(
						entry.getValue(), chrono));
	}

	// ----- access -----

	public List<IGeoApplicationProfile> getProfiles() {
		// A copy of the values, so a profile shared by two groups appears twice here.
		return new ArrayList<IGeoApplicationProfile>(profiles.values());
	}

	public Optional<IGeoApplicationProfile> getProfile(final String groupName) {
		// Case-insensitive name match; if several groups share a name, HashMap iteration order
		// decides which one wins. The Optional is empty when no name matches, or when the matching
		// group's stored profile is null.
		return profiles
				.keySet()
				.stream()
				.filter(g -> g.getName().equalsIgnoreCase(groupName))
				.findFirst()
				.map(profiles::get);
	}

	// ----- roles -----

	public List<IGeoApplicationAccessFlag> getRoleAccessFlags(final String applicationName) {
		final LogChrono chrono = new LogChrono(applicationName + " roles of " + toString());
		try {
			return getAccessFlagsForRoles(
					filterRolesByApplication(
							applicationName,
							getRolesById(chrono),
							chrono),
					chrono);
		} finally {
			chrono.close();
		}
	}

	private HashMap<String, ApplicationRole> getRolesById(final LogChrono chrono) {
		// Keyed by role ID, so a role granted by several profiles is kept once and its flags are
		// not collected twice; the cast assumes every role a profile returns is an
		// ApplicationRole.
		final HashMap<String, ApplicationRole> result = new HashMap<>();
		for(final IGeoApplicationProfile profile : getProfiles()) {
			chrono.top("Getting roles for profile: " + profile.getName());
			for(final IGeoApplicationRole role : getProfileRoles(profile))
				result.put(role.getID(), (ApplicationRole) role);
		}
		return result;
	}

	private static List<IGeoApplicationRole> getProfileRoles(final IGeoApplicationProfile profile) {
		return profile.getRoles();
	}

	private static List<ApplicationRole> filterRolesByApplication(final String applicationName, final HashMap<String, ApplicationRole> rolesById, final LogChrono chrono) {
		chrono.top("Filtering the roles by application...");
		final List<ApplicationRole> result = new ArrayList<>();
		for(final ApplicationRole role : rolesById.values()) {
			// A role whose application is not found belongs to no application.
			final IGeoApplication application = getApplication(role, chrono);
			// Exact, case-sensitive name comparison, unlike the group match in getProfile.
			// Example: with roles R1 of application Maps and R2 of Editor, the name Maps keeps
			// only R1.
			if(application != null && applicationName.equals(application.getName())) result.add(role);
		}
		chrono.top("Found these roles for the application '" + applicationName + "' : " + result.toString());
		return result;
	}

	private static IGeoApplication getApplication(final IGeoApplicationRole role, final LogChrono chrono) {
		// Prefers the timed overload so the application lookup is recorded in the caller's chrono.
		return role instanceof ApplicationRole
				? ((ApplicationRole) role).getApplication(chrono)
				: role.getApplication();
	}

	private static List<IGeoApplicationAccessFlag> getAccessFlagsForRoles(final List<ApplicationRole> roles, final LogChrono chrono) {
		chrono.top("Getting access flags for the roles...");
		final List<IGeoApplicationAccessFlag> result = new ArrayList<>();
		for(final ApplicationRole role : roles) {
			chrono.top("Getting flags for the role: " + role.getName());
			// Flags are appended role by role without deduplication, so a flag held by two roles
			// appears twice.
			result.addAll(role.getAccessFlags(chrono));
		}
		chrono.top("Found the access flags " + result.toString());
		return result;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(profiles);
		return sb.toString();
	}

}
