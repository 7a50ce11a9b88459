/*
 * Custom view that inflates its layout into itself, picks out a line chart and three image views,
 * and sets up the chart as a bare plot with hidden axes, grid and labels, fixed axis ranges and
 * horizontal-only zoom. A tip image is then chosen from the "cn", "en" or "th" language code.
 */
package galletix;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.R;

public class bp_measuring_compoment extends RelativeLayout {
    /**
     * Holds what inflate returns; since the layout is attached to this view, that is this view
     * itself.
     */
    View view;
    public LineChart chart1;
    public ImageView number_imageview;
    public ImageView circle_imageview;
    public ImageView  tip_imageview;
    public bp_measuring_compoment(Context context) {
        super(context);
        init();
    }

    /**
     * Views must be looked up before initchart and the tip selection run, or both would act on
     * null references.
     */
    public void init() {
        view = inflate(getContext(), R.layout.bp_measuring_compoment,this);
        chart1=view.findViewById(R.id.chart1);
        number_imageview=view.findViewById(R.id.number_imageview);
        circle_imageview=view.findViewById(R.id.circle_imageview);
        tip_imageview=view.findViewById(R.id.tip_imageview);

        initchart(chart1);

        // The checks are independent; any other language code keeps whatever tip image the layout
        // declares.
        if (Common_Function.language.equals("cn")) {
            tip_imageview.setImageResource(R.drawable.tip_last_6_cn);
        }
        if (Common_Function.language.equals("en")) {
            tip_imageview.setImageResource(R.drawable.tip_last_6_en);
        }
        if (Common_Function.language.equals("th")) {
            tip_imageview.setImageResource(R.drawable.tip_last_6_th);
        }


    }
    public void initchart(LineChart mchart1){


        // Gives the chart an empty data object instead of none.
        mchart1.setData(new LineData());
        mchart1.getXAxis().setValueFormatter(null);
        mchart1.getXAxis().setDrawLabels(false);
        mchart1.getXAxis().setDrawGridLines(false);
        mchart1.getAxisLeft().setDrawGridLines(false);
        mchart1.getAxisLeft().setDrawAxisLine(false);
        mchart1.getAxisLeft().setGranularityEnabled(false);
        mchart1.getXAxis().setDrawAxisLine(false);
        mchart1.getAxisLeft().setDrawLabels(false);

        // Fixes the vertical window at 1500 to 2500; with granularity 250 that spans four steps.
        mchart1.getAxisLeft().setAxisMinimum(1500);
        mchart1.getAxisLeft().setAxisMaximum(2500);
        // Turns off zoom on both axes; the next call then re-enables only X, so swapping them
        // would leave X zoom disabled.
        mchart1.setScaleEnabled(false);
        mchart1.setScaleXEnabled(true);

        mchart1.getXAxis().setAxisMinimum(0);
        // X runs from 0 to 300, and granularity 30 divides it into ten intervals.
        mchart1.getXAxis().setAxisMaximum(60*5);
        mchart1.getXAxis().setGranularity(60/2);//x軸格線間格
        mchart1.getAxisLeft().setGranularity(250);

        mchart1.getAxisRight().setDrawLabels(false);
        mchart1.getAxisRight().setDrawGridLines(false);
        mchart1.getAxisRight().setDrawAxisLine(false);
        // An empty text hides the chart's default description label.
        mchart1.getDescription().setText("");
        mchart1.getLegend().setEnabled(false);


    }
}
