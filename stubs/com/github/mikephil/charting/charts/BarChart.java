// Stand-in for the charting library's bar chart view (the library is not served by the
// registry): it keeps the data it is given and draws it as plain bars, each labelled below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(24);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data or no x labels this stub draws nothing, unlike the charting library, which
        // shows a no-data message in that case.
        if (data == null || data.getXVals().isEmpty()) return;
        float max = 0;
        for (BarEntry e : data.getDataSet().getYVals()) max = Math.max(max, e.getVal());
        float slot = getWidth() / (float) data.getXVals().size();
        float base = getHeight() - 32;
        paint.setColor(Color.BLACK);
        canvas.drawText(data.getDataSet().getLabel(), 8, 24, paint);
        for (BarEntry e : data.getDataSet().getYVals()) {
            float left = e.getXIndex() * slot;
            float top = max > 0 ? base - (base - 32) * e.getVal() / max : base;
            paint.setColor(Color.rgb(30, 111, 217));
            canvas.drawRect(left + slot * 0.15f, top, left + slot * 0.85f, base, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(data.getXVals().get(e.getXIndex()), left + slot * 0.15f, getHeight() - 6, paint);
        }
    }
}
