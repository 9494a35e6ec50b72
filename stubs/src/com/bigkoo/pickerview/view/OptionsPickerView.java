// Stand-in for Android-PickerView OptionsPickerView: one or two linked wheels of options.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener selectListener;
    private final OnOptionsSelectChangeListener changeListener;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private List<List<T>> options2Items;

    public OptionsPickerView(Context context, String title, String submitText, OnOptionsSelectListener selectListener,
                             OnOptionsSelectChangeListener changeListener) {
        super(context, title, submitText);
        this.selectListener = selectListener;
        this.changeListener = changeListener;
        // Only two wheels exist, so setPicker takes at most two lists and the third index is
        // always reported as 0; Android-PickerView also offers a three-level setPicker.
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel2.setVisibility(View.GONE);
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            fillSecondWheel(newVal);
            notifyChange();
        });
        wheel2.setOnValueChangedListener((picker, oldVal, newVal) -> notifyChange());
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options2Items = options2Items;
        setWheelValues(wheel1, texts(options1Items));
        wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        fillSecondWheel(0);
    }

    private void fillSecondWheel(int option1) {
        if (options2Items == null) return;
        setWheelValues(wheel2, texts(option1 < options2Items.size() ? options2Items.get(option1) : null));
    }

    private static String[] texts(List<?> items) {
        int n = items == null ? 0 : items.size();
        String[] texts = new String[n];
        for (int i = 0; i < n; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return texts;
    }

    private int option2() {
        return options2Items == null ? 0 : wheel2.getValue();
    }

    private void notifyChange() {
        if (changeListener != null) changeListener.onOptionsSelectChanged(wheel1.getValue(), option2(), 0);
    }

    @Override
    protected void returnData(View submitView) {
        if (selectListener != null) selectListener.onOptionsSelect(wheel1.getValue(), option2(), 0, submitView);
    }
}
