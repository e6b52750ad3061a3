/*
 * Stat event record stored in the xUtils table "stats". It holds an event id, a description, an
 * optional extra and the creation time.
 */
package com.baidu.skeleton.stat;

import com.baidu.golf.dbutils.DbBaseEntity;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "stats")
public class SimpleStatEntity extends DbBaseEntity {

    public SimpleStatEntity() {
        // Every constructor funnels into the three-argument one, so even an empty entity gets a
        // timestamp.
        this(null, null, null);
    }

    public SimpleStatEntity(String id, String description) {
        this(id, description, null);
    }

    public SimpleStatEntity(String id, String description, String extra) {
        super();
        this.eventId = id;
        this.eventDesc = description;
        this.eventExtra = extra;

        // Milliseconds since the Unix epoch, taken at construction rather than when the row is
        // saved.
        this.eventTimestamp = System.currentTimeMillis();
    }

    public String eventId;

    public String eventDesc;

    public String eventExtra;

    public long eventTimestamp;

    /**
     * Shorthand that leaves eventExtra null.
     */
    public static SimpleStatEntity newInstance(String id, String description) {

        return new SimpleStatEntity(id, description);

    }

    public static SimpleStatEntity newInstance(String id, String description, String extra) {

        return new SimpleStatEntity(id, description, extra);

    }

    @Override
    public String toString() {
        return "SimpleStatEntity [eventId=" + eventId + ", eventDesc=" + eventDesc + ", eventExtra=" + eventExtra
                + ", eventTimestamp=" + eventTimestamp + "]";
    }

}
