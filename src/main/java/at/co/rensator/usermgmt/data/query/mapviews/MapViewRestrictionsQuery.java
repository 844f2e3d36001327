/*
 * Reads the restriction flag that one group holds on each map view of one project, keyed by
 * trimmed view name. The constructor fixes the group, the project and a chrono labelled with both.
 * execute passes the built SQL to the inherited executeSql and returns the map that parseResultSet
 * stored, which stays null if parsing never ran.
 */
package at.co.rensator.usermgmt.data.query.mapviews;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldMapView;
import at.co.rensator.usermgmt.data.model.EFieldMapViewPermission;
import at.co.rensator.usermgmt.data.query.AJdbcQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.util.LogChrono;
import at.co.rensator.usermgmt.util.SqlUtil;
import at.co.rensator.usermgmt.util.Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

public class MapViewRestrictionsQuery extends AJdbcQuery {

  /* G L O B A L   V A R I A B L E S   S E C T I O N */

  private Map<String, Boolean> result;
  private LogChrono chrono;

  private final String groupId;
  private final String projectId;

  /* I N S T A N C E   S E C T I O N */

  public MapViewRestrictionsQuery(final ObjectFactoryDB factory, final String groupId, final String projectId) {

    super(factory);

    this.chrono = new LogChrono("Map view restrictions for the group '" + groupId + "' on the project '"
        + projectId + "'");

    this.groupId = groupId;
    this.projectId = projectId;

  }

  @Override
  protected LogChrono getChrono() {

    return this.chrono;

  }

  public Map<String, Boolean> execute() {

    executeSql(buildSqlStatement());

    return result;

  }

  private String buildSqlStatement() {

    // The third whereEquals matches two columns against each other, joining map views with their
    // permission rows. The permission's GROUP_ID and the view's PROJECT_ID then pick out one group
    // and one project.
    return SqlStatementBuilder
        .search()
        .select(EFieldMapView.NAME)
        .select(EFieldMapViewPermission.RESTRICTION)
        .whereEquals(EFieldMapViewPermission.GROUP_ID, groupId)
        .whereEquals(EFieldMapView.PROJECT_ID, projectId)
        .whereEquals(EFieldMapView.ID, EFieldMapViewPermission.MAPVIEW_ID)
        .toString();

  }

  @Override
  protected void parseResultSet(ResultSet rs) throws SQLException {

    // The map is rebuilt on each parse, so no rows from an earlier run carry over. With duplicate
    // names, the last row wins.
    this.result = new Hashtable<String, Boolean>();
    while (rs.next()) {

      this.result.put(Util.trim(rs.getString(1)), SqlUtil.parseBoolean(rs, 2));

    }

    if (this.result.isEmpty())
      chrono.top("No map view restrictions configured.");
    else
      chrono.top("Map view restrictions: " + result.toString());

  }

}
