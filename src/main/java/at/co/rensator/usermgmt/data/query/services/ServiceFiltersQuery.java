/*
 * Collects the query filters attached to one service for any group in a given list. The SQL
 * selects filter ids where the service matches and the group id is in the list. parseResultSet
 * turns each id into a QueryFilter through the object factory, and execute returns that list.
 */
package at.co.rensator.usermgmt.data.query.services;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldMapPermission;
import at.co.rensator.usermgmt.data.query.AJdbcQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.impl.filtering.QueryFilter;
import at.co.rensator.usermgmt.util.LogChrono;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ServiceFiltersQuery extends AJdbcQuery {

  /* G L O B A L   V A R I A B L E S   S E C T I O N */

  private List<QueryFilter> result;

  private LogChrono chrono;

  private final String serviceId;
  private final List<String> groupIds;

  /* I N S T A N C E   S E C T I O N */

  public ServiceFiltersQuery(final ObjectFactoryDB factory, final String serviceId, final List<String> groupIds) {

    super(factory);

    chrono = new LogChrono("Service '" + serviceId + "' filters for the groups '" + groupIds + "'");

    this.serviceId = serviceId;
    // The list is copied so that later changes to the caller's list do not alter the query, and a
    // null list throws NullPointerException here.
    this.groupIds = new ArrayList<String>(groupIds);

  }

  @Override
  protected LogChrono getChrono() {

    return chrono;

  }

  public List<QueryFilter> execute() {

    executeSql(buildSqlStatement());

    return result;

  }

  private String buildSqlStatement() {

    return SqlStatementBuilder
        .search()
        .select(EFieldMapPermission.FILTER_ID)
        .whereEquals(EFieldMapPermission.SERVICE_ID, serviceId)
        .whereIn(EFieldMapPermission.GROUP_ID, groupIds)
        .toString();

  }

  @Override
  protected void parseResultSet(ResultSet rs) throws SQLException {

    result = new ArrayList<QueryFilter>();
    // Rows are kept in result-set order. A filter id that is listed for two groups is added twice,
    // since the list does no de-duplication.
    while (rs.next()) {

      try {

        result.add(getObjectFactory().getQueryFilter(rs.getString(1)));

      } catch (final Exception ex) {

        // Any failure from the factory is rethrown as SQLException, with the original exception's
        // text in the message, so it fits the throws clause of parseResultSet.
        throw new SQLException("Querying filter failed: " + ex);

      }

    }

    if (result.isEmpty())
      chrono.top("No service filters");
    else
      chrono.top("Service filters: " + result.toString());

  }

}
