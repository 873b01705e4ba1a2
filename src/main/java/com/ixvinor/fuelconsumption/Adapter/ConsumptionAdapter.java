/*
 * Fills a consumption_adapter row for each Consumption, formatting its values with unit labels and
 * choosing a fuel icon by matching the fuel type against a string array resource. Each row
 * computes its own average, distance per quantity unit, and a cost per 1000 distance units whose
 * visibility follows a flag set through ShowEkm. Selected positions are kept in a
 * SparseBooleanArray that callers toggle, clear and read; each change calls notifyDataSetChanged.
 */
package com.ixvinor.fuelconsumption.Adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvinor.fuelconsumption.Consumption;
import com.ixvinor.fuelconsumption.R;

import java.text.DateFormat;
import java.util.ArrayList;

public class ConsumptionAdapter extends ArrayAdapter<Consumption>
{
	LayoutInflater inflater;
	/**
	 * Loaded from R.array.fuelTypesArray; positions 0 to 5 map in order to the six fuel icons, so
	 * a type that matches no earlier entry reaches index 5 and the array must hold at least six
	 * entries.
	 */
	String[] fuelTypesLocal;
	/**
	 * Only selected positions are stored, because deselecting deletes the key, so size() equals
	 * the selection count.
	 */
	private SparseBooleanArray mSelectedItemsIds;
	/**
	 * Defaults to false, so the cost-per-1000 line stays hidden until ShowEkm(true) is called.
	 */
	private boolean showEkm;

	/**
	 * The same list handed to super, so positions here match those the ArrayAdapter counts.
	 */
	ArrayList<Consumption> consumptions;

	public ConsumptionAdapter(Context context, ArrayList<Consumption> objects) {
		super(context, 0, objects);

		this.consumptions = objects;

		inflater = LayoutInflater.from(context);

		mSelectedItemsIds = new SparseBooleanArray();

		fuelTypesLocal = context.getResources().getStringArray(R.array.fuelTypesArray);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null item skips all filling and returns the row as is, which for a recycled row keeps
		// the previous item's content.
		Consumption c = consumptions.get(position);
 
        // Recycled rows keep old state, which is why each visibility below is set in both
        // branches.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.consumption_adapter, null);
        }

		if(c != null){
			TextView dateTextView = convertView.findViewById(R.id.date);
			TextView averageTextView = convertView.findViewById(R.id.average);
			TextView ftypeTextView = convertView.findViewById(R.id.fueltype);
			TextView qtyTextView = convertView.findViewById(R.id.qty);
			TextView distanceTextView = convertView.findViewById(R.id.distance);
			TextView unitPriceTextView = convertView.findViewById(R.id.unitPrice);
			TextView totpriceTextView = convertView.findViewById(R.id.totPrice);
			TextView qtyTypeTextView = convertView.findViewById(R.id.qtyType);
			TextView distanceTypeTextView = convertView.findViewById(R.id.txtDistanceType);
			TextView costPerDistanceTypeTextView = convertView.findViewById(R.id.costPerDistanceType);
			TextView totalPriceTextView = convertView.findViewById(R.id.txtTotalPrice);
			
			TextView vehicleTextView = convertView.findViewById(R.id.txtVehicle);
			ImageView vehicleConsumptionSeparator = convertView.findViewById(R.id.vehicleConsumptionSeparator);
			
			ImageView fuelTypeImage = convertView.findViewById(R.id.fuelTypeImage);

			TextView ekmTextView = convertView.findViewById(R.id.txtEkm);
			
			//formattazione
			dateTextView.setText(DateFormat.getDateInstance().format(c.date));

			// Distance per quantity unit at one decimal, e.g. 450 km over 30 L shows "15.0 km/L";
			// unlike the stats screen, the locale decimal separator is left in place.
			double avg = c.distance / c.qty;
			String measureUnit = c.distanceType + "/" + c.qtyType;
			averageTextView.setText(String.format("%.1f", avg) + " " + measureUnit);

			ftypeTextView.setText(c.fuelType);
			qtyTextView.setText(String.format("%.2f", c.qty));
			distanceTextView.setText(String.format("%.2f",c.distance));
			unitPriceTextView.setText(String.format("%.3f",c.unitPrice));
			totpriceTextView.setText(String.format("%.2f",c.totalPrice));

			distanceTypeTextView.setText(c.distanceType);
			qtyTypeTextView.setText(c.qtyType);
			String currencyPerQtyType = c.currencyType + "/" + c.qtyType;
			costPerDistanceTypeTextView.setText(currencyPerQtyType);
			totalPriceTextView.setText(c.currencyType);
			
			// The vehicle name is hidden when null or empty, while the separator stays visible
			// either way.
			if(c.vehicle != null && c.vehicle.length() > 0) {
				vehicleTextView.setText(c.vehicle);
				vehicleTextView.setVisibility(View.VISIBLE);
				vehicleConsumptionSeparator.setVisibility(View.VISIBLE);
			}
			else{
				vehicleTextView.setText("");
				vehicleTextView.setVisibility(View.GONE);
				vehicleConsumptionSeparator.setVisibility(View.VISIBLE);
			}

			TextView bottomSpaceTextView = convertView.findViewById(R.id.bottomSpace);
			// Only the last position shows the bottom spacer, giving the end of the list extra
			// room.
			if(position < consumptions.size() - 1){
				//non è l'ultimo non mostro lo spazio
				bottomSpaceTextView.setVisibility(View.GONE);
			}
			else{
				//è l'ultimo mosco lo spazio in basso
				bottomSpaceTextView.setVisibility(View.VISIBLE);
			}

			//fuel type image
			if(fuelTypesLocal[0].equals(c.fuelType))
				fuelTypeImage.setImageResource(R.drawable.fuel_gasoline);
			else if(fuelTypesLocal[1].equals(c.fuelType))
				fuelTypeImage.setImageResource(R.drawable.fuel_diesel);
			else if(fuelTypesLocal[2].equals(c.fuelType))
				fuelTypeImage.setImageResource(R.drawable.fuel_gpl);
			else if(fuelTypesLocal[3].equals(c.fuelType))
				fuelTypeImage.setImageResource(R.drawable.fuel_methane);
			else if(fuelTypesLocal[4].equals(c.fuelType))
				fuelTypeImage.setImageResource(R.drawable.fuel_electricity);
			else if(fuelTypesLocal[5].equals(c.fuelType))
				fuelTypeImage.setImageResource(R.drawable.fuel_hydrogen);
			else
				fuelTypeImage.setImageResource(0);

			// Cost per 1000 distance units, with currency and distance type appended without
			// spaces: 60 spent over 800 km gives 75.00 followed by the currency and "/1000km".
			String s = String.format("%.2f%s/1000%s", c.totalPrice * 1000.0 / c.distance, c.currencyType, c.distanceType);
			ekmTextView.setText(s);
			if(showEkm){
				ekmTextView.setVisibility(View.VISIBLE);
			}
			else{
				ekmTextView.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Flips the stored state: an absent key reads as false, so a first toggle selects.
	 */
	public void toggleSelection(int position) {
		selectView(position, !mSelectedItemsIds.get(position));
	}

	/**
	 * Stores true or deletes the key, then redraws the list.
	 */
	private void selectView(int position, boolean value) {
		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the array rather than clearing it, so an array obtained earlier from getSelectedIds
	 * keeps the old selection.
	 */
	public void removeSelection() {
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live array, so later toggles show up in it until removeSelection replaces it.
	 */
	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}
	
	/**
	 * Does not refresh the list; the new value is read the next time getView runs.
	 */
	public void ShowEkm(boolean showEkm){
			this.showEkm = showEkm;
	}
}
