/*
 * Models one recorded fuel entry held in public fields, ordered by its date and copied field by
 * field through clone.
 */
package com.ixvinor.fuelconsumption;

import java.util.Date;

public class Consumption implements Comparable<Consumption>{
    public long id;
    public long date;
    public String fuelType;
    public double qty;
    public double distance;
    public double unitPrice;
    public double totalPrice;
    public String qtyType;
    public String currencyType;
    public String distanceType;
    public int num = 0;
    public String vehicle;

    @Override
    public int compareTo(Consumption o){
        // Comparing Dates built from epoch milliseconds orders them as the longs would: date 1000
        // against 2000 gives a negative result, so earlier entries sort first.
        return new Date(date).compareTo(new Date(o.date));
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Builds a new object rather than calling super.clone, so no exception is thrown here;
        // string fields share references.
        Consumption c = new Consumption();
        c.id = id;
        c.date = date;
        c.fuelType = fuelType;
        c.qty = qty;
        c.distance = distance;
        c.unitPrice = unitPrice;
        c.totalPrice = totalPrice;
        c.qtyType = qtyType;
        c.currencyType = currencyType;
        c.distanceType = distanceType;
        c.vehicle = vehicle;
        c.num = num;
        return c;
    }
}
