// Stand-in for MPAndroidChart's Legend: a colour square and label per labelled data set, under the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
