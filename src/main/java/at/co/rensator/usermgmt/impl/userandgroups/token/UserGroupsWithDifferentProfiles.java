/*
 * Builds, at construction, the subset of a user's groups whose profiles are valid and different
 * from each other, logging each decision through a LogChrono. The constructor copies the profile
 * list and immediately runs populate, which has three outcomes. With no profiles at all, the set
 * stays empty and a warning is logged. If no profile is both valid and distinct, only the first
 * source group is kept. Otherwise each surviving profile's group is looked up by id and added.
 */
package at.co.rensator.usermgmt.impl.userandgroups.token;

import at.co.rensator.usermgmt.impl.userandgroups.UserGroups;
import at.co.rensator.usermgmt.impl.userandgroups.profile.DifferentProfilesCollector;
import at.co.rensator.usermgmt.impl.userandgroups.profile.GroupProfile;
import at.co.rensator.usermgmt.util.LogChrono;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

class UserGroupsWithDifferentProfiles extends UserGroups {

	private String userName;
	private String projectName;
	private List<GroupProfile> profiles;
	private UserGroups groups;

	UserGroupsWithDifferentProfiles(
		String userName,
		String projectName,
		List<GroupProfile> profiles,
		UserGroups groups) {
		this.userName = userName;
		this.projectName = projectName;
		// The copy keeps the filtering independent of later changes to the caller's list.
		this.profiles = new ArrayList(profiles);
		this.groups = groups;
		populate();
	}

	private void populate() {
		LogChrono chrono = new LogChrono("Create user groups with different profiles (extents, print profile, etc)");
		try {
			if (profiles.isEmpty()) {
				logNoProfilesWarnung(chrono);
			} else {
				populateGroupsWithValidDifferentProfiles(chrono);
			}
		} finally {
			// Closing in finally ends the log timing even if a lookup throws.
			chrono.close();
		}
	}

	private void populateGroupsWithValidDifferentProfiles(LogChrono chrono) {
		chrono.indent();
		try {
			List<GroupProfile> validProfiles = resolveValidDifferentProfiles(chrono);
			if (validProfiles.isEmpty()) {
				addVeryFirstGroupOnly(chrono);
			} else {
				addAllGroupsFromValidProfiles(chrono, validProfiles);
			}
		} finally {
			// Undoes the indent above, so later log lines return to the outer level even on
			// failure.
			chrono.deindent();
		}
	}

	private void logNoProfilesWarnung(LogChrono chrono) {
		chrono.setWarnLevel();
		chrono.top("No group profiles for the user '" + userName + "'"
			+ ", project '" + projectName + "'");
	}

	private void addVeryFirstGroupOnly(LogChrono chrono) {
		// The first source group is kept, so the order in which groups were added decides which
		// one survives.
		add(groups.get(0));
		chrono.top("No group contains valid profile."
			+ " Keeping the first one: " + groups.get(0).getName());
	}

	private void addAllGroupsFromValidProfiles(LogChrono chrono, List<GroupProfile> validProfiles) {
		for (int i = 0; i < validProfiles.size(); i++) {
			add(groups.getById(validProfiles.get(i).getGroupId()));
		}
		chrono.top("Found valid groups with different profiles: " + getNames().toString());
	}

	private List<GroupProfile> resolveValidDifferentProfiles(LogChrono chrono) {
		// Invalid profiles are logged and dropped first. The valid ones then go through
		// DifferentProfilesCollector, whose result decides which groups are added.
		return profiles.stream().filter(isValid(chrono)).collect(new DifferentProfilesCollector());
	}

	static Predicate<GroupProfile> isValid(LogChrono chrono) {
		return profile -> {
			boolean result = profile.isValid();
			if (!result) {
				chrono.top("Profile is invalid: " + profile);
			}
			return result;
		};
	}

}
