/*
 * Empty class with no members. An instance carries only its type.
 */
package com.cylerix.android.phonecleaner.data

class EmptyDataHolderD
