/*
 * Looks up the stored SQL where clause for each requested filter id and wraps each row in a
 * QueryFilter. execute builds a select of id and where clause limited to the ids and passes it to
 * executeSql. parseResultSet fills the list that execute then returns.
 */
package at.co.rensator.usermgmt.data.query.tables;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldFilter;
import at.co.rensator.usermgmt.data.query.AJdbcQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.impl.filtering.QueryFilter;
import at.co.rensator.usermgmt.util.LogChrono;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Filters applied to queries */
public class TableFiltersQuery extends AJdbcQuery {
	private final List<String> filterIds;
	private List<QueryFilter> result;
	private LogChrono chrono;

	public TableFiltersQuery(ObjectFactoryDB factory, List<String> filterIds) {
		super(factory);
		// The list is copied, so later changes to the caller's list do not alter the ids queried.
		this.filterIds = new ArrayList<>(filterIds);
		chrono = new LogChrono("SQL where clauses of the filters " + filterIds);
	}

	@Override
	protected LogChrono getChrono() {
		return chrono;
	}

	public List<QueryFilter> execute() {
		executeSql(
				SqlStatementBuilder.search()
						.select(EFieldFilter.ID).select(EFieldFilter.WHEREFILTER)
						.whereIn(EFieldFilter.ID, filterIds)
						.toString());
		// Stays null unless parseResultSet has run.
		return result;
	}

	@Override
	protected void parseResultSet(ResultSet rs) throws SQLException {
		result = new ArrayList<>();
		while (rs.next()) {
			// Column 1 is the filter id and column 2 its where clause, following the select order;
			// the two other constructor arguments are always null here.
			result.add(new QueryFilter(
					getObjectFactory(),
					rs.getString(1), null, rs.getString(2), null));
		}
		if (result.isEmpty()) {
			chrono.top("No table filter defined");
		} else {
			chrono.top(result.size() + " table filter(s) found");
		}
	}
}
