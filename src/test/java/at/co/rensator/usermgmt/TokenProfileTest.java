/*
 * Checks the group-dependent profile of a City token: extents, print profiles, default map views,
 * client IDs, application profiles with role access flags, extended properties, and project and
 * user data. Several getters use the active group, which must first be set on the token and must
 * be one of its groups; others take a group name or ID. Tests change the aggregation mode and the
 * test data, which affects no other test, since each gets its own database from the field
 * initializer.
 */
package at.co.rensator.usermgmt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.EAggregationOfUserGroups;
import at.co.rensator.usermgmt.itf.EGroupProperty;
import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.EUserProperty;
import at.co.rensator.usermgmt.itf.IExtendedProperties;
import at.co.rensator.usermgmt.itf.IGeoApplicationAccessFlag;
import at.co.rensator.usermgmt.itf.IGeoApplicationProfile;
import at.co.rensator.usermgmt.itf.IGeoSpatialExtent;
import at.co.rensator.usermgmt.itf.IPrintProfile;
import at.co.rensator.usermgmt.itf.IUserToken;
import at.co.rensator.usermgmt.itf.UserMgmtException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class TokenProfileTest {

	private ObjectFactoryDB factory = TestDatabase.open();

	@AfterEach
	void release() {
		factory.release();
	}

	/**
	 * Logs in afresh on each call, so the token reflects data changed earlier in the test.
	 */
	private IUserToken anna() {
		return factory.getLogin("Anna", "secret1").getTokenByProjectName("City");
	}

	/**
	 * Compares all four bounds in one list, so a failure shows the whole extent.
	 */
	private static void assertExtent(double minX, double minY, double maxX, double maxY, IGeoSpatialExtent extent) {
		assertEquals(Arrays.asList(minX, minY, maxX, maxY),
				Arrays.asList(extent.getMinX(), extent.getMinY(), extent.getMaxX(), extent.getMaxY()));
	}

	/**
	 * Passes only if the call throws UserMgmtException with the USER_WITHOUT_GROUP code; any other
	 * exception type or code fails.
	 */
	private static void assertWithoutActiveGroup(Executable call) {
		assertTrue(assertThrows(UserMgmtException.class, call).isCode(EUserMgmtErrorCode.USER_WITHOUT_GROUP));
	}

	@Test
	void theActiveGroupMustBeOneOfTheTokensGroups() {
		IUserToken anna = anna();
		// No active group is set yet, so each of these getters throws.
		assertWithoutActiveGroup(anna::getFullExtent);
		assertWithoutActiveGroup(anna::getPrintProfile);
		assertWithoutActiveGroup(anna::getClientId);
		assertWithoutActiveGroup(anna::getExtendedProperties);
		anna.setNameOfActiveGroup("Staff");
		// Staff belongs to the projectless token but not to this City token, so it does not count
		// as an active group.
		assertWithoutActiveGroup(anna::getInitialExtent);
		// Lower-case "editors" is accepted, so the active group name is matched without regard to
		// case.
		anna.setNameOfActiveGroup("editors");
		assertEquals("C1", anna.getClientId());
	}

	@Test
	void extentsOfTheActiveAndOfANamedGroup() throws Exception {
		IUserToken anna = anna();
		anna.setNameOfActiveGroup("Editors");
		assertExtent(0, 0, 100, 100, anna.getFullExtent());
		assertExtent(10, 10, 20, 20, anna.getInitialExtent());
		assertExtent(0, 0, 50, 50, anna.getFullExtent("Viewers"));
		// A group may be given by name or by ID: Viewers and G_VIEW give the same extent.
		assertExtent(0, 0, 50, 50, anna.getFullExtent("G_VIEW"));
		assertNull(anna.getInitialExtent("Viewers"));
		// A missing extent and a group outside the token both give null here, whereas the
		// active-group getters throw.
		assertNull(anna.getFullExtent("Staff"));
		// a filter with an unset bound gives no extent
		TestDatabase.execute(factory, "UPDATE UM_FILTER SET MINX = NULL WHERE ID = 'F_INIT_E'");
		// anna logs in again, so the extent is read after the update.
		assertNull(anna().getInitialExtent("Editors"));
	}

	@Test
	void printProfilesWithTheirProperties() {
		IUserToken anna = anna();
		anna.setNameOfActiveGroup("Editors");
		IPrintProfile editors = anna.getPrintProfile();
		assertEquals("Main St 1", editors.getAddress());
		assertEquals("City map", editors.getMapTitle());
		assertEquals(Map.of("PAPER", "A4"), editors.getProperties());
		// The two-argument form with null first and the group ID second gives the Viewers profile:
		// an empty address, not null, and no properties.
		IPrintProfile viewers = anna.getPrintProfile(null, "G_VIEW");
		assertEquals("", viewers.getAddress());
		assertTrue(viewers.getProperties().isEmpty());
	}

	@Test
	void theDefaultMapViewIsEmptyWhenItIsDenied() {
		IUserToken anna = anna();
		anna.setNameOfActiveGroup("Viewers");
		// An empty string, not null, comes back for Viewers; naming Editors gives that group's
		// view.
		assertEquals("", anna.getNameOfDefaultMapView());
		assertEquals("Overview", anna.getNameOfDefaultMapView("Editors"));
	}

	@Test
	void groupsAndGroupsWithDistinctProfiles() {
		IUserToken anna = anna();
		assertEquals(Arrays.asList("G_EDIT", "G_VIEW"), anna.getIdentifiersOfAllGroups());
		assertEquals(Arrays.asList("Editors", "Viewers"), anna.getNamesOfAllGroups());
		assertEquals(Arrays.asList("Editors", "Viewers"), anna.getNamesOfGroupsWithDistinctProfiles());

		// Auditors and Viewers differ only where one of them has no value: one is kept, and the
		// other takes over the initial extent it lacked
		IUserToken bert = factory.getLogin("Bert", "secret2").getTokenByProjectName("City");
		assertEquals(Arrays.asList("Auditors", "Viewers"), bert.getNamesOfAllGroups());
		// Only the first of the two groups is kept as distinct.
		assertEquals(Arrays.asList("Auditors"), bert.getNamesOfGroupsWithDistinctProfiles());
		assertEquals("Auditors", bert.getGroupsWithDistinctProfiles().get(0).getName());
		// Viewers alone have no initial extent (null for Anna's token), so 1,1,5,5 is the extent
		// it takes over.
		assertExtent(1, 1, 5, 5, bert.getInitialExtent("Viewers"));

		factory.getUserManagementInstance()
				.setAggregationOfUserGroups(EAggregationOfUserGroups.USE_ONLY_CURRENT_ACTIVE_USER_GROUP);
		bert = factory.getLogin("Bert", "secret2").getTokenByProjectName("City");
		// With only the active group used, profiles are not merged and both groups are listed.
		assertEquals(Arrays.asList("Auditors", "Viewers"), bert.getNamesOfGroupsWithDistinctProfiles());
	}

	@Test
	void clientIdOfAGroup() {
		assertEquals("C2", anna().getClientId("G_VIEW"));
		// G_STAFF is not a group of the City token, so the result is null.
		assertNull(anna().getClientId("G_STAFF"));
	}

	@Test
	void applicationProfilesAndTheAccessFlagsOfTheirRoles() throws Exception {
		IUserToken anna = anna();
		assertEquals(Arrays.asList("Editing", "Viewing"),
				anna.getApplicationProfiles().stream().map(IGeoApplicationProfile::getName).sorted().collect(Collectors.toList()));
		assertEquals("Viewing", anna.getApplicationProfile("viewers").get().getName());
		List<IGeoApplicationAccessFlag> flags = anna.getRoleAccessFlags("Viewer app");
		// PRINT appears twice, so flags from several roles are collected as a list that keeps
		// duplicates.
		assertEquals(Arrays.asList("EDIT", "PRINT", "PRINT"),
				flags.stream().map(IGeoApplicationAccessFlag::getName).sorted().collect(Collectors.toList()));
		assertTrue(anna.getRoleAccessFlags("Other app").isEmpty());
		assertEquals(2, factory.getLogin("Anna", "secret1").getProjectlessToken().getApplicationProfiles().size());
		// groups without any application profile
		assertTrue(factory.getLogin(Arrays.asList("Staff"), "guest").getProjectlessToken().getApplicationProfiles().isEmpty());

		factory.getUserManagementInstance()
				.setAggregationOfUserGroups(EAggregationOfUserGroups.USE_ONLY_CURRENT_ACTIVE_USER_GROUP);
		IUserToken viewer = anna();
		viewer.setNameOfActiveGroup("Viewers");
		flags = viewer.getRoleAccessFlags("Viewer app");
		// Only the Viewers group's roles count, so one of the three flags remains.
		assertEquals(1, flags.size());
		assertEquals("may print", flags.get(0).getDescription());

		// a role that belongs to no application
		TestDatabase.execute(factory, "INSERT INTO UM_APP_ROLE (ID, NAME) VALUES ('R3', 'loose role')");
		TestDatabase.execute(factory, "INSERT INTO UM_APP_PROFILE_ROLE (PROFILE_ID, ROLE_ID) VALUES ('AP_VIEW', 'R3')");
		viewer = anna();
		viewer.setNameOfActiveGroup("Viewers");
		// The new role has no application, so it adds no flag for Viewer app and the lookup still
		// works.
		assertEquals(1, viewer.getRoleAccessFlags("Viewer app").size());
	}

	@Test
	void extendedPropertiesOfTheUserAndOfTheActiveOrAGivenGroup() {
		IUserToken anna = anna();
		anna.setNameOfActiveGroup("Editors");
		IExtendedProperties properties = anna.getExtendedProperties();
		// One properties object mixes the active group's properties with the user's own.
		assertEquals("ACME", properties.get(EGroupProperty.GROUP_COMPANY));
		assertEquals("anna@example.org", properties.get(EUserProperty.USER_EMAIL));
		assertEquals("0664", properties.get(EUserProperty.USER_MOBILEPHONE));
		assertEquals("Guests Ltd", anna.getExtendedProperties("G_VIEW").get(EGroupProperty.GROUP_COMPANY));
	}

	@Test
	void theUserPropertiesFollowTheDbVersion() {
		assertEquals(Arrays.asList("anna_a", null, "111"), userProperties("10.230.0.0"));
		assertEquals(Arrays.asList("anna_a", "0664", "111"), userProperties("10.230.0.2"));
		assertEquals(Arrays.asList(null, null, "111"), userProperties("10.230.0.1"));
		assertEquals(Arrays.asList(null, null, "111"), userProperties("10.220"));
	}

	private List<String> userProperties(String version) {
		// The old factory is released before it is replaced, since the hook releases only the last
		// one.
		factory.release();
		factory = TestDatabase.open(version);
		Map<EUserProperty, String> properties = factory.getUserProperties("U1");
		return Arrays.asList(properties.get(EUserProperty.USER_ASSOCIATED_LOGIN),
				properties.get(EUserProperty.USER_MOBILEPHONE), properties.get(EUserProperty.USER_PHONE));
	}

	@Test
	void projectAndUserOfTheToken() {
		IUserToken anna = anna();
		assertEquals("P1", anna.getProjectID());
		assertEquals("City", anna.getProjectName());
		assertEquals("The city map", anna.getProjectDescription());
		assertEquals("city.xml", anna.getProjectConfigLocation());
		assertEquals("U1", anna.getUserId());
		assertEquals("Anna", anna.getUserName());
		assertEquals("Anna of the city", anna.getUserInfo());
		assertEquals("U1", anna.getUserLogin().getUserID());

		IUserToken projectless = factory.getLogin("Anna", "secret1").getProjectlessToken();
		// The projectless token has an empty project ID, not null, yet still carries the user info
		// and group client IDs.
		assertEquals("", projectless.getProjectID());
		assertEquals("Anna of the city", projectless.getUserInfo());
		assertEquals("C1", projectless.getClientId("G_EDIT"));

		IUserToken roleBased = factory.getLogin(Arrays.asList("Viewers"), "guest").getTokenByProjectID("P1");
		// A role-based login keeps the given user name, and its login lists only the project
		// Viewers reach, P1.
		assertEquals("guest", roleBased.getUserName());
		assertEquals(Arrays.asList("P1"), Arrays.asList(roleBased.getUserLogin().getProjectIDs()));
	}
}
