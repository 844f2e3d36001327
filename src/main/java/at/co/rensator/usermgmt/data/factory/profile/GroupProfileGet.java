/*
 * Loads the group profile for one project and group pair, returning the copy held in the shared
 * ObjectCache when there is one. On a cache miss it runs the project config query and turns the
 * first row's four columns into a print profile, a spatial extent, an initial extent and a map
 * view through sub-queries. It then adds the group's client id and the given properties, and
 * caches the result. Timing goes into the caller's LogChrono as an indented section, or into a new
 * chronometer that is logged when the call ends.
 */
package at.co.rensator.usermgmt.data.factory.profile;

import at.co.rensator.usermgmt.SGISConnection;
import at.co.rensator.usermgmt.cache.ObjectCache;
import at.co.rensator.usermgmt.cache.objkey.GroupProfileKey;
import at.co.rensator.usermgmt.cache.objkey.ObjectKeyException;
import at.co.rensator.usermgmt.cache.objkey.ObjectKeyFactory;
import at.co.rensator.usermgmt.data.factory.AObjectFactoryMethod;
import at.co.rensator.usermgmt.data.factory.GroupClientIdGet;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.factory.StatementFactory;
import at.co.rensator.usermgmt.data.factory.printprofile.PrintProfileGet;
import at.co.rensator.usermgmt.data.query.filter.SpatialExtentQuery;
import at.co.rensator.usermgmt.data.query.mapviews.MapViewQuery;
import at.co.rensator.usermgmt.impl.userandgroups.profile.GroupProfile;
import at.co.rensator.usermgmt.itf.EGroupProperty;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.LogChrono;
import at.co.rensator.usermgmt.util.SqlUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

public class GroupProfileGet extends AObjectFactoryMethod<GroupProfile> {

	// factory is in case we need to execute sub-queries
	private final ObjectFactoryDB factory;

	private final String projectId;
	private final String groupId;
	private Map<EGroupProperty, String> groupProperties;
	private final ObjectCache cache;
	// the chronometer we got from the outside (possibly null) to keep track of somebody else's last
	// header
	private final LogChrono chrono;

	/**
	 * cache and chrono may be null: a null cache turns off both lookup and storing, and a null
	 * chrono makes execute create and log its own chronometer.
	 */
	public GroupProfileGet(ObjectFactoryDB factory, SGISConnection conn, String projectId,
			String groupId, Map<EGroupProperty, String> groupProperties, ObjectCache cache,
			LogChrono chrono) {
		super(conn);
		this.factory = factory;
		this.projectId = projectId;
		this.groupId = groupId;
		this.groupProperties = groupProperties;
		this.cache = cache;
		this.chrono = chrono;
	}

	@Override
	public GroupProfile execute() {
		if (this.projectId == null || this.groupId == null) {
			return null;
		}
		// Let's poke the configs
		Object result = null;
		GroupProfileKey key = null;
		if (this.cache != null) {
			try {
				// Key creation sits outside the try below, so its failure reaches the caller as
				// this UserMgmtException without going through sqlQueryFailed.
				key = ObjectKeyFactory.createGroupProfileKey(this.projectId, this.groupId);
			} catch (ObjectKeyException ex) {
				throw new UserMgmtException(String.format("Creating group profile key failed: %s", ex),
						ex);
			}
			// A cache hit returns at once, so neither the database nor any chronometer is touched.
			if ((result = this.cache.getObject(key)) != null) {
				return (GroupProfile) result;
			}
		}
		// Nothing in cache, go get an update
		Statement stmt = null;
		ResultSet rs = null;
		LogChrono chrono = this.chrono;
		String msg = "group profile for the project " + this.projectId + " and the group "
				+ this.groupId;
		// Only a chronometer created here is logged at the end; a borrowed one gets an indented
		// section that the finally block closes again with deindent.
		if (chrono == null) {
			chrono = new LogChrono(msg);
		} else {
			chrono.top(msg);
			chrono.indent();
		}
		try {
			stmt = getConnection().createStatement();
			String query = StatementFactory.getProjectConfig(this.projectId, this.groupId);
			chrono.top(query);
			rs = stmt.executeQuery(query);
			// No row means no config for this group, so the profile gets a null print profile and
			// a null spatial extent. It is still cached below, so later calls for the same pair
			// skip the query.
			if (!rs.next()) {
				SqlUtil.close(stmt, rs);
				// Nulling rs means the finally block is not handed a result set that has already
				// been closed.
				rs = null;
				result = new GroupProfile(this.projectId, this.groupId, null, null);
				chrono.top("No group profile defined");
			} else {
				// Columns are read by position: 1 is the print profile id, 2 the spatial extent, 3
				// the initial extent and 4 the map view. Each value goes through forceString
				// before its sub-query.
				result = new GroupProfile(this.projectId, this.groupId,
						new PrintProfileGet(getConnection(), SqlUtil.forceString(rs.getString(1)),
								this.cache).execute(),
						new SpatialExtentQuery(this.factory, SqlUtil.forceString(rs.getString(2))).execute());
				((GroupProfile) result)
						.setClientId(new GroupClientIdGet(getConnection(), this.groupId, chrono).execute());
				((GroupProfile) result).setInitialExtent(
						new SpatialExtentQuery(this.factory, SqlUtil.forceString(rs.getString(3)))
								.execute());
				((GroupProfile) result)
						.setMapView(new MapViewQuery(this.factory, SqlUtil.forceString(rs.getString(4))).execute());
				((GroupProfile) result).setProperties(this.groupProperties);
				chrono.top("Group profile: " + result.toString());
			}
			if (this.cache != null) {
				this.cache.addObject(key, result);
			}
		} catch (SQLException | UserMgmtException ex) {
			throw SqlUtil.sqlQueryFailed(ex, chrono, "Failed to get the group profile");
		} finally {
			if (this.chrono == null) {
				chrono.log();
			} else {
				chrono.deindent();
			}
			SqlUtil.close(stmt, rs);
		}
		return (GroupProfile) result;
	}
}
