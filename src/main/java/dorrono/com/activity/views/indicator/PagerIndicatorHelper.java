/*
 * Declares an empty package-private class with no fields and no methods.
 */
package dorrono.com.activity.views.indicator;

class PagerIndicatorHelper {
}
