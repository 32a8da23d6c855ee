// Stand-in for xUtils' DbException (small working replacement): a failed SQLite operation of DbUtils.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
