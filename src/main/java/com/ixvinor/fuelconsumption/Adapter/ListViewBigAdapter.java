/*
 * Shows one string per row in the list_big_adapter layout, setting it on the row's text view. The
 * array from the constructor supplies both the row text and getCount, and rows are reused when the
 * list passes one back.
 */
package com.ixvinor.fuelconsumption.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvinor.fuelconsumption.R;

public class ListViewBigAdapter extends ArrayAdapter<String> {
    /**
     * The resource id goes only to super; getView always inflates list_big_adapter.
     */
    public ListViewBigAdapter(final Context context, final int resource, final String[] strings) {
        super(context, resource, strings);

        this.strings = strings;
    }

    /**
     * Kept so getView and getCount index the same array.
     */
    String[] strings;

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating against the parent without attaching gives the row the parent's layout
            // parameters; the list attaches it itself.
            convertView = inflater.inflate(R.layout.list_big_adapter, parent, false);
        }
        final TextView text = convertView.findViewById(R.id.text);
        text.setText(strings[position]);

        return convertView;
    }

    /**
     *
     * @return The number of strings in the adapter
     */
    @Override
    public int getCount() {
        return strings.length;
    }
}
