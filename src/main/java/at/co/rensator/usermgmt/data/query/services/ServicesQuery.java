/*
 * Lists the services linked to one project as Service objects holding the id and trimmed name.
 * Logging works in two modes. With its own chrono, results are reported through the base log. When
 * nested in a caller's chrono, the constructor writes a heading and indents, and log undoes that
 * indent. execute builds the SQL, runs it through executeSql and returns the list that
 * parseResultSet built.
 */
package at.co.rensator.usermgmt.data.query.services;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldProjectService;
import at.co.rensator.usermgmt.data.model.EFieldService;
import at.co.rensator.usermgmt.data.query.AJdbcQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.impl.services.Service;
import at.co.rensator.usermgmt.itf.IGeoService;
import at.co.rensator.usermgmt.util.LogChrono;
import at.co.rensator.usermgmt.util.Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ServicesQuery extends AJdbcQuery {

  /* G L O B A L   V A R I A B L E S   S E C T I O N */

  private List<IGeoService> result;
  private final LogChrono chrono;

  /**
   * Set to true when the chrono came from the caller, and decides whether log reports the results
   * or only de-indents.
   */
  private final boolean isExternalLogger;
  private final String projectIdentifier;

  /* I N S T A N C E   S E C T I O N */

  public ServicesQuery(final ObjectFactoryDB objectFactory, final LogChrono externalChrono,
      final String projectIdentifier) {

    super(objectFactory);

    this.projectIdentifier = projectIdentifier;

    final String message = "Services of the project '" + this.projectIdentifier + "'";
    // A caller's chrono gets the heading at once plus one indent. Each instance built this way
    // therefore needs exactly one log call to restore the caller's indentation.
    if (externalChrono != null) {

      this.chrono = externalChrono;
      this.isExternalLogger = true;

      this.chrono.top(message);
      this.chrono.indent();

    } else {

      this.chrono = new LogChrono(message);
      this.isExternalLogger = false;

    }

  }

  @Override
  protected LogChrono getChrono() {

    return this.chrono;

  }

  @Override
  protected void log() {

    if (!this.isExternalLogger)
      super.log();

    else
      chrono.deindent();

  }

  public List<IGeoService> execute() {

    executeSql(buildSqlStatement());

    return result;

  }

  private String buildSqlStatement() {

    // The project-service link table supplies the project filter. Matching its SERVICE_ID with the
    // service ID joins it to the services.
    return SqlStatementBuilder
        .search()
        .select(EFieldService.ID)
        .select(EFieldService.NAME)
        .whereEquals(EFieldProjectService.PROJECT_ID, this.projectIdentifier)
        .whereEquals(EFieldService.ID, EFieldProjectService.SERVICE_ID)
        .toString();

  }

  @Override
  protected void parseResultSet(ResultSet rs) throws SQLException {

    this.result = new ArrayList<IGeoService>();
    // Order follows the result set, and duplicate rows stay as separate entries.
    while (rs.next()) {

      result.add(
          new Service(this.getObjectFactory(), rs.getString(1), Util.trim(rs.getString(2))));

    }

    if (this.result.isEmpty())
      chrono.top("No services defined");
    else
      chrono.top("Services: " + result.toString());

  }

}
