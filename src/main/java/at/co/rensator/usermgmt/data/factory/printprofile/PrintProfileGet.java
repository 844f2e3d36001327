/*
 * Loads a print profile by id, checking an optional object cache first. On a miss it runs a query
 * that joins the profile with its properties. If that query finds no rows, a second query reads
 * only the profile's id and name. Whichever query produces a profile stores it in the cache under
 * the same key that execute looks up first. A null id returns null, and key or query failures are
 * thrown rather than falling through to the other query.
 */
package at.co.rensator.usermgmt.data.factory.printprofile;

import at.co.rensator.usermgmt.SGISConnection;
import at.co.rensator.usermgmt.cache.ObjectCache;
import at.co.rensator.usermgmt.cache.objkey.ObjectKeyException;
import at.co.rensator.usermgmt.cache.objkey.ObjectKeyFactory;
import at.co.rensator.usermgmt.cache.objkey.PrintSettingsKey;
import at.co.rensator.usermgmt.data.factory.AObjectFactoryMethod;
import at.co.rensator.usermgmt.data.factory.StatementFactory;
import at.co.rensator.usermgmt.data.model.EFieldPrintProfile;
import at.co.rensator.usermgmt.impl.printprofile.PrintProfile;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.Log;
import at.co.rensator.usermgmt.util.LogChrono;
import at.co.rensator.usermgmt.util.SqlUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * execute narrows the declared Object result to PrintProfile.
 */
public class PrintProfileGet extends AObjectFactoryMethod<Object> {

    private final String printProfileId;

    /**
     * May be null, in which case no key is built and nothing is read from or written to a cache.
     */
    private final ObjectCache cache;

    public PrintProfileGet(SGISConnection connection, String printProfileId, ObjectCache cache) {
        super(connection);
        this.printProfileId = printProfileId;
        this.cache = cache;
    }

    @Override
    public PrintProfile execute() {
        if (printProfileId == null) {
            if (Log.UM.isDebugEnabled()) {
                Log.UM.debug("getPrintProfile - print profile (argument) is null");
            }
            return null;
        } else {
            // Stays null when there is no cache; the add calls in both query methods are guarded
            // by the same null check, so a null key is never passed to the cache.
            PrintSettingsKey cacheKey = null;
            if (cache != null) {
                try {
                    cacheKey = ObjectKeyFactory.createPrintSettingsKey(printProfileId);
                } catch (ObjectKeyException ex) {
                    throw new UserMgmtException(String.format("Creating print settings key failed: %s", ex), ex);
                }

                Object value = cache.getObject(cacheKey);
                if (value != null) {
                    // A hit is cast straight back to PrintProfile and both queries are skipped.
                    return (PrintProfile) value;
                }
            }

            final PrintSettingsKey finalCacheKey = cacheKey;
            // orElseGet is lazy, so the query without properties runs only when the one with
            // properties returned null, meaning it found no rows; an exception from the first
            // query is not caught here and skips the fallback.
            return Optional.ofNullable(tryWithProperties(finalCacheKey))
                    .orElseGet(() -> tryWithoutProperties(finalCacheKey));
        }
    }

    /**
     * Each result row holds the profile id, the name and one key/value property pair. Id and name
     * are overwritten row by row, so the last row's values are kept. Keys equal, ignoring case, to
     * an EFieldPrintProfile name fill dedicated fields; all other keys go into the properties map.
     */
    private PrintProfile tryWithProperties(PrintSettingsKey cacheKey) {
        Statement stmt = null;
        ResultSet rs = null;

        LogChrono chrono = new LogChrono("print profile with properties " + printProfileId);

        try {
            String id = "";
            String name = "";
            String address = "";
            String communityName = "";
            String communityLogo = "";
            String companyLogo = "";
            String mapTitle = "";
            String key = "";
            String value = "";
            Map<String, String> properties = new HashMap<>();

            stmt = getConnection().createStatement();
            rs = getProfileWithProperties(stmt, chrono);

            while (rs.next()) {
                id = new String(rs.getString(1)); // force creation of new
                // string
                name = rs.getString(2);
                key = rs.getString(3);
                value = rs.getString(4);

                // Example: rows (P1, Main, address, Road 1) and (P1, Main, dpi, 300) give address
                // "Road 1" and properties {dpi=300}.
                if (key.equalsIgnoreCase(EFieldPrintProfile.ADDRESS.name())) {
                    address = value;
                } else if (key.equalsIgnoreCase(EFieldPrintProfile.COMMUNITYNAME.name())) {
                    communityName = value;
                } else if (key.equalsIgnoreCase(EFieldPrintProfile.LOGOLOCATION.name())) {
                    // LOGOLOCATION and COMPANYLOGO both set companyLogo, so when both keys appear
                    // the later row wins.
                    companyLogo = value;
                } else if (key.equalsIgnoreCase(EFieldPrintProfile.COMPANYLOGO.name())) {
                    companyLogo = value;
                } else if (key.equalsIgnoreCase(EFieldPrintProfile.COMMUNITYLOGO.name())) {
                    communityLogo = value;
                } else if (key.equalsIgnoreCase(EFieldPrintProfile.MAPTITLE.name())) {
                    mapTitle = value;
                } else {
                    properties.put(key, value);
                }
            }
            // id keeps its initial empty string only when the loop saw no row; returning null
            // makes execute try the query without properties.
            if ("".equals(id)) {
                chrono.top("No print profile with properties defined");
                SqlUtil.close(stmt, rs);
                return null;
            }
            PrintProfile result = new PrintProfile(id, name, address, companyLogo, communityLogo, mapTitle,
                    communityName);
            result.setProperties(properties);
            if (Log.UM.isDebugEnabled()) {
                chrono.top("print profile with properties found:" + result.toString());
            }
            if (cache != null) {
                cache.addObject(cacheKey, result);
            }
            return result;
        } catch (SQLException | UserMgmtException ex) {
            // Errors are turned into the exception returned by SqlUtil.sqlQueryFailed, which also
            // receives the timer, and thrown, so no fallback query runs.
            throw SqlUtil.sqlQueryFailed(ex, chrono, "Failed to get print profile with properties");
        } finally {
            // Logs the timer on every path, including the empty and the failing ones.
            chrono.log();
            SqlUtil.close(stmt, rs);
        }
    }

    /**
     * Fallback for profiles without property rows: reads only id and name, keeping the last row's
     * values, and builds a profile from just those two.
     */
    private PrintProfile tryWithoutProperties(PrintSettingsKey cacheKey) {
        Statement stmt = null;
        ResultSet rs = null;

        LogChrono chrono = new LogChrono("print profile without properties " + printProfileId);

        try {
            String id = "";
            String name = "";

            stmt = getConnection().createStatement();
            rs = getProfileWithoutProperties(stmt, chrono);
            while (rs.next()) {
                id = new String(rs.getString(1)); // force creation of new
                // string
                name = rs.getString(2);
            }
            // No row at all means there is no such profile; the null return reaches the caller of
            // execute unchanged.
            if ("".equals(id)) {
                chrono.top("No print profile without properties defined");
                SqlUtil.close(stmt, rs);
                return null;
            }
            PrintProfile result = new PrintProfile(id, name);
            if (Log.UM.isDebugEnabled()) {
                chrono.top("print profile without properties found:" + result.toString());
            }
            if (cache != null) {
                cache.addObject(cacheKey, result);
            }
            return result;
        } catch (SQLException | UserMgmtException ex) {
            throw SqlUtil.sqlQueryFailed(ex, chrono, "Failed to get print profile without properties");
        } finally {
            chrono.log();
            SqlUtil.close(stmt, rs);
        }
    }

    /**
     * Builds the query through StatementFactory, records it on the timer and executes it; the
     * calling method closes the result set and statement in its finally block.
     */
    private ResultSet getProfileWithProperties(Statement stmt, LogChrono chrono) throws SQLException {
        String query = StatementFactory.getPrintProfileWithProperties(printProfileId);
        chrono.top(query);
        return stmt.executeQuery(query);
    }

    private ResultSet getProfileWithoutProperties(Statement stmt, LogChrono chrono) throws SQLException {
        String query = StatementFactory.getPrintProfileWithoutProperties(printProfileId);
        chrono.top(query);
        return stmt.executeQuery(query);
    }
}
