/*
 * Looks up, for one group and one project, the restriction flag of each basemap view and returns
 * it as a map from trimmed view name to Boolean. execute builds the SQL text, hands it to the
 * inherited executeSql, and returns the map that parseResultSet stored, which stays null if
 * parsing never ran. The chrono is created here, exposed through getChrono, and receives the
 * summary line.
 */
package at.co.rensator.usermgmt.data.query.mapviews;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldBasemapView;
import at.co.rensator.usermgmt.data.model.EFieldBasemapViewPermission;
import at.co.rensator.usermgmt.data.query.AJdbcQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.util.LogChrono;
import at.co.rensator.usermgmt.util.SqlUtil;
import at.co.rensator.usermgmt.util.Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

public class BasemapViewRestrictionsQuery extends AJdbcQuery {

  /* G L O B A L   V A R I A B L E S   S E C T I O N */

  private Map<String, Boolean> result;
  private LogChrono chrono;

  private final String groupId;
  private final String projectId;

  /* I N S T A N C E   S E C T I O N */

  public BasemapViewRestrictionsQuery(final ObjectFactoryDB factory, final String groupId, final String projectId) {

    super(factory);

    this.chrono = new LogChrono("Basemap view restrictions for the group '" + groupId + "' on the project '"
        + projectId + "'");

    this.groupId = groupId;
    this.projectId = projectId;

  }

  public Map<String, Boolean> execute() {

    executeSql(buildSqlStatement());

    return result;

  }

  private String buildSqlStatement() {

    // The last condition compares two columns rather than a column with a value, tying each
    // basemap view to its permission row. The first two conditions narrow that pairing to one
    // group and one project.
    return SqlStatementBuilder
        .search()
        .select(EFieldBasemapView.NAME)
        .select(EFieldBasemapViewPermission.RESTRICTION)
        .whereEquals(EFieldBasemapViewPermission.GROUP_ID, groupId)
        .whereEquals(EFieldBasemapView.PROJECT_ID, projectId)
        .whereEquals(EFieldBasemapView.ID, EFieldBasemapViewPermission.BASEMAP_ID)
        .toString();

  }

  @Override
  protected void parseResultSet(ResultSet rs) throws SQLException {

    // A fresh Hashtable is made on each parse. When a view name appears twice, the flag from the
    // later row is kept, and Hashtable throws on a null name or flag.
    this.result = new Hashtable<String, Boolean>();
    while (rs.next()) {

      this.result.put(Util.trim(rs.getString(1)), SqlUtil.parseBoolean(rs, 2));

    }

    if (this.result.isEmpty())
      chrono.top("No basemap view restrictions configured.");
    else
      chrono.top("Basemap view restrictions: " + result.toString());

  }

  @Override
  protected LogChrono getChrono() {

    return this.chrono;

  }

}
