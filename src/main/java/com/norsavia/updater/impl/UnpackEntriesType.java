package com.norsavia.updater.impl;

/**
 * Which entries of the bundled bases archive to unpack: all that are missing, the antivirus bases
 * again, or everything again.
 */
public enum UnpackEntriesType {
    AllDefault,
    AntivirusForced,
    AllForced
}
