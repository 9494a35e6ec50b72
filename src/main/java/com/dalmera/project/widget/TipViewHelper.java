/*
 * Builds a horizontal row of three TextViews: the label, a hidden tip marker and the value. The
 * helper keeps only the marker of the last row it built. setTip reveals that marker and makes a
 * tap on it show the tip in a long toast. setTip must follow the createView it belongs to.
 */
package com.dalmera.project.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Builds a "label  value" cell; setTip adds a "?" after the label that shows the tip text.
 */
public class TipViewHelper {
    private final Context context;
    private TextView tipView;

    public TipViewHelper(Context context) {
        this.context = context;
    }

    public View createView(String label, String value, View.OnClickListener onValueClick) {
        LinearLayout cell = new LinearLayout(context);
        cell.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        // The same dp-based padding goes on the cell's top, right and bottom and on the value's
        // left.
        cell.setPadding(0, pad, pad, pad);
        TextView labelView = new TextView(context);
        labelView.setTextColor(Color.parseColor("#999999"));
        labelView.setText(label);
        tipView = new TextView(context);
        tipView.setText(" ? ");
        tipView.setTextColor(Color.parseColor("#3E7BFA"));
        tipView.setVisibility(View.GONE);
        TextView valueView = new TextView(context);
        valueView.setTextColor(Color.parseColor("#333333"));
        valueView.setPadding(pad, 0, 0, 0);
        valueView.setText(value);
        // Without a handler, the value stays a plain, non-clickable text.
        if (onValueClick != null) valueView.setOnClickListener(onValueClick);
        cell.addView(labelView);
        cell.addView(tipView);
        cell.addView(valueView);
        return cell;
    }

    public void setTip(String tip) {
        tipView.setVisibility(View.VISIBLE);
        tipView.setOnClickListener(v -> Toast.makeText(context, tip, Toast.LENGTH_LONG).show());
    }
}
