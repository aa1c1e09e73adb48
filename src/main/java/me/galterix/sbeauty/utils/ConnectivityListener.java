/*
 * Receives whether a network connection is available after connectivity changes.
 */
package me.galterix.sbeauty.utils;

public interface ConnectivityListener {
    void onConnectivityChanged(boolean isConnected);
}
