package com.norsavia.updater.impl;

/**
 * The SDK's folders: the root itself, and the bases, local settings and data under it.
 */
public enum ComponentType {
    Global,
    Bases,
    Local,
    Data
}
