/*
 * Upgrade SQL per version step; the one step, version 1 to 2, is empty.
 */
package com.syvitia.libs.statistics.event.storage;

public class UpgradeScripts {
    public static final String[][] upgradeSqls = {new String[0]};
}
