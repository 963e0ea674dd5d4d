/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: the
 * chart's legend (this stand-in holds only whether it is on).
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
