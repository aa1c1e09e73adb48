/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.dorrono.android.lib.downloader.dao;

class EmptyCursorStub {
}
