package at.co.rensator.usermgmt.data.query.groups;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.factory.StatementFactory;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.Log;
import at.co.rensator.usermgmt.util.LogChrono;
import at.co.rensator.usermgmt.util.SqlUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Resolves group identifiers from a user id or from group names. Each execute expands the names
 * through getAffiliatedNames, removes duplicates, and returns a new list, which is empty when
 * nothing is found.
 */
public class GroupIdentifiersQuery {
    private ObjectFactoryDB factory;
    private LogChrono chrono;

    public GroupIdentifiersQuery( ObjectFactoryDB factory, LogChrono chrono ) {
        this.factory = factory;
        this.chrono = chrono;
    }

    /**
     * Returns the unique identifiers of all groups the given user belongs to.
     * 
     * @param userId
     * @return Returns the unique identifiers.
     */
    public List<String> execute( String userId ) {
        ResultSet rs = null;
        Statement stmt = null;
        try {
            // The statement is created before the lookups so that the finally block closes it on
            // every path, including the early empty return.
            stmt = this.factory.createStatement();

            // Read all directly relevant groups the user is a member of by the
            // given user ID
            List<String> groupNames = this.factory.getGroupNamesByUserId( this.chrono, userId );
            List<String> affiliated = this.factory.getAffiliatedNames( this.chrono, groupNames );

            // With no affiliated names, no ID query is built or run.
            if ( affiliated.isEmpty() ) {
                return new ArrayList<String>();
            }
            // Read all IDs of all groups the user is a member of
            String query = StatementFactory.getGroupIds( affiliated );
            chrono( "Getting identifiers of all groups the user belongs to: " + query );

            // Return the results
            rs = stmt.executeQuery( query );
            // LinkedHashSet removes duplicates while keeping the order of the query result
            Set<String> uniqueGroupIds = new LinkedHashSet<String>();
            while ( rs.next() ) {
                uniqueGroupIds.add( SqlUtil.forceString( rs.getString( 1 ) ) );
            }

            if ( !uniqueGroupIds.isEmpty() ) {
                chrono( "Got unique group idenfifiers the user belongs to. " + "GroupIDs = " + Log.toString( uniqueGroupIds ) + ", " + "UserID = "
                                + SqlStatementBuilder.escape( userId ) );
                // A new list is returned, so callers may modify it without affecting anything
                // here.
                return new ArrayList<String>( uniqueGroupIds );
            } else {
                // It's just the case that no groups are there.
                chrono( "No group identifiers found, for the user " + SqlStatementBuilder.escape( userId ) );
                return new ArrayList<String>();
            }
        } catch ( SQLException ex ) {
            // SQL failures are turned into the exception returned by sqlQueryFailed, which is
            // thrown. The finally block still closes the statement and result set.
            throw SqlUtil.sqlQueryFailed( ex, this.chrono, "Failed to get the identifiers " + "of all groups the user belongs to" );
        } finally {
            SqlUtil.close( stmt, rs );
        }
    }

    /**
     * @param projectId
     * @param userId
     * @return Returns the unique group identifiers for the group names of groups the user
     *         belongs to. Returns an empty list if there are no values.
     */
    public List<String> execute( String projectId, String userId ) {
        ResultSet rs = null;
        Statement stmt = null;
        try {
            stmt = this.factory.createStatement();

            // Read all directly relevant groups the user is a member of by the
            // given user ID
            List<String> groupNames = this.factory.getGroupNamesByUserId( this.chrono, userId );
            List<String> affiliated = this.factory.getAffiliatedNames( this.chrono, groupNames );

            // Same flow as the user-only variant, but the ID query is also restricted by
            // projectId.
            if ( affiliated.isEmpty() ) {
                return new ArrayList<String>();
            }
            // Read all IDs of all groups the user is a member of
            String query = StatementFactory.getGroupIds( projectId, affiliated );

            chrono( "Getting identifiers of all groups the user belongs to having " + "access to project " + projectId + " using query: " + query );

            // Return the results
            rs = stmt.executeQuery( query );
            // LinkedHashSet removes duplicates while keeping the order of the query result
            Set<String> uniqueGroupIds = new LinkedHashSet<String>();
            while ( rs.next() ) {
                uniqueGroupIds.add( SqlUtil.forceString( rs.getString( 1 ) ) );
            }

            if ( !uniqueGroupIds.isEmpty() ) {
                chrono( "Got unique group idenfifiers: " + "ProjectID = " + SqlStatementBuilder.escape( projectId ) + ", " + "GroupIDs = "
                                + Log.toString( uniqueGroupIds ) + ", " + "UserID = " + SqlStatementBuilder.escape( userId ) );
                return new ArrayList<String>( uniqueGroupIds );
            } else {
                // It's just the case that no groups are there.
                chrono( "No group identifiers found, for the user " + SqlStatementBuilder.escape( userId ) + " and project "
                                + SqlStatementBuilder.escape( projectId ) );
                return new ArrayList<String>();
            }
        } catch ( SQLException ex ) {
            // Only the message differs from the user-only variant; the failure goes through the
            // same helper.
            throw SqlUtil.sqlQueryFailed( ex, this.chrono, "Failed to get the group identifiers" );
        } finally {
            SqlUtil.close( stmt, rs );
        }
    }

    /**
     * @param projectId
     * @param groupNames
     *            The names of the groups that should be looked up.
     * @return Returns the unique ids for the group names. Returns an empty list if there are no
     *         values.
     */
    public List<String> execute( String projectId, List<String> groupNames ) {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = factory.createStatement();

            // The factory gets a null chrono here, unlike the user-id variants, so nothing is
            // passed to it for logging.
            List<String> affiliated = factory.getAffiliatedNames( null, groupNames );

            if ( affiliated.isEmpty() ) {
                return new ArrayList<String>();
            }
            // Read all IDs of all groups the user is a member of
            String query = StatementFactory.getGroupIds( projectId, affiliated );

            chrono( "Getting identifiers of all groups the user belongs to having " + "access to project " + projectId + " using query: " + query );

            // Return the results
            rs = stmt.executeQuery( query );
            // LinkedHashSet removes duplicates while keeping the order of the query result
            Set<String> uniqueGroupIds = new LinkedHashSet<String>();
            while ( rs.next() ) {
                uniqueGroupIds.add( SqlUtil.forceString( rs.getString( 1 ) ) );
            }
            if ( !uniqueGroupIds.isEmpty() ) {
                chrono( "Got unique group identifiers: " + "ProjectID = " + SqlStatementBuilder.escape( projectId ) + ", " + "GroupIDs = " + uniqueGroupIds );
                return new ArrayList<String>( uniqueGroupIds );
            } else {
                // It's just the case that no groups are there.
                chrono( "No group identifiers found for given group names " + affiliated.toString() + " and project " + SqlStatementBuilder.escape( projectId ) );
                return new ArrayList<String>();
            }

        } catch ( SQLException ex ) {
            // Unlike the user-id variants, the failure is logged here and wrapped in a new
            // UserMgmtException. Only the SQL message is kept, not the cause.
            SqlUtil.logSqlStatementFailed( ex );
            throw new UserMgmtException( "Executing SQL statement against datasource failed!\nErr: " + ex.getMessage() );
        } finally {
            SqlUtil.close( stmt, rs );
        }
    }

    /**
     * @param groupNames
     *            The names of the groups to look up.
     * @return Returns the unique group ids. Returns an empty list if there are no values.
     */
    public List<String> execute( List<String> groupNames ) {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = factory.createStatement();
            List<String> affiliated = factory.getAffiliatedNames( null, groupNames );

            if ( affiliated.isEmpty() ) {
                return new ArrayList<String>();
            }

            String query = StatementFactory.getGroupIds( affiliated );
            // The query text is escaped before logging in this variant.
            chrono( "Query (getting group identifiers): " + SqlStatementBuilder.escape( query ) );

            rs = stmt.executeQuery( query );
            // LinkedHashSet removes duplicates while keeping the order of the query result
            Set<String> uniqueGroupIds = new LinkedHashSet<String>();
            while ( rs.next() ) {
                uniqueGroupIds.add( SqlUtil.forceString( rs.getString( 1 ) ) );
            }
            if ( !uniqueGroupIds.isEmpty() ) {
                chrono( "Got unique group identifiers:" + uniqueGroupIds );
                return new ArrayList<String>( uniqueGroupIds );
            } else {
                // It's just the case that no groups are there.
                chrono( "No group identifiers found for given group names " + affiliated.toString() );
                return new ArrayList<String>();
            }
        } catch ( SQLException | UserMgmtException ex ) {
            SqlUtil.logSqlStatementFailed( ex );
            throw new UserMgmtException( "Executing SQL statement against datasource failed!\nErr: " + ex.getMessage() );
        } finally {
            SqlUtil.close( stmt, rs );
        }
    }

    /**
     * The constructor accepts a null chrono; in that case the messages from this class are
     * dropped.
     */
    private void chrono( String value ) {
        if ( this.chrono != null ) {
            this.chrono.top( value );
        }
    }
}
