/*
 * Draws a line chart inside graph_CL: ten y-axis labels, seven x-axis day labels, a dot per
 * positive value and a GridRelativeLayout segment joining consecutive dots. drawchart plots one
 * series; draw_two_chart plots two on a shared scale and adds two translucent bands in block_view.
 * Both derive the y range from the data, write the labels, then hand each series to
 * draw_point_line, which positions everything from graph_width and graph_height. Those sizes are
 * read from graph_CL on each draw and on focus change, so drawing before measurement collapses
 * every point to the top-left corner.
 */
package Compoment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.R;

public class graph_line_compoment extends RelativeLayout {
    View view;
    /**
     * Index 0 is the bottom label and index 9 the top; the draw methods fill them from min_y up to
     * max_y in nine steps.
     */
    TextView[] y_value_array = new TextView[10];
    TextView[] x_day_array = new TextView[7];
    /**
     * Integer tick values matching y_value_array, always in undivided units; only drawchart
     * updates them.
     */
    public int[] y_raw_array = new int[10];
    RelativeLayout graph_CL;
    ImageView redp_img;
    ImageView bluep_img;
    TextView redp_text;
    TextView bluep_text;
    TextView bluep_text3;
    TextView graph_title;
    RelativeLayout block_view;
    /**
     * Pixel size of graph_CL; it stays 0 until measured, and every x and y position in
     * draw_point_line scales by it.
     */
    double graph_width=0;
    double graph_height=0;
    ImageView grap_red_point_shape;

    public graph_line_compoment(Context context) {
        super(context);
        this.init();
    }

    public graph_line_compoment(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public graph_line_compoment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    public graph_line_compoment(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init();
    }
    public void init() {
        view = inflate(getContext(), R.layout.graph_line_compoment, this);
        graph_CL=view.findViewById(R.id.graph_CL);
        redp_img=view.findViewById(R.id.redp_img);
        bluep_img=view.findViewById(R.id.bluep_img);
        grap_red_point_shape=view.findViewById(R.id.grap_red_point_shape);
        redp_text=view.findViewById(R.id.redp_text);
        bluep_text=view.findViewById(R.id.bluep_text);
        bluep_text3=view.findViewById(R.id.bluep_text3);
        graph_title=view.findViewById(R.id.graph_title);
        block_view=view.findViewById(R.id.block_view);
        y_value_array[0]=view.findViewById(R.id.text_value0);
        y_value_array[1]=view.findViewById(R.id.text_value1);
        y_value_array[2]=view.findViewById(R.id.text_value2);
        y_value_array[3]=view.findViewById(R.id.text_value3);
        y_value_array[4]=view.findViewById(R.id.text_value4);
        y_value_array[5]=view.findViewById(R.id.text_value5);
        y_value_array[6]=view.findViewById(R.id.text_value6);
        y_value_array[7]=view.findViewById(R.id.text_value7);
        y_value_array[8]=view.findViewById(R.id.text_value8);
        y_value_array[9]=view.findViewById(R.id.text_value9);

        x_day_array[0]=view.findViewById(R.id.x_day0);
        x_day_array[1]=view.findViewById(R.id.x_day1);
        x_day_array[2]=view.findViewById(R.id.x_day2);
        x_day_array[3]=view.findViewById(R.id.x_day3);
        x_day_array[4]=view.findViewById(R.id.x_day4);
        x_day_array[5]=view.findViewById(R.id.x_day5);
        x_day_array[6]=view.findViewById(R.id.x_day6);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        graph_height=graph_CL.getMeasuredHeight();
        graph_width=graph_CL.getMeasuredWidth();
    }
    /**
     * Labels the x axis in order; date must hold at most seven entries, one per x_day_array slot,
     * and slots past date.size() keep their old text.
     */
    public void setDate(ArrayList<String> date){
        for(int i=0;i<date.size();i++){
            x_day_array[i].setText(date.get(i));
        }
    }

    /**
     * Both series share one y range, so min_y and max_y are taken over red_value and blue_value
     * together.
     */
    public void draw_two_chart(ArrayList<Double> red_value,String red_color,ArrayList<Double> blue_value,String blue_color){
        graph_height=graph_CL.getMeasuredHeight();
        graph_width=graph_CL.getMeasuredWidth();
        graph_CL.removeAllViews();
        // The final max is never below 50 and the final min never above 200; values all equal to
        // 30 give min 30 and max 50.
        double min_y = 200;
        double max_y = 50;
        for(int i=0;i<red_value.size();i++){
            if(max_y < red_value.get(i)){
                max_y = red_value.get(i);
            }
            if(min_y > red_value.get(i)){
                min_y = red_value.get(i);
            }
        }
        for(int i=0;i<blue_value.size();i++){
            if(max_y < blue_value.get(i)){
                max_y = blue_value.get(i);
            }
            if(min_y > blue_value.get(i)){
                min_y = blue_value.get(i);
            }
        }
        // min can only exceed max when both lists are empty, and then min becomes 30 against max
        // 50. Otherwise a spread under 5 is widened by 5 on each side, so a lone 100 becomes 95 to
        // 105.
        if(min_y > max_y){
            min_y = max_y - 20;
        }else{
            if(max_y - min_y < 5){
                min_y = min_y - 5;
                max_y = max_y + 5;
            }
        }
        // Raises max so the truncated spread becomes a multiple of 9, giving nine whole steps: 100
        // to 110 (spread 10) gives max 118 and labels 100, 102, ..., 116, 118. A spread already
        // divisible by 9 still gains 9, so 18 becomes 27.
        max_y = max_y + (9-((int)(max_y-min_y)%9));
        // With mg1mmol2 set to 2 on the blood_suger page, each label shows its value divided by 18
        // with two decimals; otherwise labels are integers built from the truncated step.
        if(Common_Function.global_mg1mmol2.equals("2")&& Common_Function.global_draw_page.equals("blood_suger")){
            DecimalFormat f = new DecimalFormat("######0.00");
            for(int i=0;i<y_value_array.length;i++){
                if(i==0){
                    y_value_array[i].setText(f.format(min_y/18));
                }else if(i==(y_value_array.length-1)){
                    y_value_array[i].setText(f.format(max_y/18));
                }else{
                    y_value_array[i].setText(f.format((((max_y-min_y)/9)*i+min_y)/18));
                }
            }
        }else{
            for(int i=0;i<y_value_array.length;i++){
                if(i==0){
                    y_value_array[i].setText(""+(int)min_y);
                }else if(i==(y_value_array.length-1)){
                    y_value_array[i].setText(""+(int)max_y);
                }else{
                    y_value_array[i].setText(""+((((int)((max_y-min_y)/9))*i)+(int)min_y));
                }
            }
        }
        // Resetting the page marker means the divided labels apply only to the draw that directly
        // follows a caller setting blood_suger.
        Common_Function.global_draw_page = "none";
        draw_point_line(red_value,min_y,max_y,red_color,1);
        draw_point_line(blue_value,min_y,max_y,blue_color,2);
        block_view.removeAllViews();
        // Green band for values 90 to 140: its top sits at 1 - (140 - min)/spread of the height
        // and its height is 50/spread of it. With min 60 and max 150 that is 0.111 and 0.556 of
        // graph_height.
        double high_block_height = graph_height;
        double height_y = max_y-min_y;
        double alpha_y = 90-min_y;
        double beta_y = 140-min_y;
        double low_block_y_px = 1-(beta_y/height_y);
        double low_block_height_px = 1-(alpha_y/height_y)-low_block_y_px;
        RelativeLayout low_block = new RelativeLayout(getContext());
        low_block.setBackgroundColor(Color.argb(76,44,152,73));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(low_block_height_px*high_block_height));
        params.setMargins(0,(int)(low_block_y_px*high_block_height),0,0);
        block_view.addView(low_block,params);

        // Blue band for 60 to 90, placed the same way.
        double high_y_low = 60;
        double high_y_high = 90;
        double high_height_y = max_y-min_y;
        double high_alpha_y = high_y_low-min_y;
        double high_beta_y = high_y_high-min_y;
        double high_low_block_y_px = 1-(high_beta_y/high_height_y);
        double high_low_block_height_px = 1-(high_alpha_y/high_height_y)-high_low_block_y_px;
        RelativeLayout high_low_block = new RelativeLayout(getContext());
        high_low_block.setBackgroundColor(Color.argb(76,56,162,233));
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(high_low_block_height_px*high_block_height));
        params2.setMargins(0,(int)(high_low_block_y_px*high_block_height),0,0);
        block_view.addView(high_low_block,params2);
    }

    /**
     * Single-series version: it also fills y_raw_array, shows divided labels with one decimal, and
     * passes red_blue 0, so no point colour is overridden.
     */
    public void drawchart(ArrayList<Double> y_value,String color_code){
        graph_height=graph_CL.getMeasuredHeight();
        graph_width=graph_CL.getMeasuredWidth();
        graph_CL.removeAllViews();
        double min_y = 200;
        double max_y = 50;
        for(int i=0;i<y_value.size();i++){
            if(max_y < y_value.get(i)){
                max_y = y_value.get(i);
            }
            if(min_y > y_value.get(i)){
                min_y = y_value.get(i);
            }
        }
        if(min_y > max_y){
            min_y = max_y - 20;
        }else{
            if(max_y - min_y < 5){
                min_y = min_y - 5;
                max_y = max_y + 5;
            }
        }
        max_y = max_y + (9-((int)(max_y-min_y)%9));
        if(Common_Function.global_mg1mmol2.equals("2")&& Common_Function.global_draw_page.equals("blood_suger")){
            DecimalFormat f = new DecimalFormat("######0.0");
            for(int i=0;i<y_value_array.length;i++){
                if(i==0){
                    y_value_array[i].setText(f.format(min_y/18));
                }else if(i==(y_value_array.length-1)){
                    y_value_array[i].setText(f.format(max_y/18));
                }else{
                    y_value_array[i].setText(f.format((((max_y-min_y)/9)*i+min_y)/18));
                }
            }
        }else{
            for(int i=0;i<y_value_array.length;i++){
                if(i==0){
                    y_value_array[i].setText(""+(int)min_y);
                }else if(i==(y_value_array.length-1)){
                    y_value_array[i].setText(""+(int)max_y);
                }else{
                    y_value_array[i].setText(""+((((int)((max_y-min_y)/9))*i)+(int)min_y));
                }
            }
        }
        // Same integer ticks as the plain labels, stored even when the labels show divided values.
        for(int i=0;i<y_value_array.length;i++){
            if(i==0){
               y_raw_array[i]=(int)min_y;
            }else if(i==(y_value_array.length-1)){
                y_raw_array[i]=(int)max_y;
            }else{
                y_raw_array[i]=(((int)((max_y-min_y)/9))*i+(int)min_y);
            }
        }
        Common_Function.global_draw_page = "none";
        draw_point_line(y_value,min_y,max_y,color_code,0);

    }
    /**
     * red_blue 1 and 2 select the range checks for draw_two_chart's first and second series; any
     * other value keeps color_code for every point.
     */
    public void draw_point_line(ArrayList<Double> y_value,double min_y,double max_y,String color_code,int red_blue){
        double x_data_width=graph_width/6;
        double grap_height=graph_height;
        // -100 marks that no point has been placed yet, so the first plotted value draws no line.
        double pre_latitude_x=-100;
        double pre_latitude_y=-100;
        double latitude_x;
        double latitude_y;
        for(int i=0;i<y_value.size();i++){
            // Values of 0 or less get no point, but the previous point is kept, so the next
            // positive value's line bridges the gap.
            if(y_value.get(i)>0){
                // Fraction from the top: with min 100 and max 118, a value of 110 gives 1 - 10/18
                // = 0.444.
                double y_px=1-(y_value.get(i)-min_y)/(max_y-min_y);
                ImageView red_point=new ImageView(getContext());
                red_point.setImageResource(R.drawable.grap_red_point_shape);
                if(color_code.equals("blue")){
                    red_point.setImageResource(R.drawable.grap_blue_point_shape);
                }
                if(color_code.equals("green")){

                    red_point.setImageResource(R.drawable.grap_green_point_shape);
                }
                // First-series values outside 90 to 140 and second-series values outside 60 to 90
                // turn red, matching the two bands.
                if(red_blue==1&(y_value.get(i)<90||y_value.get(i)>140)){
                    red_point.setImageResource(R.drawable.grap_red_point_shape);
                }
                if(red_blue==2&(y_value.get(i)<60||y_value.get(i)>90)){
                    red_point.setImageResource(R.drawable.grap_red_point_shape);
                }
                // The point is a fifth of one sixth of the width, made even so half_width centres
                // it exactly; a width of 600 gives 20 px and half_width 10.
                int width=(int)(x_data_width*0.2);
                if(width%2==1){
                    width=width+1;
                }
                int half_width=width/2;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,width);
                // centre the point on its x slot and y value
                params.setMargins((int)((graph_width)*0.16725*i-half_width),(int)(y_px*grap_height-half_width),-(int)((graph_width)*0.16725*i-half_width),-(int)(y_px*grap_height-half_width));
                graph_CL.addView(red_point, params);
                if(pre_latitude_x==-100){
                    pre_latitude_x = (graph_width)*0.16725*i-0.5;
                    pre_latitude_y = (y_px*grap_height)-0.5;
                }else{
                    latitude_x = (graph_width)*0.16725*i-0.5;
                    latitude_y = (y_px*grap_height)-0.5;
                    GridRelativeLayout line = new GridRelativeLayout(getContext());
                    line.setInf((float)pre_latitude_x,(float)pre_latitude_y,(float)latitude_x,(float)latitude_y,color_code);
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)graph_width, (int)graph_height);
                    // Inserting at index 0 puts each line behind the points already added, since
                    // earlier children are drawn first.
                    graph_CL.addView(line, 0, params2);
                    pre_latitude_x = (graph_width)*0.16725*i-0.5;
                    pre_latitude_y = latitude_y;
                }
            }
        }
    }

}
