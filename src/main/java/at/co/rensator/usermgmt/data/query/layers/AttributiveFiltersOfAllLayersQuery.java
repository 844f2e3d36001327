/*
 * Loads every attributive query filter across all services and layers, each paired with its
 * service name and layer index. execute creates a fresh LogChrono, builds one SQL search and runs
 * it through the inherited executeSql. It then returns the list that the parseResultSet override
 * builds. Only filters of type "Q" whose layer permission allows attribute queries are selected.
 * The field-to-field whereEquals conditions tie filter, permission, layer and service rows
 * together.
 */
package at.co.rensator.usermgmt.data.query.layers;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldFilter;
import at.co.rensator.usermgmt.data.model.EFieldLayer;
import at.co.rensator.usermgmt.data.model.EFieldLayerPermission;
import at.co.rensator.usermgmt.data.model.EFieldService;
import at.co.rensator.usermgmt.data.query.AJdbcQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.impl.filtering.QueryFilterWithServiceAndLayer;
import at.co.rensator.usermgmt.itf.IGeoQueryFilterWithServiceAndLayer;
import at.co.rensator.usermgmt.util.Empty;
import at.co.rensator.usermgmt.util.LogChrono;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AttributiveFiltersOfAllLayersQuery extends AJdbcQuery {

	public AttributiveFiltersOfAllLayersQuery(final ObjectFactoryDB factory) {
		super(factory);
	}

	/**
	 * Assigned only in parseResultSet, so it is null until that callback has run; each run
	 * replaces it with a new list.
	 */
	private List<IGeoQueryFilterWithServiceAndLayer> result;
	private LogChrono chrono;

	@Override protected LogChrono getChrono() {
		return this.chrono;
	}

	public List<IGeoQueryFilterWithServiceAndLayer> execute() {
		// The chrono is created here rather than in the constructor, so getChrono returns null
		// before the first execute call.
		this.chrono = new LogChrono("Attributive filters of all layers and services");
		executeSql(buildSqlStatement());
		return this.result;
	}

	private static String buildSqlStatement() {
		return
		SqlStatementBuilder.search()
				.select(EFieldFilter.WHEREFILTER)
				.select(EFieldService.NAME)
				.select(EFieldLayer.LAYERNDX)
				.whereEquals(EFieldFilter.FILTERTYPE, "Q")
				.whereEquals(EFieldFilter.ID, EFieldLayerPermission.FILTER_ID)
				.whereEquals(EFieldLayerPermission.CANQUERYATTR, true)
				.whereEquals(EFieldLayerPermission.LAYER_ID, EFieldLayer.ID)
				.whereEquals(EFieldLayer.SERVICE_ID, EFieldService.ID)
				.toString();
	}

	@Override protected void parseResultSet(final ResultSet rs) throws SQLException {
		this.result = new ArrayList<>();
		while (rs.next()) {
			populateResultWithQueryFilters(rs);
		}
		logResult();
	}

	private void populateResultWithQueryFilters(final ResultSet rs) throws SQLException {
		// Column 1 is the where filter, 2 the service name and 3 the layer index, in the order of
		// the select calls; rows with an empty where filter add nothing.
		final String whereClause = rs.getString(1);
		if (!Empty.is(whereClause)) {
			this.result.add(new QueryFilterWithServiceAndLayer(whereClause.trim(), rs.getString(2), rs.getString(3)));
		}
	}

	private void logResult() {
		// When the chrono is disabled, the list text is never built.
		if (getChrono().isEnabled()) {
			if (this.result.isEmpty()) {
				getChrono().top("No attributive filters defined");
			} else {
				getChrono().top("Attributive filters of all layers and services: " + this.result.toString());
			}
		}
	}
}
