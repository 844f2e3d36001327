package at.co.rensator.usermgmt.data.query.mapviews;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldMapView;
import at.co.rensator.usermgmt.data.query.AJdbcQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.impl.mapviews.MapView;
import at.co.rensator.usermgmt.util.LogChrono;
import at.co.rensator.usermgmt.util.Util;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Looks up the name of a single map view by its id.
 */
public class MapViewQuery extends AJdbcQuery {

  /* G L O B A L   V A R I A B L E S   S E C T I O N */

  private MapView result;
  private LogChrono chrono;

  private final String id;

  /* I N S T A N C E   S E C T I O N */

  public MapViewQuery(final ObjectFactoryDB factory, final String id) {

    super(factory);

    this.chrono = new LogChrono("Name of the map view having the id '" + id + "'");

    this.id = id;

  }

  @Override
  protected LogChrono getChrono() {

    return this.chrono;

  }

  public MapView execute() {

    executeSql(buildSqlStatement());

    return this.result;

  }

  @Override
  protected void parseResultSet(ResultSet rs) throws SQLException {

    // Only the first row is read. execute() returns null when no view has this id, so callers must
    // check for it.
    if (rs.next()) {

      this.result = new MapView();
      // The id comes from the constructor, not from the result set.
      this.result.setId(id);
      this.result.setName(Util.trim(rs.getString(1)));

      this.chrono.top("Map view: " + result);

    } else {

      this.result = null;
      this.chrono.top("No map view defined");

    }

  }

  private String buildSqlStatement() {

    return SqlStatementBuilder.search().select(EFieldMapView.NAME).whereEquals(EFieldMapView.ID, id).toString();

  }

}
