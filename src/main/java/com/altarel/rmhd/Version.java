package com.altarel.rmhd;

/**
 * The player SDK's version, which RMHDPlayer logs at start and reports. The SDK's own number is
 * not in the tree, so it reads as unknown.
 */
class Version {

    static String getVersion() {
        // Always the same string, so logs and reports cannot tell SDK builds apart.
        return "unknown";
    }
}
