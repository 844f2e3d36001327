/*
 * Reads the company, division, department, address, postal code, city and country columns of one
 * group row and returns them as a map keyed by EGroupProperty. The query logs either into its own
 * chrono or into one supplied by the caller. execute builds the statement, runs it through the
 * inherited executeSql and returns the map that parseResultSet built.
 */
package at.co.rensator.usermgmt.data.query.groups;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldGroup;
import at.co.rensator.usermgmt.data.query.AJdbcQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.itf.EGroupProperty;
import at.co.rensator.usermgmt.util.LogChrono;
import at.co.rensator.usermgmt.util.Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.EnumMap;
import java.util.Map;

public class GroupPropertiesQuery extends AJdbcQuery {

    private final String groupId;
    private Map<EGroupProperty, String> result;
    private LogChrono chrono;
    /**
     * True only when the constructor received a non-null chrono. It decides in log whether the
     * base logging runs.
     */
    private boolean isExternalLogger;

    public GroupPropertiesQuery( ObjectFactoryDB factory, String groupId, LogChrono externalChrono ) {
        super( factory );
        this.groupId = groupId;
        String msg = "Properties of the group '" + this.groupId + "'";
        // With a caller's chrono, the heading is written into it at once and its indent grows by
        // one level, so this query's lines appear nested under the caller's. The matching deindent
        // happens in log.
        if ( externalChrono != null ) {
            this.chrono = externalChrono;
            this.isExternalLogger = true;
            externalChrono.top( msg );
            externalChrono.indent();
        } else {
            this.chrono = new LogChrono( msg );
        }
    }

    @Override protected LogChrono getChrono() {
        return this.chrono;
    }

    @Override protected void log() {
        if ( !this.isExternalLogger ) {
            super.log();
        } else {
            // an external chrono is logged by its owner; only undo the indent added in the constructor
            this.chrono.deindent();
        }
    }

    public Map<EGroupProperty, String> execute() {
        executeSql( buildSqlStatement() );
        return this.result;
    }

    private String buildSqlStatement() {
        return SqlStatementBuilder.search().select( EFieldGroup.COMPANY ).select( EFieldGroup.DIVISION ).select( EFieldGroup.DEPARTMENT ).select( EFieldGroup.ADDRESS )
                        .select( EFieldGroup.POSTAL_CODE ).select( EFieldGroup.CITY ).select( EFieldGroup.COUNTRY ).whereEquals( EFieldGroup.ID, this.groupId ).toString();
    }

    @Override protected void parseResultSet( ResultSet rs ) throws SQLException {
        // A fresh map is made on each parse, so a reused instance never mixes old and new values.
        // EnumMap keeps the keys in EGroupProperty declaration order.
        this.result = new EnumMap<>( EGroupProperty.class );
        // Only the first matching row is used. All seven keys are put even when a column is NULL.
        if ( rs.next() ) {
            this.result.put( EGroupProperty.GROUP_COMPANY, Util.trim( rs.getString( 1 ) ) );
            this.result.put( EGroupProperty.GROUP_DIVISION, Util.trim( rs.getString( 2 ) ) );
            this.result.put( EGroupProperty.GROUP_DEPARTMENT, Util.trim( rs.getString( 3 ) ) );
            this.result.put( EGroupProperty.GROUP_ADDRESS, Util.trim( rs.getString( 4 ) ) );
            this.result.put( EGroupProperty.GROUP_POSTAL_CODE, Util.trim( rs.getString( 5 ) ) );
            this.result.put( EGroupProperty.GROUP_CITY, Util.trim( rs.getString( 6 ) ) );
            this.result.put( EGroupProperty.GROUP_COUNTRY, Util.trim( rs.getString( 7 ) ) );
        }
        // The map is empty only when no row matched. Otherwise its size is always 7, so the logged
        // count does not show how many columns actually hold values.
        if ( this.result.isEmpty() ) {
            getChrono().top( "No extended group properties defined" );
        } else {
            getChrono().top( this.result.size() + " extended group properties found" );
        }
    }
}
