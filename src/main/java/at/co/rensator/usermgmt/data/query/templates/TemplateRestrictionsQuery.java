/*
 * Reads every template the given group has a permission row for, with that row's deny-access flag,
 * and can narrow the set to one service. buildSqlStatement makes the SQL, execute runs it through
 * executeSql, and parseResultSet maps each row's Template to its flag. The map that execute
 * returns is null unless parseResultSet has run.
 */
package at.co.rensator.usermgmt.data.query.templates;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldTemplate;
import at.co.rensator.usermgmt.data.model.EFieldTemplatePermission;
import at.co.rensator.usermgmt.data.query.AJdbcQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.impl.templates.Template;
import at.co.rensator.usermgmt.itf.IGeoTemplate;
import at.co.rensator.usermgmt.util.Empty;
import at.co.rensator.usermgmt.util.LogChrono;
import at.co.rensator.usermgmt.util.SqlUtil;
import at.co.rensator.usermgmt.util.Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

/** Template permissions and services */
public class TemplateRestrictionsQuery extends AJdbcQuery {
	private Map<IGeoTemplate, Boolean> result;
	private LogChrono chrono;
	private final String groupId;
	private final String serviceId;

	public TemplateRestrictionsQuery(ObjectFactoryDB factory, String groupId, String serviceId) {
		super(factory);
		chrono = new LogChrono("Template restrictions for the group '" + groupId + "' and the service '" + serviceId + "'");
		this.groupId = groupId;
		this.serviceId = serviceId;
	}

	@Override
	protected LogChrono getChrono() {
		return chrono;
	}

	public Map<IGeoTemplate, Boolean> execute() {
		executeSql(buildSqlStatement());
		return result;
	}

	/**
	 * With an empty serviceId the base query is returned as is, so templates come back whatever
	 * service they are linked to.
	 */
	private String buildSqlStatement() {
		String baseQuery = SqlStatementBuilder.search()
				.select(EFieldTemplate.ID)
				.select(EFieldTemplate.NAME)
				.select(EFieldTemplate.TEMPLATETYPE)
				.select(EFieldTemplatePermission.DENYACCESS)
				.whereEquals(EFieldTemplate.ID, EFieldTemplatePermission.TEMPLATE_ID)
				.whereEquals(EFieldTemplatePermission.GROUP_ID, groupId)
				.toString();
		// The added conditions start with AND, so they need the base query to end in its where
		// conditions. serviceId goes through SqlStatementBuilder.escape before being put into the
		// text. Example: T1 linked to S1, T2 linked only to S2, T3 not linked; for S1 the first
		// half yields T1, the second T3.
		if (!Empty.is(serviceId)) {
			// The result includes:
			// - all templates referenced in UM_TEMPLATE_SERVICE with the requested serviceId
			// - + all templates which are not referenced in UM_TEMPLATE_SERVICE at all
			// So a template that is referenced within UM_TEMPLATE_SERVICE only with a different serviceId is not
			// returned
			return new StringBuilder(baseQuery)
					.append(" AND UM_TEMPLATE.ID IN (SELECT TEMPLATE_ID FROM UM_TEMPLATE_SERVICE WHERE SERVICE_ID =")
					.append(SqlStatementBuilder.escape(serviceId))
					.append(")")
					.append(" UNION ")
					.append(baseQuery)
					.append(" AND UM_TEMPLATE.ID NOT IN (SELECT TEMPLATE_ID FROM UM_TEMPLATE_SERVICE)")
					.toString();
		}
		return baseQuery;
	}

	@Override
	protected void parseResultSet(ResultSet rs) throws SQLException {
		// Keys are Template objects; if two rows produce equal templates, the later row's flag
		// replaces the earlier one.
		result = new Hashtable<>();
		while (rs.next()) {
			// Columns 1 to 3 are id, name and template type, each passed through Util.trim before
			// building the key; column 4 is the deny-access flag.
			Template template = new Template(Util.trim(rs.getString(1)), Util.trim(rs.getString(2)), Util.trim(rs.getString(3)));
			result.put(template, SqlUtil.parseBoolean(rs, 4));
		}
		if (result.isEmpty()) {
			chrono.top("No template restrictions configured.");
		} else {
			chrono.top("Template restrictions: " + result.toString());
		}
	}
}
