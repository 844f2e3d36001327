package at.co.rensator.usermgmt;

import at.co.rensator.usermgmt.cache.config.CachingBean;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.util.LogChrono;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * An in-memory H2 database made of the shipped schema and the test data, and the factory that
 * UserManagementDB.connectRdbms builds on it behind its licence check.
 */
public final class TestDatabase {

	public static final String NEWEST = "10.900.0.0";

	private static int count;

	private TestDatabase() {
	}

	/**
	 * The UserManagementDB handed to the factory. It reports the version under test, as
	 * resolveDbVersion would have read it when connecting.
	 */
	private static final class VersionedUserManagementDB extends UserManagementDB {
		private final String version;

		VersionedUserManagementDB(String version) {
			this.version = version;
		}

		@Override
		public String getDbVersion() {
			return version;
		}
	}

	public static ObjectFactoryDB open(String dbVersion, CachingBean caching) {
		LogChrono chrono = new LogChrono("test database");
		String url = "jdbc:h2:mem:um" + (++count) + ";INIT=RUNSCRIPT FROM 'classpath:usermgmt/schema.sql'"
				+ "\\;RUNSCRIPT FROM 'classpath:testdata.sql'";
		SGISConnection connection = new SGISConnection(chrono, "org.h2.Driver", url, "sa", "", null);
		return new ObjectFactoryDB(new VersionedUserManagementDB(dbVersion), chrono, connection, caching);
	}

	public static ObjectFactoryDB open(String dbVersion) {
		return open(dbVersion, null);
	}

	public static ObjectFactoryDB open() {
		return open(NEWEST);
	}

	/** Changes the test data of the factory's database. */
	public static void execute(ObjectFactoryDB factory, String sql) throws SQLException {
		try (Statement statement = factory.createStatement()) {
			statement.execute(sql);
		}
	}
}
