/*
 * Fetches the groups whose identifiers are in a given list, builds a UserGroups collection from
 * their id, name, description and client id, sorts it and logs the group names. Each execute call
 * starts a new chrono before running the statement, so getChrono returns null until execute has
 * been called once.
 */
package at.co.rensator.usermgmt.data.query.groups;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldGroup;
import at.co.rensator.usermgmt.data.query.AJdbcQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.impl.userandgroups.UserGroup;
import at.co.rensator.usermgmt.impl.userandgroups.UserGroups;
import at.co.rensator.usermgmt.util.Log;
import at.co.rensator.usermgmt.util.LogChrono;
import at.co.rensator.usermgmt.util.Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class GroupsQuery extends AJdbcQuery {
    private UserGroups userGroups;
    private LogChrono chrono;

    public GroupsQuery( ObjectFactoryDB factory ) {
        super( factory );
    }

    @Override protected LogChrono getChrono() {
        return this.chrono;
    }

    /**
     * @param ids
     *            The identifiers of the groups that should be found.
     * @return The groups found, sorted; empty if there are none.
     */
    public UserGroups execute( List<String> ids ) {
        this.chrono = new LogChrono( "Groups for these ids: " + ids );
        executeSql( SqlStatementBuilder.search().select( EFieldGroup.ID ).select( EFieldGroup.NAME ).select( EFieldGroup.DESCRIPTION ).select( EFieldGroup.CLIENT_ID )
                        .whereIn( EFieldGroup.ID, ids ).toString() );
        return this.userGroups;
    }

    @Override protected void parseResultSet( ResultSet rs ) throws SQLException {
        UserGroups result = new UserGroups();
        while ( rs.next() ) {
            // Name and description are trimmed; id and client id are passed on as read.
            UserGroup userGroup = UserGroup.create( rs.getString( 1 ), Util.trim( rs.getString( 2 ) ), Util.trim( rs.getString( 3 ) ), rs.getString( 4 ) );
            result.add( userGroup );
        }
        // The IN query has no ORDER BY, so rows arrive in no set order; sorting here gives callers
        // a stable result.
        result.sort();
        if ( result.isEmpty() ) {
            getChrono().top( "No groups defined" );
        } else {
            getChrono().top( "Groups: " + Log.toString( result.getNames() ) );
        }
        // Assigned only after the loop and sort, so a failure while reading rows leaves the
        // previous result in place.
        this.userGroups = result;
    }
}
