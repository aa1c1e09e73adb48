/*
 * Declares an empty package-private class with no state or behavior.
 */
package dorrono.com.activity.helper;

class ChannelPlaceholder {
}
