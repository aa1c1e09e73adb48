/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.dorrono.lib.player.internal;

class InternalPlayerMarker {

}
