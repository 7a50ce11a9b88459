/*
 * Inflates the measuring panel and exposes its chart and three images as public fields for callers
 * to update. It sets a tip image for the language and configures the chart as a bare trace with
 * fixed axis ranges.
 */
package measure;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.R;

public class measuring_compoment extends RelativeLayout {

    public LineChart chart1;
    public ImageView number_imageview;
    public ImageView circle_imageview;
    public ImageView tip_imageview;
    View view;

    public measuring_compoment(Context context){
        super(context);
        init();
    }

    public void init(){
        view = inflate(getContext(), R.layout.measuring_compoment,this);
        chart1 = view.findViewById(R.id.chart1);
        number_imageview = view.findViewById(R.id.number_imageview);
        circle_imageview = view.findViewById(R.id.circle_imageview);
        tip_imageview = view.findViewById(R.id.tip_imageview);
        initchart(chart1);
        // There is no tw branch, so for tw and any unknown code the tip keeps the layout's image.
        if (Common_Function.language.equals("cn")){
            tip_imageview.setImageResource(R.drawable.tip_last_6_cn);
        }
        if (Common_Function.language.equals("en")){
            tip_imageview.setImageResource(R.drawable.tip_last_6_en);
        }
        if (Common_Function.language.equals("th")){
            tip_imageview.setImageResource(R.drawable.tip_last_6_th);
        }
    }

    public void initchart(LineChart chart){
        // Starting with an empty LineData gives callers a data object to add sets to, so getData()
        // is not null.
        chart.setData(new LineData());
        chart.getXAxis().setValueFormatter(null);
        chart.getXAxis().setDrawLabels(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisLeft().setGranularityEnabled(false);
        chart.getXAxis().setDrawAxisLine(false);
        chart.getAxisLeft().setDrawLabels(false);
        // The Y range is fixed at 1500..2500 and X at 0..300, so the visible window stays the same
        // whatever values are added.
        chart.getAxisLeft().setAxisMinimum(1500);
        chart.getAxisLeft().setAxisMaximum(2500);
        // setScaleEnabled(false) turns off zoom on both axes and setScaleXEnabled(true) then turns
        // horizontal zoom back on; reversing the order would leave both off.
        chart.setScaleEnabled(false);
        chart.setScaleXEnabled(true);

        chart.getXAxis().setAxisMinimum(0);
        chart.getXAxis().setAxisMaximum(300);
        chart.getXAxis().setGranularity(30);
        chart.getAxisLeft().setGranularity(250);


        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisRight().setDrawAxisLine(false);

        chart.getDescription().setText("");
        chart.getLegend().setEnabled(false);
    }
}
