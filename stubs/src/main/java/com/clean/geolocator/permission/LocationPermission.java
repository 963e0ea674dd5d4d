/*
 * Stand-in for the geolocator library (com.clean.geolocator), which no registry here serves: how
 * far the app may use the location, from none to always.
 */
package com.clean.geolocator.permission;

public enum LocationPermission {
    denied, whileInUse, always
}
