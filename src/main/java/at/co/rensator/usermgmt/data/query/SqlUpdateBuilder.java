/*
 * Builds a single-table UPDATE statement as text. The first table any call touches is the target,
 * set calls collect assignments, and the inherited where calls add the conditions. toString needs
 * at least one set call and strips the target table's prefix from the SET and WHERE text, so
 * update().set(T.A, "x").whereEquals(T.ID, "1") gives "UPDATE T SET A = 'x' WHERE ID = '1'".
 */
package at.co.rensator.usermgmt.data.query;

import at.co.rensator.usermgmt.data.model.ITableField;

import java.util.ArrayList;

public class SqlUpdateBuilder extends SqlStatementBuilder {

    private static final String UPDATE = "UPDATE ";
    private static final String SET = " SET ";

    /**
     * Stays null until the first set call, which lets toString detect an UPDATE with no
     * assignment.
     */
    private StringBuilder setClause;





    /**
     * lastToken starts at UPDATE. The first set call creates the SET clause.
     */
    public SqlUpdateBuilder() {
        tables = new ArrayList<>();
        sql = new StringBuilder(UPDATE);
        lastToken = ESqlStatementToken.UPDATE;
    }



    private SqlUpdateBuilder set(final ITableField column, final String value, final boolean isEscaped) {
        if (setClause == null) {
            setClause = new StringBuilder();
        }
        else {
            setClause.append(COMMA);
        }

        addTable(column);
        setClause.append(toString(column));
        // Only string values are quoted and escaped; long values and the NULL keyword are written
        // as they are.
        setClause.append(EQUALS).append(isEscaped ? escape(value) : value);
        lastToken = ESqlStatementToken.SET;

        return this;
    }



    public SqlUpdateBuilder set(final ITableField column, final String value) {
        return set(column, value, true);
    }



    public SqlUpdateBuilder set(final ITableField column, final long value) {
        return set(column, String.valueOf(value), false);
    }



    public SqlUpdateBuilder setNull(final ITableField column) {
        // NULL goes in unescaped so the column gets SQL NULL and not the text 'NULL'.
        return set(column, NULL, false);
    }



    @Override
    public String toString() {
        if (this.tables.isEmpty()) {
            throw new IllegalStateException(
                    "There is no table to be updated in the UPDATE SQL statement!");
        }
        final StringBuilder builder = new StringBuilder().append(sql.toString());
        // Only the first registered table is named, even when later columns bring in more tables.
        builder.append(firstTable());
        // This check runs after the table check, so an UPDATE with no calls at all fails on the
        // missing table first.
        if (setClause == null) {
            throw new IllegalStateException("There is no SET clause in the UPDATE SQL statement!");
        }
        builder.append(SET);
        builder.append(setClauseWithoutTablePrefixes());
        if (whereClause != null) {
            builder.append(whereClauseWithoutTablePrefixes());
        }
        return builder.toString();
    }



    /**
     * We need a proper accessor for the single table we support in an UPDATE
     */
    private String firstTable() {
        return this.tables.get(0).toString();
    }



    private String setClauseWithoutTablePrefixes() {
        // The table name and its '.' are removed as plain text. Example: UM_CLIENT.ID becomes ID.
        return this.setClause.toString().replace(firstTable() + ".", "");
    }



    private String whereClauseWithoutTablePrefixes() {
        // Only the target table's prefix is removed, so conditions on other tables keep their
        // qualified names.
        return this.whereClause.toString().replace(firstTable() + ".", "");
    }

}
