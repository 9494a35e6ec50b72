// Stand-in for MPAndroidChart's Description: a text drawn at the chart's lower right.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    public String getText() { return "Description Label"; }
}
