package com.norsavia.antivirus.impl.appinstallationcontroller;

/**
 * What happened to a package.
 */
public enum PackageState {
    PackageInstalled,
    PackageReplaced,
    PackageRemoved
}
