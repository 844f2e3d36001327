/*
 * Tests that a new UserManagement fails to connect with a licence-check message, and that one that
 * never connected still gives a toString.
 */
package at.co.rensator.usermgmt;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.co.rensator.usermgmt.itf.UserMgmtException;

import org.junit.jupiter.api.Test;

class LicenseTest {

	@Test
	void connectingIsRefusedWithoutTheHostsLicenceModule() {
		UserMgmtException ex = assertThrows(UserMgmtException.class,
				() -> new UserManagement().connectRDBMS("org.h2.Driver", "jdbc:h2:mem:licence", "sa", ""));
		boolean refused = false;
		// Scans every cause, as the refusal text may sit on a wrapped exception; String.valueOf
		// turns a null message into text.
		for (Throwable t = ex; t != null; t = t.getCause()) {
			refused |= String.valueOf(t.getMessage()).contains("License check failed");
		}
		assertTrue(refused);
	}

	@Test
	void aUserManagementThatNeverConnectedDescribesItself() {
		assertTrue(new UserManagement().toString().startsWith("UserManagement[version="));
	}
}
