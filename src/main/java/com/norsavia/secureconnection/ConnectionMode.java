package com.norsavia.secureconnection;

/**
 * Which of a host's trusted addresses a secure connection uses.
 */
public enum ConnectionMode {
    FirstIpOnly,
    AllIps
}
