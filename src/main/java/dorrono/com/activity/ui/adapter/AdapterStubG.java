/*
 * Declares an empty package-private class with no members.
 */
package dorrono.com.activity.ui.adapter;

class AdapterStubG {

}
