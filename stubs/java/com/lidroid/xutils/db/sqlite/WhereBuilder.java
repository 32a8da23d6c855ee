// Stand-in for xUtils' WhereBuilder (small working replacement): a WHERE clause with ? parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.Arrays;
import java.util.List;

public class WhereBuilder {

    /**
     * Only these operators and a single condition are supported, whereas xUtils' WhereBuilder also
     * chains and/or and accepts IN and BETWEEN.
     */
    private static final List<String> OPERATORS =
            Arrays.asList("=", "==", "!=", "<>", "<", "<=", ">", ">=", "LIKE");

    private final String clause;
    private final Object[] args;

    private WhereBuilder(String clause, Object[] args) {
        this.clause = clause;
        this.args = args;
    }

    /** columnName op value, e.g. b("idcard", "=", idcard); a null value gives IS [NOT] NULL. */
    public static WhereBuilder b(String columnName, String op, Object value) {
        if (columnName == null || !columnName.matches("[A-Za-z_][A-Za-z0-9_]*")
                || op == null || !OPERATORS.contains(op.trim().toUpperCase())) {
            throw new IllegalArgumentException("bad condition: " + columnName + " " + op);
        }
        String column = "\"" + columnName + "\"";
        if (value == null) {
            boolean not = op.trim().equals("!=") || op.trim().equals("<>");
            return new WhereBuilder(column + (not ? " IS NOT NULL" : " IS NULL"), new Object[0]);
        }
        if (value instanceof Boolean) {
            value = (Boolean) value ? 1 : 0;
        }
        return new WhereBuilder(column + " " + op.trim() + " ?", new Object[]{value});
    }

    public String getClause() {
        return clause;
    }

    public Object[] getArgs() {
        return args;
    }
}
