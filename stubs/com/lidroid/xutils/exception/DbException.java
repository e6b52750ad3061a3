// Stand-in for xUtils 2 (com.lidroid.xutils): checked error of the DbUtils ORM (wraps SQLite and reflection errors). Written from this app's calls.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
