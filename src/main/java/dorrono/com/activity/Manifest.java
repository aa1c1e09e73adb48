/*
 * Holds the app's custom push-receive permission name as a constant.
 */
package dorrono.com.activity;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MIPUSH_RECEIVE = "dorrono.com.activity.permission.MIPUSH_RECEIVE";
    }
}
