/*
 * Shows the about screen: its layout is set before the parent activity's onCreate runs, then the
 * title is set.
 */
package com.ixvinor.fuelconsumption.Activity;

import android.os.Bundle;

import com.ixvinor.fuelconsumption.R;

public class AboutActivity extends DrawerActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        this.setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.about));
    }
}
