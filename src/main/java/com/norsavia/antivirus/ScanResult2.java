/*
 * Public result type that declares no fields or methods.
 */
package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

@PublicAPI
public class ScanResult2 {
}
