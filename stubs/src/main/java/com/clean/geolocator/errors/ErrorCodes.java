/*
 * Stand-in for the geolocator library (com.clean.geolocator), which no registry here serves: why
 * no position could be had.
 */
package com.clean.geolocator.errors;

public enum ErrorCodes {
    permissionDenied, locationServicesDisabled
}
