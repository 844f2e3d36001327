/*
 * Assembles SQL text step by step, shared by the SELECT and UPDATE builders that the static
 * factories return. Each where call registers its column's table, then appends either " WHERE " or
 * " AND " plus a condition to a separate buffer. String values are quoted through escape, and a
 * null value becomes IS NULL. Subclasses own the statement head and decide in toString how the
 * tables and clauses are joined.
 */
package at.co.rensator.usermgmt.data.query;

import at.co.rensator.usermgmt.data.model.ETable;
import at.co.rensator.usermgmt.data.model.ITableField;

import java.util.List;

public class SqlStatementBuilder {

    private static final String QUOTE = "\'";
    /**
     * Doubling a single quote lets it sit inside a quoted SQL literal.
     */
    private static final String QUOTE_DOUBLE = "\'\'";

    protected static final String COMMA = ", ";
    protected static final String EQUALS = " = ";
    protected static final String WHERE_KEYWORD = " WHERE ";

    private static final String IS_NULL = " IS NULL ";
    private static final String AND = " AND ";
    private static final String BOOL_FALSE = "0";
    private static final String BOOL_TRUE = "1";
    private static final String IN = " IN";
    private static final String PAR_RIGHT = " ) ";
    private static final String PAR_LEFT = " ( ";

    protected static final String NULL = "NULL";

    // Holds the list of tables involved in this statement, each one only once.
    protected List<ETable> tables;
    /**
     * Statement head, which subclass constructors create and the select or set calls extend.
     */
    protected StringBuilder sql;
    /**
     * Stays null until the first where call, so toString can leave out the WHERE part.
     */
    protected StringBuilder whereClause;
    /**
     * The kind of the last call, which picks the separator the next call writes.
     */
    protected ESqlStatementToken lastToken;





    /**
     * This constructor leaves tables and sql null; a subclass must create tables before any where
     * call, because addTable reads it.
     */
    protected SqlStatementBuilder() {

    }



    public static SqlSelectBuilder search() {
        return new SqlSelectBuilder(SqlSelectBuilder.SELECT);
    }



    public static SqlSelectBuilder searchDistinct() {
        return new SqlSelectBuilder(SqlSelectBuilder.DISTINCT);
    }



    public static SqlUpdateBuilder update() {
        return new SqlUpdateBuilder();
    }



    /**
     * Add a WHERE clause to the current statement.
     */
    public SqlStatementBuilder whereEquals(final ITableField column, final String value) {
        // Because escape maps null to null, whereEquals(c, null) produces " WHERE T.C IS NULL "
        // and not a comparison.
        return escapedWhereEquals(column, escape(value));
    }



    /**
     * Add a WHERE clause to the current statement.
     */
    public SqlStatementBuilder whereEquals(final ITableField column, final boolean value) {
        // Booleans are written unquoted as 0 or 1.
        String boolString = BOOL_FALSE;
        if (value) {
            boolString = BOOL_TRUE;
        }
        return escapedWhereEquals(column, boolString);
    }



    /**
     * Add a WHERE clause to the current statement.
     */
    public SqlStatementBuilder whereEquals(final ITableField column1, final ITableField column2) {
        // Only column1's table is registered here; column2 reaches the FROM list only if another
        // call uses its table.
        return escapedWhereEquals(column1, toString(column2));
    }



    /**
     * Add an IN predicate to the current statement.
     */
    public SqlStatementBuilder whereIn(final ITableField column, final Iterable<String> values) {
        // Add tables
        startWhere(column);
        // With values a and o'b the clause reads " IN ( 'a','o''b' ) "; an empty iterable yields "
        // IN (  ) ".
        whereClause.append(IN).append(PAR_LEFT);
        // Add values
        boolean notEmpty = false;
        for (final String value : values) {
            if (notEmpty) {
                whereClause.append(",");
            }
            whereClause.append(escape(value));
            notEmpty = true;
        }
        whereClause.append(PAR_RIGHT);

        return this;
    }



    ///////////////////////////////////////////////////////////////////////////



    protected SqlStatementBuilder escapedWhereEquals(final ITableField column, final String value) {
        startWhere(column);

        // check if a SQL NULL is requested
        if (value == null) {
            whereClause.append(IS_NULL);
        }
        else {
            whereClause.append(EQUALS).append(value);
        }
        return this;
    }



    private void startWhere(final ITableField column) {
        addTable(column);
        if (whereClause == null) {
            whereClause = new StringBuilder();
        }

        // The first condition opens the clause and each later one is joined with AND; conditions
        // are never joined with OR.
        if (lastToken == ESqlStatementToken.WHERE) {
            whereClause.append(AND);
        }
        else {
            whereClause.append(WHERE_KEYWORD);
        }

        lastToken = ESqlStatementToken.WHERE;
        whereClause.append(toString(column));
    }



    ///////////////////////////////////////////////////////////////////////////



    /**
     * Quotes the value as an SQL string literal, doubling any single quotes.
     */
    public static String escape(final String value) {
        // Null is passed through so escapedWhereEquals can turn it into IS NULL.
        if (value == null) {
            return null;
        }
        String escaped = value;
        if (escaped.contains(QUOTE)) {
            escaped = escaped.replace(QUOTE, QUOTE_DOUBLE);
        }
        return QUOTE + escaped + QUOTE;
    }



    public static String toString(final ITableField column) {
        return column.getTable() + "." + column.toString();
    }



    protected void addTable(final ITableField column) {
        final ETable table = column.getTable();
        // The contains check keeps each table once, in the order of first use, which sets the FROM
        // order and the UPDATE target.
        if (!tables.contains(table)) {
            tables.add(table);
        }
    }



    //
    // enums
    //

    protected enum ESqlStatementToken {
        SELECT,
        UPDATE,
        SET,
        WHERE;
    }
}
