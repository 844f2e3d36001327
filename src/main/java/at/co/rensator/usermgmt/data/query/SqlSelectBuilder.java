/*
 * Builds SELECT statements as text: select calls append qualified columns to the head, the
 * inherited where calls fill a separate WHERE buffer, and toString puts the head, a FROM list of
 * every table touched and the WHERE part together.
 */
package at.co.rensator.usermgmt.data.query;

import at.co.rensator.usermgmt.data.model.ETable;
import at.co.rensator.usermgmt.data.model.ITableField;

import java.util.ArrayList;

public class SqlSelectBuilder extends SqlStatementBuilder {

    protected static final String SELECT = "SELECT ";
    protected static final String DISTINCT = "SELECT DISTINCT ";

    private static final String FROM = " FROM ";



    /**
     * Constructor to be used by {@link SqlStatementBuilder} only.
     */
    protected SqlSelectBuilder(final String start) {
        sql = new StringBuilder(start);
        tables = new ArrayList<>();
    }



    public SqlSelectBuilder select(final ITableField column) {
        // A comma is only written when the directly preceding call was also a select.
        if (lastToken == ESqlStatementToken.SELECT) {
            sql.append(COMMA);
        }
        lastToken = ESqlStatementToken.SELECT;
        sql.append(toString(column));
        addTable(column);

        return this;
    }



    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder().append(sql.toString());
        // Tables are comma-listed with no JOIN clause, so a join needs a column-to-column
        // whereEquals; for example, selecting T.A and T.B with a condition on U.C = true gives
        // "SELECT T.A, T.B FROM T, U WHERE U.C = 1".
        if (!tables.isEmpty()) {
            builder.append(FROM);
            // Join all tables comma separated
            boolean first = true;
            for (final ETable t : tables) {
                if (!first) {
                    builder.append(COMMA);
                }
                builder.append(t.toString());
                first = false;
            }
        }
        if (whereClause != null) {
            builder.append(whereClause.toString());
        }
        return builder.toString();
    }

}
