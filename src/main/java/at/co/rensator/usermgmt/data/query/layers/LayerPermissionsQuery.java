/*
 * Loads the layers of one named service together with the permissions one group holds on each,
 * turning every result row into a Layer. The constructor creates the chrono and stores the service
 * name and group id. execute builds the statement from them, and the parseResultSet override fills
 * the list that execute returns. The statement selects fifteen columns: six layer fields followed
 * by nine permission fields. The Layer constructor receives them in that same order.
 */
package at.co.rensator.usermgmt.data.query.layers;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldLayer;
import at.co.rensator.usermgmt.data.model.EFieldLayerPermission;
import at.co.rensator.usermgmt.data.model.EFieldService;
import at.co.rensator.usermgmt.data.query.AJdbcQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.impl.layers.Layer;
import at.co.rensator.usermgmt.util.LogChrono;
import at.co.rensator.usermgmt.util.SqlParser;
import at.co.rensator.usermgmt.util.SqlUtil;
import at.co.rensator.usermgmt.util.Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LayerPermissionsQuery extends AJdbcQuery {

	private List<Layer> result;
	private LogChrono chrono;
	private final String serviceName;
	private final String groupId;

	public LayerPermissionsQuery(final ObjectFactoryDB factory, final String serviceName, final String groupId) {
		super(factory);
		this.chrono = new LogChrono("Layers of the service  '" + serviceName + "' for the group '" + groupId + "'");
		this.serviceName = serviceName;
		this.groupId = groupId;
		// A name rejected by SqlParser.isValid is only logged; construction continues, and the
		// name still goes into the statement.
		if (!SqlParser.isValid(serviceName)) {
			this.chrono.top("The service name '" + serviceName + "' may be an invalid SQL parameter");
		}
	}

	@Override protected LogChrono getChrono() {
		return this.chrono;
	}

	public List<Layer> execute() {
		executeSql(buildSqlStatement());
		return this.result;
	}

	@Override protected void parseResultSet(final ResultSet rs) throws SQLException {
		this.result = new ArrayList<>();
		while (rs.next()) {
			// Columns 1, 2 and 7 are passed as read, 3 to 5 go through Util.trim, and 6 and 8 to
			// 15 are converted by SqlUtil.parseBoolean. These indexes follow the select order in
			// buildSqlStatement, so both must change together.
			this.result.add(new Layer(
					getObjectFactory(),
					rs.getString(1), rs.getString(2), Util.trim(rs.getString(3)), Util.trim(rs.getString(4)), Util.trim(rs.getString(5)),
					SqlUtil.parseBoolean(rs, 6), rs.getString(7), SqlUtil.parseBoolean(rs, 8), SqlUtil.parseBoolean(rs, 9), SqlUtil.parseBoolean(rs, 10),
					SqlUtil.parseBoolean(rs, 11), SqlUtil.parseBoolean(rs, 12), SqlUtil.parseBoolean(rs, 13), SqlUtil.parseBoolean(rs, 14), SqlUtil.parseBoolean(rs, 15)));
		}
		// A group with no permissions on the service leaves an empty list, not null.
		if (this.result.isEmpty()) {
			this.chrono.top("No layer permissions defined");
		} else {
			this.chrono.top("Layer(s) found: " + this.result.toString());
		}
	}

	private String buildSqlStatement() {
		return
		SqlStatementBuilder.search()
				.select(EFieldLayer.ID)
				.select(EFieldLayer.LAYERNDX)
				.select(EFieldLayer.NAME)
				.select(EFieldLayer.DESCRIPTION)
				.select(EFieldLayer.SERVICE_ID)
				.select(EFieldLayer.ISFILTERLAYER)
				.select(EFieldLayerPermission.FILTER_ID)
				.select(EFieldLayerPermission.CANVIEW)
				.select(EFieldLayerPermission.CANQUERYATTR)
				.select(EFieldLayerPermission.CANSELECTSPATIAL)
				.select(EFieldLayerPermission.CANEDITGEOMETRY)
				.select(EFieldLayerPermission.CANEDIT)
				.select(EFieldLayerPermission.CANCREATE)
				.select(EFieldLayerPermission.CANDELETE)
				.select(EFieldLayerPermission.CANQUERYINFO)
				.whereEquals(EFieldLayerPermission.GROUP_ID, this.groupId)
				.whereEquals(EFieldService.NAME, this.serviceName)
				.whereEquals(EFieldLayer.SERVICE_ID, EFieldService.ID)
				.whereEquals(EFieldLayerPermission.LAYER_ID, EFieldLayer.ID)
				.toString();
	}
}
