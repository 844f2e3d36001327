package at.co.rensator.usermgmt.data.query.groups;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldGroup;
import at.co.rensator.usermgmt.data.model.EFieldGroupUser;
import at.co.rensator.usermgmt.data.query.AJdbcQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.impl.userandgroups.UserGroup;
import at.co.rensator.usermgmt.util.Empty;
import at.co.rensator.usermgmt.util.Log;
import at.co.rensator.usermgmt.util.LogChrono;
import at.co.rensator.usermgmt.util.Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Returns all groups, the user with the given ID is member of. Returns an empty array if the
 * user is not member of at least one group.
 */
public class GroupMembershipQuery extends AJdbcQuery {
    /**
     * Filled by parseResultSet during execute. A user without groups gets a zero-length array.
     */
    private UserGroup[] userGroups;
    private LogChrono chrono;

    public GroupMembershipQuery( ObjectFactoryDB factory ) {
        super( factory );
    }

    @Override protected LogChrono getChrono() {
        return this.chrono;
    }

    /**
     * @param userId
     *            The user whose group is to be found.
     * @return all groups, the user with the given ID is member of, sorted, or an
     *         empty array if the user is not member of at least one group.
     */
    public UserGroup[] execute( String userId ) {
        // The chrono is created per call and must exist before executeSql, because parseResultSet
        // logs through getChrono().
        this.chrono = new LogChrono( "Groups of the user '" + userId + "'" );
        // Joins the group table to the group-user table on the group id and filters by the given
        // user.
        executeSql( SqlStatementBuilder.search().select( EFieldGroup.ID ).select( EFieldGroup.NAME ).select( EFieldGroup.DESCRIPTION ).select( EFieldGroup.CLIENT_ID )
                        .whereEquals( EFieldGroup.ID, EFieldGroupUser.GROUP_ID ).whereEquals( EFieldGroupUser.USER_ID, userId ).toString() );
        return this.userGroups;
    }

    @Override protected void parseResultSet( ResultSet rs ) throws SQLException {
        List<UserGroup> groups = new ArrayList<UserGroup>();
        while ( rs.next() ) {
            UserGroup userGroup = UserGroup.create( rs.getString( 1 ), Util.trim( rs.getString( 2 ) ), Util.trim( rs.getString( 3 ) ), rs.getString( 4 ) );
            groups.add( userGroup );
        }
        // Sorted by UserGroup's natural ordering before logging and conversion to an array.
        Collections.sort( groups );
        if ( Empty.is( groups ) ) {
            getChrono().top( "No group defined" );
        } else {
            getChrono().top( "Groups: " + Log.toString( groups ) );
        }
        // An empty list gives an empty array, not null.
        this.userGroups = groups.toArray( new UserGroup[groups.size()] );
    }
}
