package com.norsavia.antivirus.impl;

/**
 * Which scanner call a scan came from.
 */
enum ScanOrigin {
    File,
    Folder,
    InstalledApplication,
    Memory
}
