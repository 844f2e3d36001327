/*
 * Reads the attributive query filters granted on one layer of one named service and returns their
 * where clauses as a sorted array. The constructor stores the service and layer names, and execute
 * creates the chrono and runs the SQL built from them. The parseResultSet override fills the array
 * that execute returns. The statement keeps only type "Q" filters whose permission allows
 * attribute queries, on the layer whose index equals layerName within the service named
 * serviceName.
 */
package at.co.rensator.usermgmt.data.query.layers;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldFilter;
import at.co.rensator.usermgmt.data.model.EFieldLayer;
import at.co.rensator.usermgmt.data.model.EFieldLayerPermission;
import at.co.rensator.usermgmt.data.model.EFieldService;
import at.co.rensator.usermgmt.data.query.AJdbcQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.util.Empty;
import at.co.rensator.usermgmt.util.LogChrono;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AttributiveFiltersOnLayer extends AJdbcQuery {

	public AttributiveFiltersOnLayer(final ObjectFactoryDB factory, final String serviceName, final String layerName) {
		super(factory);
		this.serviceName = serviceName;
		this.layerName = layerName;
	}

	private final String serviceName;
	private final String layerName;
	private String[] result;
	private LogChrono chrono;

	@Override protected LogChrono getChrono() {
		return this.chrono;
	}

	public String[] execute() {
		this.chrono = new LogChrono("Filters of the layer '" + this.layerName + "',  service '" + this.serviceName + "'");
		executeSql(buildSqlStatement());
		return this.result;
	}

	/**
	 * Unlike the all-layers query, only the where filter is selected; the two names narrow the
	 * rows instead of being returned.
	 */
	private String buildSqlStatement() {
		return
		SqlStatementBuilder.search()
				.select(EFieldFilter.WHEREFILTER)
				.whereEquals(EFieldFilter.FILTERTYPE, "Q")
				.whereEquals(EFieldFilter.ID, EFieldLayerPermission.FILTER_ID)
				.whereEquals(EFieldLayerPermission.CANQUERYATTR, true)
				.whereEquals(EFieldLayerPermission.LAYER_ID, EFieldLayer.ID)
				.whereEquals(EFieldLayer.LAYERNDX, this.layerName)
				.whereEquals(EFieldLayer.SERVICE_ID, EFieldService.ID)
				.whereEquals(EFieldService.NAME, this.serviceName)
				.toString();
	}

	@Override protected void parseResultSet(final ResultSet rs) throws SQLException {
		final List<String> list = new ArrayList<>();
		while (rs.next()) {
			final String whereClause = rs.getString(1);
			if (!Empty.is(whereClause)) {
				list.add(whereClause.trim());
			}
		}
		// Zero matching rows give an empty array rather than null.
		this.result = list.toArray(new String[list.size()]);
		if (this.result.length == 0) {
			getChrono().top("No layer filter defined");
		} else {
			// For example, stored clauses " b = 1" and "a = 2" are trimmed and come back as ["a =
			// 2", "b = 1"].
			Arrays.sort(this.result);
			getChrono().top("Layer filters: " + Arrays.toString(this.result));
		}
	}
}
