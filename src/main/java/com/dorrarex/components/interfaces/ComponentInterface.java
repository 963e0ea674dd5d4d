package com.dorrarex.components.interfaces;

/**
 * What an SDK component offers once it is initialized.
 */
public interface ComponentInterface {
}
