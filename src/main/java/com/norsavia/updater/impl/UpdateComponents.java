package com.norsavia.updater.impl;

/**
 * Which components an update covers.
 */
public enum UpdateComponents {
    All,
    Antivirus,
    FinancialCategorizer
}
