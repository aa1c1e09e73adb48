/*
 * Declares an empty package-private class with no members.
 */
package com.dorrono.lib.view;

class EmptyPlaceholder {
    // 空占位类
}
