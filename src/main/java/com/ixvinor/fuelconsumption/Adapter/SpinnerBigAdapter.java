package com.ixvinor.fuelconsumption.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ixvinor.fuelconsumption.R;

/**
 * Shows the spinner's selection in the given layout and its drop-down rows in spinner_big_adapter.
 */
public class SpinnerBigAdapter extends ArrayAdapter<String> {
    public SpinnerBigAdapter(Context context, int resource, String[] strings) {
        super(context, resource, strings);
        setDropDownViewResource(R.layout.spinner_big_adapter);
    }
}
