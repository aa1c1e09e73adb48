/*
 * Value holder that pairs an event type with the User it concerns; both fields can be changed
 * through setters.
 */
package dorrono.com.activity.ui.user;

import dorrono.com.activity.entity.User;

public class UserEvent {
    @Deprecated
    public static final int CHANGE_EVENT = 3;
    /**
     * Event type codes stored in eventType; the constructor does not check the value against these
     * constants.
     */
    public static final int LOGIN_EVENT = 1;
    public static final int LOGOUT_EVENT = 2;

    private int eventType;
    private User user;

    public UserEvent(int eventType, User user) {
        this.eventType = eventType;
        this.user = user;
    }

    public int getEventType() {
        return eventType;
    }

    public User getUser() {
        return user;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
