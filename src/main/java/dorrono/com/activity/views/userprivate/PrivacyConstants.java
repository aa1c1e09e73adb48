/*
 * Holds the key under which the privacy dialog saves its boolean preference.
 */
package dorrono.com.activity.views.userprivate;

public class PrivacyConstants {
    public static final String USER_PRIVACY = "user_private";
}
