/*
 * Marker interface fixing BaseInterface's type parameter to Object; it adds no members.
 */
package com.cylerix.android.phonecleaner.ui.clean;

import com.pelrivik.android.base.BaseInterface;

public interface ObjectResultCallback extends BaseInterface<Object> {
}
