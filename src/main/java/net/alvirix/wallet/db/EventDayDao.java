/*
 * Reads EventDayNode rows through the DAO inherited from BaseDao; queryForComplete finds one event
 * by id and status.
 */
package net.alvirix.wallet.db;

import android.content.Context;

import java.sql.SQLException;

import net.alvirix.wallet.node.db.EventDayNode;

public class EventDayDao extends BaseDao<EventDayNode>{
    public EventDayDao(Context context) throws SQLException {
        super(context, EventDayNode.class);
    }

    /**
     * Returns the first row whose id and status columns both match, or null when nothing matches
     * or the query throws SQLException.
     */
    public EventDayNode queryForComplete(int id, int status){
        EventDayNode eventDayNode = null;
        try {
            eventDayNode = clazzDao.queryBuilder().where().eq("id", id)
                    .and().eq("status", status).queryForFirst();

            if(eventDayNode == null){
                eventDayNode = null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            eventDayNode = null;
        }
        return eventDayNode;
    }
}
