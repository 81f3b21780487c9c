/**
 * Stand-in for xUtils' DbException, written for this project: a database operation of DbUtils
 * failed (the SQLite error is the cause).
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    /**
     * The only constructor here; xUtils' class also has no-argument, message-only and cause-only
     * ones.
     */
    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
