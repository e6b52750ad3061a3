package com.baidu.golf.dbutils;

/**
 * Base of the tables kept with DbUtils: id is the auto-increment key.
 */
public class DbBaseEntity {

    public int id;
}
