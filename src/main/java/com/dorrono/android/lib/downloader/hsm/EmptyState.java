/*
 * Declares a package-private class with no fields, methods or behavior.
 */
package com.dorrono.android.lib.downloader.hsm;

class EmptyState {
}
