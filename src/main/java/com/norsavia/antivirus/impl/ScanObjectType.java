package com.norsavia.antivirus.impl;

/**
 * What a scan request names: a file, a folder or a stream of bytes.
 */
enum ScanObjectType {
    File,
    Folder,
    Stream
}
