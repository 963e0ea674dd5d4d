package com.cylerix.android.phonecleaner.data.model;

/**
 * Reply of the language-text request of the junk-path library.
 */
public class LanguageRespModel {
}
