/*
 * Loads the tables one group may query on one data source, with each permission's filter id and
 * query-attribute flag. execute joins permissions, tables and data sources and keeps only rows for
 * the given group on data sources whose file name equals datasourceId and whose type is "J".
 * parseResultSet turns each row into a Table, and execute returns that list.
 */
package at.co.rensator.usermgmt.data.query.tables;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldDatasource;
import at.co.rensator.usermgmt.data.model.EFieldTable;
import at.co.rensator.usermgmt.data.model.EFieldTablePermission;
import at.co.rensator.usermgmt.data.query.AJdbcQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.impl.tables.Table;
import at.co.rensator.usermgmt.util.LogChrono;
import at.co.rensator.usermgmt.util.SqlUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Permissions applied to queries */
public class TablePermissionsQuery extends AJdbcQuery {
	private final String datasourceId;
	private final String groupId;
	private List<Table> result;
	private LogChrono chrono;

	public TablePermissionsQuery(ObjectFactoryDB factory, String datasourceId, String groupId) {
		super(factory);
		this.datasourceId = datasourceId;
		this.groupId = groupId;
		chrono = new LogChrono("Table permissions for the group '" + this.groupId + "' on the data source '" + this.datasourceId + "'");
	}

	@Override
	protected LogChrono getChrono() {
		return chrono;
	}

	public List<Table> execute() {
		// The last two conditions compare columns with columns, linking each permission row to its
		// table and each table to its data source, so the group and data source filters apply to
		// the same row.
		executeSql(
				SqlStatementBuilder.search()
						.select(EFieldTable.ID)
						.select(EFieldTable.NAME)
						.select(EFieldTable.DESCRIPTION)
						.select(EFieldTable.DATASOURCE_ID)
						.select(EFieldTablePermission.FILTER_ID)
						.select(EFieldTablePermission.CANQUERYATTR)
						.whereEquals(EFieldTablePermission.GROUP_ID, groupId)
						.whereEquals(EFieldDatasource.FILENAME, datasourceId)
						.whereEquals(EFieldDatasource.DATASOURCETYPE, "J")
						// Relationships
						.whereEquals(EFieldTable.DATASOURCE_ID, EFieldDatasource.ID)
						.whereEquals(EFieldTablePermission.TABLE_ID, EFieldTable.ID)
						.toString());
		// Stays null unless parseResultSet has run.
		return result;
	}

	@Override
	protected void parseResultSet(ResultSet rs) throws SQLException {
		result = new ArrayList<>();
		// Column 5 becomes the table's filter id, and column 6 is read through
		// SqlUtil.parseBoolean as the query-attribute flag.
		while (rs.next()) {
			// Columns 1 to 6 follow the select order. The table's datasource name is the name it was
			// queried by, so GroupTables finds it under that name; column 4 is not read.
			result.add(new Table(getObjectFactory(), rs.getString(1), rs.getString(2), rs.getString(3), datasourceId, rs.getString(5),
					SqlUtil.parseBoolean(rs, 6)));
		}
		if (result.isEmpty()) {
			chrono.top("No table permission defined");
		} else {
			// Each Table's toString goes into the timer message, so a long permission list gives a
			// long log line.
			chrono.top("Table(s) found: " + result.toString());
		}
	}
}
