/*
 * Checks, by counting open H2 sessions, that each JDBC connection SGISConnection replaces after a
 * failed probe is closed.
 */
package at.co.rensator.usermgmt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import at.co.rensator.usermgmt.util.LogChrono;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class SGISConnectionTest {

	@Test
	void aConnectionReplacedAfterAFailedProbeIsClosed() throws Exception {
		// the database lacks the probe table UM_APP_PROFILE, so each statement reconnects
		SGISConnection connection = new SGISConnection(new LogChrono("probe"), "org.h2.Driver",
				"jdbc:h2:mem:probe;DB_CLOSE_DELAY=-1", "sa", "", null);
		connection.createStatement().close();
		connection.createStatement().close();
		try (Statement statement = connection.createStatement();
				ResultSet sessions = statement.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) {
			sessions.next();
			// One session means only the current connection is still open after the reconnects.
			assertEquals(1, sessions.getInt(1));
		} finally {
			// DB_CLOSE_DELAY=-1 keeps the in-memory database alive across closed connections, so
			// SHUTDOWN is needed to drop it.
			connection.createStatement().execute("SHUTDOWN");
		}
	}
}
