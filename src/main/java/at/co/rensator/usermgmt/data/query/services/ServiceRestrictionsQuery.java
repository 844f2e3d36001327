/*
 * Finds every service that a group has a permission entry for and returns each one as a Service
 * object mapped to its restriction flag. Rows come from joining services with the group's
 * permission rows, and parseResultSet wraps the id and trimmed name in a Service that shares this
 * query's object factory. Unlike the map view queries, there is no project filter.
 */
package at.co.rensator.usermgmt.data.query.services;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldMapPermission;
import at.co.rensator.usermgmt.data.model.EFieldService;
import at.co.rensator.usermgmt.data.query.AJdbcQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.impl.services.Service;
import at.co.rensator.usermgmt.itf.IGeoService;
import at.co.rensator.usermgmt.util.LogChrono;
import at.co.rensator.usermgmt.util.SqlUtil;
import at.co.rensator.usermgmt.util.Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

public class ServiceRestrictionsQuery extends AJdbcQuery {

  /* G L O B A L   V A R I A B L E S   S E C T I O N */

  private Map<IGeoService, Boolean> result;
  private LogChrono chrono;

  private final String groupId;

  /* I N S T A N C E   S E C T I O N */

  public ServiceRestrictionsQuery(final ObjectFactoryDB factory, final String groupId) {

    super(factory);

    this.chrono = new LogChrono("Service restrictions for the group '" + groupId + "'");

    this.groupId = groupId;

  }

  @Override
  protected LogChrono getChrono() {

    return this.chrono;

  }

  public Map<IGeoService, Boolean> execute() {

    executeSql(buildSqlStatement());

    return result;

  }

  private String buildSqlStatement() {

    // SERVICE_ID on the permission row is compared with the service's ID column, which links the
    // two tables. Only GROUP_ID limits the result.
    return SqlStatementBuilder
        .search()
        .select(EFieldService.ID)
        .select(EFieldService.NAME)
        .select(EFieldMapPermission.RESTRICTION)
        .whereEquals(EFieldMapPermission.GROUP_ID, groupId)
        .whereEquals(EFieldService.ID, EFieldMapPermission.SERVICE_ID)
        .toString();

  }

  @Override
  protected void parseResultSet(ResultSet rs) throws SQLException {

    this.result = new Hashtable<IGeoService, Boolean>();
    while (rs.next()) {

      // The Service itself is the key, so whether two rows for one service merge depends on the
      // equals and hashCode of Service. The third column supplies the flag.
      this.result.put(
          new Service(this.getObjectFactory(), rs.getString(1), Util.trim(rs.getString(2))),
          SqlUtil.parseBoolean(rs, 3));

    }

    if (this.result.isEmpty())
      chrono.top("No service restrictions configured.");
    else
      chrono.top("Service restrictions: " + result.toString());

  }

}
