/*
 * Looks up one filter row by identifier and turns its id, name and four bounding coordinates into
 * a SpatialExtent. execute builds a six-column select and passes it to the inherited executeSql.
 * It then returns whatever parseResultSet left in result, so an empty id, a missing row or a NaN
 * MinX each give null. The chrono is created once per instance in the constructor, not per execute
 * call.
 */
package at.co.rensator.usermgmt.data.query.filter;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldFilter;
import at.co.rensator.usermgmt.data.query.AJdbcQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.impl.filtering.SpatialExtent;
import at.co.rensator.usermgmt.util.Empty;
import at.co.rensator.usermgmt.util.LogChrono;
import at.co.rensator.usermgmt.util.SqlUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * Returns the spatial extent of the filter with the given identifier.
 * </p>
 * <p>
 * The spatial extent is defined by minimum and maximum values of x and y coordinates.
 * </p>
 */
public class SpatialExtentQuery extends AJdbcQuery {
    private final String id;
    private LogChrono chrono;
    /**
     * Stays null unless parseResultSet finds a row whose MinX is a number; execute returns it as
     * is.
     */
    private SpatialExtent result;

    public SpatialExtentQuery( ObjectFactoryDB factory, String id ) {
        super( factory );
        this.id = id;
        this.chrono = new LogChrono( "Querying spatial extent, id: " + id );
    }

    @Override protected LogChrono getChrono() {
        return chrono;
    }

    /**
     * @return Returns a spatial extent or <code>null</code> if there is none.
     */
    public SpatialExtent execute() {
        // An empty identifier returns null before any SQL is built or run.
        if ( Empty.is( this.id ) ) {
            return null;
        }
        executeSql( buildSqlStatement() );
        return this.result;
    }

    private String buildSqlStatement() {
        // The select order fixes the column indices 1 to 6 read in parseResultSet, so adding or
        // moving a select here needs the same change there.
        return SqlStatementBuilder.search().select( EFieldFilter.ID ).select( EFieldFilter.NAME ).select( EFieldFilter.MINX ).select( EFieldFilter.MINY ).select( EFieldFilter.MAXX )
                        .select( EFieldFilter.MAXY ).whereEquals( EFieldFilter.ID, this.id ).toString();
    }

    @Override protected void parseResultSet( ResultSet rs ) throws SQLException {
        // Only the first row is read. With no row, result keeps its previous value, which is null
        // on a fresh instance.
        if ( !rs.next() ) {
            this.chrono.top( "No spatial filter defined" );
            return;
        }
        String extentId = SqlUtil.forceString( rs.getString( 1 ) );
        String name = rs.getString( 2 );
        // A NULL coordinate is read as null, which SpatialExtent turns into NaN.
        String minx = rs.getString( 3 );
        String miny = rs.getString( 4 );
        String maxx = rs.getString( 5 );
        String maxy = rs.getString( 6 );
        log( extentId, name, minx, miny, maxx, maxy );
        this.result = new SpatialExtent( extentId, name, minx, miny, maxx, maxy );
        // Only MinX is checked. A row whose MinX reads as NaN gives null, as if no filter existed,
        // while NaN in any of the other three coordinates is kept in the returned extent.
        if ( Double.isNaN( this.result.getMinX() ) ) {
            this.result = null;
        }
    }

    private void log( String extentId, String name, String minx, String miny, String maxx, String maxy ) {
        StringBuilder sb = new StringBuilder( "Found spatial filter: " );
        sb.append( "Id = " ).append( extentId );
        sb.append( ", Name = " ).append( name );
        sb.append( ", MinX = " ).append( minx );
        sb.append( ", MinY = " ).append( miny );
        sb.append( ", MaxX = " ).append( maxx );
        sb.append( ", MaxY = " ).append( maxy );
        this.chrono.top( sb.toString() );
    }
}
