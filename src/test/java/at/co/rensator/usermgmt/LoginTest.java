/*
 * Exercises the factory's login and directory queries against in-memory H2 databases built by
 * TestDatabase, each opened at a chosen schema version. Every test opens its factory through open,
 * which keeps it in the field so the AfterEach hook can release it. Tests that switch versions
 * release the first factory themselves before reopening.
 */
package at.co.rensator.usermgmt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IUserGroup;
import at.co.rensator.usermgmt.itf.IUserLogin;
import at.co.rensator.usermgmt.itf.IUserToken;
import at.co.rensator.usermgmt.itf.UserMgmtException;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LoginTest {

	private ObjectFactoryDB factory;

	/**
	 * The factory is stored before it is returned because the hook releases only the one held in
	 * the field.
	 */
	private ObjectFactoryDB open(String version) {
		factory = TestDatabase.open(version);
		return factory;
	}

	@AfterEach
	void release() {
		factory.release();
	}

	/**
	 * Sorts a copy, so the checks compare contents without depending on the order the factory
	 * returns.
	 */
	private static List<String> sorted(String[] values) {
		return Arrays.stream(values).sorted().collect(Collectors.toList());
	}

	@Test
	void passwordLoginMatchesTheNameIgnoringCaseAndRefusesAWrongPassword() {
		open(TestDatabase.NEWEST);
		// The stored name is Anna, yet "aNNa" logs in, so the name match ignores case while
		// getUserName returns the stored spelling.
		Login login = factory.getLogin("aNNa", "secret1");
		assertEquals("U1", login.getUserID());
		assertEquals("Anna", login.getUserName());
		// A wrong password and an unknown name both give null, not an exception.
		assertNull(factory.getLogin("Anna", "secret2"));
		assertNull(factory.getLogin("Nobody", "secret1"));
	}

	@Test
	void theHashSchemeFollowsTheDbVersion() {
		// below 10.500 the salt is not read: MD5 only
		open("10.420");
		assertNotNull(factory.getLogin("Bert", "secret2"));
		// Version 10.420 is below 10.500 in its second part (420 < 500), so the user whose
		// password is stored salted cannot log in while the unsalted one can.
		assertNull(factory.getLogin("Anna", "secret1"));
		factory.release();
		// from 10.500 a user with a salt has a salted SHA1 hash, one without keeps MD5
		open("10.500.0.0");
		assertNotNull(factory.getLogin("Anna", "secret1"));
		assertNotNull(factory.getLogin("Bert", "secret2"));
	}

	@Test
	void namesThatSqlParserRejectsAreRefused() {
		open(TestDatabase.NEWEST);
		// Each input holds a quote, a comment marker or an extra keyword. It must raise
		// UserMgmtException, which is distinct from the null returned for an unknown user.
		assertThrows(UserMgmtException.class, () -> factory.getLogin("Anna' --", "secret1"));
		assertThrows(UserMgmtException.class, () -> factory.getLogin("Anna", "x' OR 1=1 --"));
		assertThrows(UserMgmtException.class, () -> factory.getUserId("x DROP TABLE UM_GROUP"));
		// a form feed, and a quote and a comment with a line break between them
		assertThrows(UserMgmtException.class, () -> factory.getUserId("Anna\f"));
		assertThrows(UserMgmtException.class, () -> factory.getUserId("x'\n--"));
	}

	@Test
	void trustedLoginResolvesTheUserByName() {
		open(TestDatabase.NEWEST);
		// as UserManagementDB.login(name) and exists(name) do
		String[] idAndName = factory.getUserId("ANNA");
		assertArrayEquals(new String[] { "U1", "Anna" }, idAndName);
		assertEquals("Anna", factory.getLogin(idAndName[0]).getUserName());
		assertNull(factory.getUserId("Nobody"));
		// The cast selects the single-String overload; a null ID gives null.
		assertNull(factory.getLogin((String) null));
	}

	@Test
	void roleBasedLoginReachesTheProjectsOfTheGroupsAndTheirParents() {
		open(TestDatabase.NEWEST);
		// Only Editors is passed with a guest user name, yet Staff appears in the projectless
		// token's groups, so groups reached from the given one are included too.
		IUserLogin login = factory.getLogin(Arrays.asList("Editors"), "guest");
		assertEquals(Arrays.asList("P1", "P2"), sorted(login.getProjectIDs()));
		assertEquals(Arrays.asList("City", "Region"), sorted(login.getProjectNames()));
		IUserToken token = login.getTokenByProjectName("City");
		assertEquals("P1", token.getProjectID());
		assertEquals("guest", token.getUserName());
		assertNotNull(login.getTokenByProjectID("P2"));
		// P3 exists in the factory-wide listing, but none of these groups reaches it, so there is
		// no token.
		assertNull(login.getTokenByProjectID("P3"));
		assertEquals(Arrays.asList("Editors", "Staff"), login.getProjectlessToken().getNamesOfAllGroups());
	}

	@Test
	void loginGivesTheUsersProjectsGroupsAndTokens() {
		open(TestDatabase.NEWEST);
		Login anna = factory.getLogin("Anna", "secret1");
		assertEquals("Anna of the city", anna.getUserInfo());
		assertEquals(Arrays.asList("P1", "P2"), sorted(anna.getProjectIDs()));
		assertEquals(Arrays.asList("City", "Region"), sorted(anna.getProjectNames()));
		// getAllGroups is compared in this order without sorting. The projectless token adds
		// Staff, which is reached through the user's groups.
		assertEquals(Arrays.asList("Editors", "Viewers"),
				Arrays.stream(anna.getAllGroups()).map(IUserGroup::getName).collect(Collectors.toList()));
		assertEquals("City", anna.getTokenByProjectID("P1").getProjectName());
		assertEquals("P2", anna.getTokenByProjectName("Region").getProjectID());
		assertEquals(Arrays.asList("Editors", "Staff", "Viewers"),
				anna.getProjectlessToken().getNamesOfAllGroups());

		Login bert = factory.getLogin("Bert", "secret2");
		// This user has no token for Region or P3, and an empty ID also gives null.
		assertNull(bert.getTokenByProjectName("Region"));
		assertNull(bert.getTokenByProjectID("P3"));
		assertNull(bert.getTokenByProjectID(""));
	}

	@Test
	void changingThePasswordNeedsTheOldOne() {
		open(TestDatabase.NEWEST);
		Login anna = factory.getLogin("Anna", "secret1");
		// A wrong old password returns false and leaves the stored one in place, since the next
		// call still succeeds with it.
		assertFalse(anna.changePassword("wrong", "n3w"));
		assertTrue(anna.changePassword("secret1", "n3w"));
		assertNotNull(factory.getLogin("Anna", "n3w"));
		assertNull(factory.getLogin("Anna", "secret1"));
	}

	@Test
	void timestampsFirstLoginAndSelfRegistration() {
		open(TestDatabase.NEWEST);
		Login anna = factory.getLogin("Anna", "secret1");
		assertEquals(1700000000L, anna.getPasswordTimestamp());
		assertEquals(1800000000L, anna.getExpirationTimestamp());
		assertEquals(1650000000L, anna.getTermsOfUseAcceptanceTimestamp());
		assertFalse(anna.isFirstLogin());
		assertFalse(anna.isRequiresSelfregistrationConfirmation());
		// The setter reports success and the value is stored: a fresh login reads it back.
		assertTrue(anna.setTermsOfUseAcceptanceTimestamp(1750000000L));
		assertEquals(1750000000L, factory.getLogin("Anna", "secret1").getTermsOfUseAcceptanceTimestamp());

		Login bert = factory.getLogin("Bert", "secret2");
		assertTrue(bert.isFirstLogin());
		assertTrue(bert.isRequiresSelfregistrationConfirmation());
		factory.release();

		// before 10.420 there is no self-registration, before 10.900 no terms-of-use timestamp
		open("10.300");
		assertFalse(factory.getLogin("Bert", "secret2").isRequiresSelfregistrationConfirmation());
		// On this schema the missing timestamp reads as 0 rather than null or an error.
		assertEquals(0L, factory.getLogin("U1").getTermsOfUseAcceptanceTimestamp());
	}

	@Test
	void directoryListings() throws Exception {
		open(TestDatabase.NEWEST);
		// The factory-wide listings include the third project, which no test login reaches.
		assertEquals(Arrays.asList("City", "Hidden", "Region"), sorted(factory.getProjectNames()));
		assertEquals(Arrays.asList("P1", "P2", "P3"), sorted(factory.getProjectIds()));
		assertEquals("City", factory.getProjectName("P1"));
		assertEquals("The city map", factory.getProjectDescription("P1"));
		assertEquals("city.xml", factory.getProjectConfigLocation("P1"));
		assertEquals("P1", factory.getProjectId("City"));
		assertNull(factory.getProjectId("Nowhere"));
		assertEquals(Arrays.asList("Auditors", "Editors", "Staff", "Viewers"), sorted(factory.getGroupNames()));
		// Passing a project ID narrows the group list: Staff is absent for P1.
		assertEquals(Arrays.asList("Auditors", "Editors", "Viewers"), sorted(factory.getGroupNames("P1")));
		assertEquals(Arrays.asList("Anna", "Bert"), sorted(factory.getUserNames()));
		// the version row that resolveDbVersion reads
		ResultSet rs = factory.createStatement().executeQuery("SELECT CONFIGURATION_VALUE FROM UM_CONFIGURATIONITEM "
				+ "WHERE CATEGORY = 'VERSION' AND CONFIGURATION_KEY = 'DBVERSION'");
		assertTrue(rs.next());
		assertEquals(TestDatabase.NEWEST, rs.getString(1));
	}
}
