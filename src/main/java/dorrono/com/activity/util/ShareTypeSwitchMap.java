/*
 * Package-private class with no fields or methods.
 */
package dorrono.com.activity.util;

class ShareTypeSwitchMap {

}
