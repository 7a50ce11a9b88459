/*
 * Shows a swipeable four-page health chart card: a heart-rate line chart, a 21-row colour bar
 * grid, a pressure point chart and a fatigue point chart, with a dot image marking the current
 * page. init inflates the card and calls set_cmate_view, which inflates the four pages, labels
 * their x axes with the past days and binds the graph and counter fields. set_history_view must be
 * called after that. It buckets the selected user's seven-day measurements from the shared
 * Http_post lists by day, stores the buckets in the public values fields and draws all four
 * graphs. When the visible page changes, the page listener redraws that page's graph from the
 * stored buckets, using the graph's current measured size.
 */
package Compoment;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Http_post;
import tw.com.dalbevik.cmate.R;

/**
 * Each setgraphN method clears its graph container first, so redrawing the same page with the same
 * data replaces the points instead of stacking them.
 */
public class health_compoment extends RelativeLayout {

    /**
     * Pager hosting the four chart pages; it is found in cmate_index_compoment and gets
     * page_adapter in set_cmate_view.
     */
    ViewPager cmate_pageview;
    /**
     * Page views in display order (line, bar, pressure, fatigue); the adapter reads both its size
     * and its items from this list.
     */
    private ArrayList<View> pageList = new ArrayList<View>();
    private SamplePagerAdapter page_adapter = new SamplePagerAdapter();
    /**
     * Index of the page last reported by onPageScrolled; a redraw happens only when a newly
     * reported index differs from this one.
     */
    public  int scrollposition = 0;
    /**
     * Single image whose drawable is swapped to p1 to p4 dot pictures to show which page is
     * visible.
     */
    ImageView dot_img;

    //第一頁 也就是折線圖
    RelativeLayout graph1;
    /**
     * In set_cmate_view, cmate_bpm_label and cmate_redcount1_label are bound to view ids named
     * stablecount4 and redcount4 inside page 1's own layout; they show the average heart rate and
     * the red-point count.
     */
    TextView cmate_bpm_label,cmate_redcount1_label,cmate_firstvalue_label,cmate_secondvalue_label,cmate_third_label,cmate_fourth_label;

    //第二頁 也就是長條圖
    RelativeLayout graph2;
    TextView cmate_redcount2_label,cmate_yellowcount2_label,cmate_greencount_label;

    //第三頁 也就是壓力曲線
    RelativeLayout graph3;
    TextView cmate_redcount3_label;

    //第四頁 也就是疲勞曲線
    RelativeLayout graph4;
    TextView cmate_stablecount4_label,cmate_redcount4_label;


    public health_compoment(Context context) {
        super(context);
        init();
    }
    public health_compoment(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public health_compoment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public health_compoment(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Callback slot set through setOnUserChange; the interface method takes a page index.
     */
    private user_change listener;
    public interface user_change{
        public void user_change(int scrollposition);
    }
    public void setOnUserChange(user_change listener){
        this.listener = listener;
    }

    /**
     * Attaches cmate_index_compoment to this layout, because inflate is given this as the root,
     * then builds the pages; the pager and dot must be found before set_cmate_view uses them.
     */
    public void init(){
        View view = inflate(getContext(), R.layout.cmate_index_compoment,this);

        cmate_pageview = view.findViewById(R.id.cmate_pageview);
        dot_img = view.findViewById(R.id.dot_img);

        set_cmate_view();

    }

    /**
     * Writes day-of-month numbers into six axis labels, from one day back (day6_TV) to six days
     * back (day1_TV), and the month name of the oldest day into month_TV.
     */
    public void set_x_date(View view){

        //設定x軸日期時間
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("MM/dd");
        // Works in whole seconds and steps back 86400 seconds per label; the "MM/dd" output is
        // split so index 1 is the day and index 0 is the month.
        int today = (int) (System.currentTimeMillis() / 1000);
        int day7 = today - 86400;
        String day7_string = timeStampFormat.format(new Date(day7 * 1000L));
        String[] day7_string_split = day7_string.split("/");
        TextView day7_label = view.findViewById(R.id.day6_TV);
        day7_label.setText(day7_string_split[1]);;

        int day6 = day7 - 86400;
        String day6_string = timeStampFormat.format(new Date(day6 * 1000L));
        String[] day6_string_split = day6_string.split("/");
        TextView day6_label = view.findViewById(R.id.day5_TV);
        day6_label.setText(day6_string_split[1]);;

        int day5 = day6 - 86400;
        String day5_string = timeStampFormat.format(new Date(day5 * 1000L));
        String[] day5_string_split = day5_string.split("/");
        TextView day5_label = view.findViewById(R.id.day4_TV);
        day5_label.setText(day5_string_split[1]);;

        int day4 = day5 - 86400;
        String day4_string = timeStampFormat.format(new Date(day4 * 1000L));
        String[] day4_string_split = day4_string.split("/");
        TextView day4_label = view.findViewById(R.id.day3_TV);
        day4_label.setText(day4_string_split[1]);;

        int day3 = day4 - 86400;
        String day3_string = timeStampFormat.format(new Date(day3 * 1000L));
        String[] day3_string_split = day3_string.split("/");
        TextView day3_label = view.findViewById(R.id.day2_TV);
        day3_label.setText(day3_string_split[1]);;

        int day2 = day3 - 86400;
        String day2_string = timeStampFormat.format(new Date(day2 * 1000L));
        String[] day2_string_split = day2_string.split("/");
        TextView day2_label = view.findViewById(R.id.day1_TV);
        day2_label.setText(day2_string_split[1]);;

        // Month names indexed 0 to 11; the parsed month is reduced by 1 to index them, e.g. "02"
        // gives 2 and index 1 gives "2月".
        String[] month_string = {"1月","2月","3月","4月","5月","6月","7月","8月","9月","10月","11月","12月"};
        TextView month_label = view.findViewById(R.id.month_TV);
        month_label.setText(month_string[Integer.parseInt(day2_string_split[0])-1]);

    }
    /**
     * Rebuilds the page list from freshly inflated layouts. The old list is cleared and the
     * adapter notified first, so the pager never sees a stale count while new pages are added.
     */
    public void set_cmate_view(){
        pageList.clear();
        page_adapter.notifyDataSetChanged();

        // Pages are inflated with a null root so the adapter can add them to the pager itself in
        // instantiateItem.
        View view1 = inflate(getContext(), R.layout.cmate_index1_compoment,null);
        View view2 = inflate(getContext(), R.layout.cmate_index2_compoment,null);
        View view3 = inflate(getContext(), R.layout.cmate_index3_compoment,null);
        View view4 = inflate(getContext(), R.layout.cmate_index4_compoment,null);

        // Each page layout carries its own day labels, so every page gets the same axis text.
        set_x_date(view1);
        set_x_date(view2);
        set_x_date(view3);
        set_x_date(view4);




        //更新第一頁圖表的點位
        graph1 = view1.findViewById(R.id.graph1);
        // findViewById is scoped to view1, so ids reused across page layouts, like
        // cmate_redcount4_label, still resolve to a different view on each page.
        cmate_bpm_label = view1.findViewById(R.id.cmate_stablecount4_label);
        cmate_redcount1_label = view1.findViewById(R.id.cmate_redcount4_label);
        cmate_firstvalue_label = view1.findViewById(R.id.cmate_firstvalue_label);
        cmate_secondvalue_label = view1.findViewById(R.id.cmate_secondvalue_label);
        cmate_third_label = view1.findViewById(R.id.cmate_third_label);
        cmate_fourth_label = view1.findViewById(R.id.cmate_fourth_label);


        //更新第二頁圖表的點位
        graph2 = view2.findViewById(R.id.graph2);
        cmate_redcount2_label = view2.findViewById(R.id.cmate_redcount2_label);
        cmate_yellowcount2_label = view2.findViewById(R.id.cmate_yellowcount2_label);
        // Green bar counter of page 2, bound to the cmate_redcount4_label id inside page 2's
        // layout.
        cmate_greencount_label = view2.findViewById(R.id.cmate_redcount4_label);


        //更新第三頁圖表的點位
        graph3 = view3.findViewById(R.id.graph3);
        cmate_redcount3_label = view3.findViewById(R.id.cmate_redcount4_label);

        //更新第四頁圖表的點位
        graph4 = view4.findViewById(R.id.graph4);
        cmate_stablecount4_label = view4.findViewById(R.id.cmate_stablecount4_label);
        cmate_redcount4_label = view4.findViewById(R.id.cmate_redcount4_label);




        pageList.add(view1); //將第一頁畫面加入至 pageList 中
        pageList.add(view2); //將第二頁畫面加入至 pageList 中
        pageList.add(view3); //將第三頁畫面加入至 pageList 中
        pageList.add(view4); //將第四頁畫面加入至 pageList 中
        // The adapter is set only after all four pages are in pageList, since getCount reads the
        // list size.
        cmate_pageview.setAdapter(page_adapter); //設定ViewPager

        // Page changes are caught in onPageScrolled, which fires repeatedly during a drag;
        // onPageSelected and onPageScrollStateChanged are left empty.
        cmate_pageview.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // For any position from 0 to pageList.size(), the add here and the subtract below
                // cancel, so position stays the reported page index.
                if(position == 0 || position <= pageList.size()){
                    position = position+1;
                }
                position = position - 1;

                //scrollposition 是原本在某一頁時所記錄的，所以在切換目標頁別時必須設定為現在的目標頁別
                //scrollposition != position 表示現在這個方法捕捉到的頁別，已經不是原本所記錄的頁別，而是新的頁別
                if(scrollposition != position){
                    // Only a change of page gets past the check above, so a drag that keeps
                    // reporting the same index draws nothing more.
                    scrollposition = position; //重新設定正確的頁別 (scrollposition 原本為前一次所記錄的頁別，因為現在最新頁別與原本所記錄的已經不同，所以這裡設定最新的頁別)
                    Log.d("counterPosition","counterPosition = "+position);
                    //對四個頁別分別設定圓點圖片，並重畫該頁的圖表
                    if(scrollposition== 0){
                        dot_img.setImageDrawable(getResources().getDrawable(R.drawable.p1_dot_pic)); //設定圖片
                        // The values fields stay null until set_history_view has run, so swiping
                        // before data arrives only swaps the dot image.
                        if(values1 != null){
                            setgraph1Point(values1,values1_color);
                        }

                    }
                    if(scrollposition== 1){
                        dot_img.setImageDrawable(getResources().getDrawable(R.drawable.p2_dot_pic)); //設定圖片
                        if(values2 != null) {
                            setgraph2Point(values2, values2_color);
                        }
                    }
                    if(scrollposition== 2){
                        dot_img.setImageDrawable(getResources().getDrawable(R.drawable.p3_dot_pic)); //設定圖片
                        if(values3 != null) {
                            setgraph3Point(values3);
                        }
                    }
                    if(scrollposition== 3){
                        dot_img.setImageDrawable(getResources().getDrawable(R.drawable.p4_dot_pic)); //設定圖片
                        if(values4 != null) {
                            setgraph4Point(values4);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
    /**
     * Per-day buckets kept for redraws on page change: seven lists each, index 0 is six days
     * before today and index 6 is today.
     */
    public  ArrayList<Double>[] values1,values3,values4;
    public  ArrayList<String>[] values1_color,values2_color;
    public  ArrayList<Integer>[] values2;
    /**
     * Fills seven day buckets per chart from the Http_post lists for the user at
     * Common_Function.user_select_index. Element i of each list describes the same measurement, so
     * the lists must have at least the length of the measure-time list. Non-numeric strings make
     * parseDouble or parseInt throw.
     */
    public  void set_history_view(){
        ArrayList<Double>[] values1 = new ArrayList[7];
        ArrayList<String>[] values1_color = new ArrayList[7];
        ArrayList<Integer>[] values2 = new ArrayList[7];
        ArrayList<String>[] values2_color = new ArrayList[7];
        ArrayList<Double>[] values3 = new ArrayList[7];
        ArrayList<Double>[] values4 = new ArrayList[7];

        for(int i=0;i<7;i++){
            values1[i] = new ArrayList<>();
            values1_color[i] = new ArrayList<>();
            values2[i] = new ArrayList<>();
            values2_color[i] = new ArrayList<>();
            values3[i] = new ArrayList<>();
            values4[i] = new ArrayList<>();
        }

        // 依量測時間把每筆資料分到對應的那一天

        for(int i=0;i<Http_post.measuretime_Heart7_Array.get(Common_Function.user_select_index).size();i++){
            // day1_7 returns 1 to 7, so index is 0 to 6 and always fits the seven-slot arrays.
            int index = day1_7(Http_post.measuretime_Heart7_Array.get(Common_Function.user_select_index).get(i)) - 1;
            values1[index].add(Double.parseDouble(Http_post.averageHeartRate_Heart7_Array.get(Common_Function.user_select_index).get(i)));
            values1_color[index].add(Http_post.newHeartRateLight_Heart7_Array.get(Common_Function.user_select_index).get(i));
            values2[index].add(Integer.parseInt(Http_post.newHeartRateScore_Heart7_Array.get(Common_Function.user_select_index).get(i)));
            Log.d("ddddddd","newHeartRateIndex_Heart7_Array = "+ Http_post.newHeartRateIndex_Heart7_Array.get(Common_Function.user_select_index).get(i));
            values2_color[index].add(Http_post.newHeartRateIndex_Heart7_Array.get(Common_Function.user_select_index).get(i));
            // Pressure and fatigue buckets store chart positions (0 to 100 style values) derived
            // from the raw value and its light code, not the raw values themselves.
            values3[index].add(presure_value(Double.parseDouble(Http_post.sdnn_Heart7_Array.get(Common_Function.user_select_index).get(i)),Http_post.newPressureLight_Heart7_Array.get(Common_Function.user_select_index).get(i)));
            values4[index].add(tired_value(Double.parseDouble(Http_post.newTiredScore_Heart7_Array.get(Common_Function.user_select_index).get(i)),Http_post.newTiredIndex_Heart7_Array.get(Common_Function.user_select_index).get(i)));
        }

        // Fields are assigned only after every bucket is filled, so the page listener never reads
        // half-built arrays.
        this.values1 = values1;
        this.values1_color = values1_color;
        this.values2 = values2;
        this.values2_color = values2_color;
        this.values3 = values3;
        this.values4 = values4;

        setgraph1Point(values1,values1_color);
        setgraph2Point(values2,values2_color);
        setgraph3Point(values3);
        setgraph4Point(values4);
    }
    /**
     * Maps a fatigue score to a chart height inside the band for its light code. Code "1" gives 32
     * to 68, "2" gives 74 to 82, "3" gives 18 to 26, "4" is fixed at 93.5 and "5" at 6.5; any
     * other code returns value*987 unchanged. Example: 0.5 with "1" gives 493.5, truncated to 493,
     * then 493 % 37 = 12 and 12 + 32 = 44.
     */
    public double tired_value(double value,String value_color){

        // Multiplying by 987 and then taking a remainder spreads similar scores across the band,
        // so points with the same light code do not all sit at one height.
        double result = value * 987;

        // The bands line up with setgraph4Point: 32 to 68 is drawn green, at or below 6.5 or at or
        // above 93.5 red, and the rest yellow.
        if(value_color.equals("1")){ //綠燈

            result = (int) result % 37 + 32;

        }
        if(value_color.equals("2")){ //橘燈
            result = (int) result % 9 + 74;
        }
        if(value_color.equals("3")){  //橘燈
            result = (int) result % 9 + 18;
        }
        if(value_color.equals("4")){  //紅燈
            result = 93.5;
        }
        if(value_color.equals("5")){  //紅燈
            result = 6.5;
        }

        return result;
    }
    /**
     * Maps a raw value and pressure light code to a chart height: "3" gives 67 to 100, "1" gives 0
     * to 33 and any other code gives 34 to 66. These match the green, yellow and red bands of
     * setgraph3Point. Example: 40 with "1" gives 39480, and 39480 % 34 = 6.
     */
    public double presure_value(double value,String value_color){

        double result = value * 987;

        if(value_color.equals("3")){ //紅燈
            result = (int) result % 34 + 67;
        }else if(value_color.equals("1")){ //綠燈
            result = (int) result % 34 + 0;
        }else{ //橘燈
            result = (int) result % 33 + 34;
        }

        return result;
    }
    //計算目前是在哪一天，今天的00:00:00之後為第七天，之前的陸續分別是一~六天前
    public int day1_7(String dd_string){
        //取得現在時間
        Calendar  calendar  =  Calendar.getInstance();
        // Builds today's local midnight by formatting the date and appending 00:00:00, then
        // parsing it back in the matching pattern.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy/MM/dd");
        String today_string = timeStampFormat.format(calendar.getTime())+" 00:00:00";

        SimpleDateFormat simpleDateFormat;
        int dd_int = (int) (System.currentTimeMillis() / 1000);
        // If either parse fails, the value it would set stays at the current time; a bad
        // measurement string therefore lands in day 7.
        int today = dd_int; //解析失敗時以現在時間為準
        try {
            simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = simpleDateFormat.parse(today_string);
            today = (int) (date.getTime() / 1000);

            // Measurement times must use the "yyyy/MM/dd HH:mm:ss" pattern to be bucketed by their
            // real date.
            Date dd = simpleDateFormat.parse(dd_string);
            dd_int = (int) (dd.getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // today + ".0" parsed as a double is just today; each boundary is midnight minus k days of
        // 86400 seconds, truncated back to int.
        int day7 = (int) (Double.parseDouble(today + ".0") + (0 * 86400));

        // Checks run from newest to oldest, so the first boundary at or below the time wins.
        // Example: 30 hours before midnight is below midnight minus 86400 but not below minus
        // 172800, so it returns 5.
        if(dd_int >= (day7)){
            return 7 ;
        }


        int day6 = (int) (Double.parseDouble(today + ".0") - (1 * 86400));
        if(dd_int >= (day6)){
            return 6 ;
        }

        int day5 = (int) (Double.parseDouble(today + ".0") - (2 * 86400));
        if(dd_int >= (day5)){
            return 5 ;
        }

        int day4 = (int) (Double.parseDouble(today + ".0") - (3 * 86400));
        if(dd_int >= (day4)){
            return 4 ;
        }

        int day3 = (int) (Double.parseDouble(today + ".0") - (4 * 86400));
        if(dd_int >= (day3)){
            return 3 ;
        }

        int day2 = (int) (Double.parseDouble(today + ".0") - (5 * 86400));
        if(dd_int >= (day2)){
            return 2 ;
        }

        // Anything older than five days before today's midnight, including very old data, falls
        // into day 1.
        return 1;

    }

    /**
     * Draws heart-rate points and an average line over seven day columns. It also sets the four
     * y-axis labels and the red and average counters.
     */
    public void setgraph1Point(ArrayList<Double>[] values,ArrayList<String>[] values_color) {
        Log.d("setgraph1Point","setgraph1Point");
        graph1.removeAllViews();


        //所有資料的最大值和最小值
        double max = 100;
        // The axis starts at 40 to 100 and widens only when a data value lies outside it.
        double min = 40;
        boolean no_data = true;
        for (int i=0;i<values.length;i++) {

            for (int i2=0;i2<values[i].size();i2++) {
                no_data = false;
                if (values[i].get(i2) > max) {
                    max = values[i].get(i2);
                }
                if (values[i].get(i2) < min) {
                    min = values[i].get(i2);
                }
            }
        }
        // With data, the top is rescaled; e.g. max 100 becomes (100-10)*1.085 = 97.65, and with
        // min 40 the labels read 97, 78, 59, 40.
        if(no_data == false) {
            max = (max - 10) * 1.085;
        }


        cmate_firstvalue_label.setText(""+(int) max);
        cmate_secondvalue_label.setText(""+(int) (max - (max-min)/3));
        cmate_third_label.setText(""+(int) (min+ (max-min)/3));
        cmate_fourth_label.setText(""+(int) min);

        // Empty data shows zeros at once; the delayed run below still resets the red counter to
        // "0".
        if(no_data){
            cmate_redcount1_label.setText("0");
            cmate_bpm_label.setText("0");
        }


        // Points use a taller scale than the labels (e.g. 97.65*1.08 = 105.46) so the highest
        // values sit below the top edge of graph1.
        double fmax = max*1.08;
        double fmin = min;
        // Plotting runs 100 ms later on this thread's looper and reads graph1's measured size at
        // that moment, not at call time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                int count = 0;
                double value_sum = 0; //所有數值的總和
                int redcount = 0; //紅燈點的次數
                for (int i = 0; i < values.length; i++) {

                    for (int i2 = 0; i2 < values[i].size(); i2++) {

                        // Zero readings are skipped, so they affect neither the drawn points nor
                        // the average.
                        if (values[i].get(i2) != 0) {

                            value_sum = value_sum + values[i].get(i2); //把找下來的所有平均資料累加，準備等下可以算總平均值
                            count++; //目前累加的次數

                            double hint_value = values[i].get(i2);

                            // 獲取數據點的 x 和 y 座標
                            //高度公式
                            double y = graph1.getMeasuredHeight() * (1 - ((hint_value - fmin) / (fmax - fmin)));


                            //創建points,要放在graph1上面的
                            Context con = getContext();
                            // Yellow is the default; codes "1" and "2" switch to green and "4" to
                            // red, and only red points are counted.
                            ImageView points = new ImageView(con);
                            points.setImageResource(R.drawable.yelloww_point_pic);

                            if(values_color[i].get(i2).equals("1")||values_color[i].get(i2).equals("2")){
                                points.setImageResource(R.drawable.greenw_point_pic);
                            }
                            if (values_color[i].get(i2).equals("4")) {
                                points.setImageResource(R.drawable.redw_point_pic);
                                redcount++;
                            }
                            // Each day is one seventh of the width; a point starts 0.4 of a tile
                            // into its column and is 0.25 of a tile wide.
                            double base = 0.8; // 點位在每天格子內的位移比例
                            int tile_width = graph1.getMeasuredWidth() / 7;
                            double x = tile_width * i + ((tile_width * base) / 2);

                            double points_width_double = tile_width * 0.25;
                            int points_width = (int) points_width_double;

                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(points_width, points_width);
                            // The top margin subtracts half the point size so the point is centred
                            // on its computed height.
                            lp.setMargins((int) x, (int) (y - points_width_double / 2), -(int) x, (int) (-1 * (y - points_width_double / 2)));

                            graph1.addView(points, lp);
                        }
                    }
                }
                if (count > 0) {
                    // Mean of the non-zero readings, truncated for the label and used as the
                    // height of the average line.
                    double current_Average = value_sum / count;
                    cmate_bpm_label.setText("" + (int) current_Average);


                    //平均值換算y軸Ｔ百分比，得到y軸上的Ｔ百分比位置
                    double y_double_A = 1 - (((current_Average) - fmin) / (fmax - fmin));

                    //要放在graph1上面的實線,寬度針對現有的graph1
                    Context con = getContext();
                    ImageView average_line = new ImageView(con);

                    average_line.setBackgroundResource(R.drawable.averline_long_pic);  //設定平均曲線顏色

                    //線的高度為 1.5dp 換算成 px
                    double dp_point = 1.5;
                    float density = getContext().getResources().getDisplayMetrics().density;
                    // Converts 1.5 dp to pixels with +0.5 rounding; e.g. density 2 gives 3.5,
                    // stored as 3 px.
                    int py_point = (int) ((dp_point * density) + 0.5);

                    //坐標參數
                    int width_point = graph1.getMeasuredWidth();
                    RelativeLayout.LayoutParams lp_2 = new RelativeLayout.LayoutParams(width_point, py_point);
                    // Half the line thickness is subtracted so the line is centred on the average
                    // height.
                    lp_2.setMargins(0, (int) (y_double_A * graph1.getMeasuredHeight() - (py_point/2)), 0, 0);

                    graph1.addView(average_line, lp_2);
                }
                // Set on every run, so the red count matches the points just drawn.
                cmate_redcount1_label.setText("" + redcount);
            }

        }, 100);

    }



    /**
     * Places one coloured cell per measurement in a 7-column by 21-row grid. The row comes from
     * the score and the light code, and the row band sets the cell's colour and counter.
     */
    public void setgraph2Point(ArrayList<Integer>[] values,ArrayList<String>[] values_color) {
        graph2.removeAllViews();
        boolean no_data = true;
        int count_red = 0;
        int count_green = 0;
        int count_yellow = 0;
        for (int i=0;i<values.length;i++) {
            for (int i2=0;i2<values[i].size();i2++) {
                // Codes "1"/"2" use rows 0 to 6, "4"/"5" rows 14 to 20 and any other code rows 7
                // to 13; score % 7 picks the row inside the band, e.g. 85 with "4" gives 1 + 14 =
                // 15.
                double base_height = 0; //長條所在的列

                if(values_color[i].get(i2).equals("1") || values_color[i].get(i2).equals("2")){ //紅色長條
                    base_height = values[i].get(i2);
                    base_height = base_height%7;
                }
                else if(values_color[i].get(i2).equals("4") || values_color[i].get(i2).equals("5")){ //綠色長條
                    base_height = values[i].get(i2);
                    base_height = base_height % 7 + 14;
                }
                else {  //橘色長條
                    base_height = values[i].get(i2);
                    base_height = base_height % 7 + 7;
                }


                // 13.2% of the width and 32% of the height are reserved as gaps, leaving seven
                // columns and 21 rows.
                double base_width = (graph2.getMeasuredWidth()*0.132);
                double base_height_height = (graph2.getMeasuredHeight()*0.32);
                double width = (graph2.getMeasuredWidth()-base_width) / 7; // 长条的宽度
                double height = (graph2.getMeasuredHeight()-base_height_height) / 21; // 长条的高度



                // Each column step adds one sixth of the width gap, and each row step adds one
                // twentieth of the height gap.
                int left_int = (int) ((width+base_width/6) * i); // 长条的左侧位置
                int top_int = (int) ((height+base_height_height/20) * base_height); // 长条的顶部位置

                RelativeLayout bar_view = new RelativeLayout(getContext());


                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) width, (int) height);
                lp.setMargins(left_int, top_int, 0, 0);


                // Colour follows the row band: 0 to 6 red, 7 to 13 orange, 14 and above green.
                if(base_height>=0 && base_height <7){ //紅燈
                    bar_view.setBackgroundColor(Color.parseColor("#d83831"));
                    count_red++;
                }else if(base_height>=7 && base_height <14){ //橘燈
                    bar_view.setBackgroundColor(Color.parseColor("#e49937"));
                    count_yellow++;
                }else{ //綠燈
                    bar_view.setBackgroundColor(Color.parseColor("#9abf44"));
                    count_green++;
                }
                graph2.addView(bar_view,lp);

                // Counters are rewritten after every cell, so after the loops they hold the full
                // totals.
                cmate_redcount2_label.setText(count_red + "");
                cmate_yellowcount2_label.setText(count_yellow + "");
                cmate_greencount_label.setText(count_green + "");
                no_data = false;
            }
        }

        // Without any cell the loop never sets the counters, so they are zeroed here.
        if(no_data){
            cmate_redcount2_label.setText("0");
            cmate_yellowcount2_label.setText("0");
            cmate_greencount_label.setText("0");
        }


    }

    /**
     * Plots pressure heights as points on a percent-of-height scale split into three colour bands.
     * It counts red points and reads graph3's measured size right away, without a delay.
     */
    public void setgraph3Point(ArrayList<Double>[] values) {


        graph3.removeAllViews();
        int count = 0;
        for (int i=0;i<values.length;i++) {

            for (int i2=0;i2<values[i].size();i2++) {
                double hint_value = values[i].get(i2);

                // 獲取數據點的 x 和 y 座標
                double y_ = 0;
                int tile_width = graph3.getMeasuredWidth() / 7;
                double base = 0.83; // 为了使数据点的 X 坐标重新做位移而設計的



                //創建points,要放在graph3上面的
                Context con = getContext();
                ImageView points = new ImageView(con);
                // Values up to 33 are mapped to 2.5 to 28 percent, 34 to 66 to 37 to 63 and the
                // rest to 72 to 98, leaving gaps between the bands. Example: 6 gives 2.5 +
                // 25.5*6/33 = about 7.1.
                if(hint_value <= 33){//綠燈
                    points.setImageResource(R.drawable.greenw_point_pic);

                    double y_offset_A = 2.5;
                    y_ = hint_value / 33;

                    y_ = (y_offset_A+((25.5)*y_));

                }else if(hint_value >= 34 && hint_value <= 66){ //橘燈
                    points.setImageResource(R.drawable.yelloww_point_pic);

                    double y_offset_B = 37;
                    y_ = (hint_value-34) / 32;
                    y_ = (y_offset_B+((26)*y_));

                }else{  //紅燈
                    points.setImageResource(R.drawable.redw_point_pic);

                    count++;
                    double y_offset_C = 72;
                    y_ = (hint_value - 67) / 33;
                    y_ = (y_offset_C+((26)*y_));
                }


                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(tile_width*0.25), (int)(tile_width*0.25));
                // y_ is a percentage from the bottom, so the top margin is height*(1 - y_/100),
                // minus half the point size (0.125 of a tile) to centre it.
                lp.setMargins((int) ((tile_width * i)+(tile_width*base)/2), (int) (graph3.getMeasuredHeight()*(1-(y_/100))-tile_width*0.125), 0, 0);

                graph3.addView(points, lp);
            }
        }
        // Holds the red count from the loop, which is zero when no points were drawn.
        cmate_redcount3_label.setText(""+count);
        if(values.length == 0){
            cmate_redcount3_label.setText("0");
        }

    }
    /**
     * Plots fatigue heights where the value itself is the percent from the bottom. It counts
     * green, yellow and red points and shows the green share as a stability percentage.
     */
    public void setgraph4Point(ArrayList<Double>[] values) {
        graph4.removeAllViews();

        boolean no_data = true;
        int count_green = 0;
        int count_yellow = 0;
        int count_red = 0;
        for (int i=0;i<values.length;i++) {
            for (int i2=0;i2<values[i].size();i2++) {
                double hint_value = values[i].get(i2);

                int tile_width = graph4.getMeasuredWidth() / 7;

                //創建points,要放在graph4上面的
                Context con = getContext();
                ImageView points = new ImageView(con);


                // Green is the closed band 32 to 68; yellow is anything else strictly between 6.5
                // and 93.5; red is at or below 6.5 or at or above 93.5.
                if(hint_value >= 32 && hint_value <= 68){  //綠燈

                    points.setBackground(getContext().getDrawable(R.drawable.greenw_point_pic));//設定點位的燈號


                    count_green++;

                }else if(!(hint_value <= 6.5) && !(hint_value >= 93.5)){ //橘燈

                    points.setBackground(getContext().getDrawable(R.drawable.yelloww_point_pic));//設定點位的燈號

                    count_yellow++;

                }else if(hint_value <= 6.5){  //紅燈
                    points.setBackground(getContext().getDrawable(R.drawable.redw_point_pic));//設定點位的燈號


                    count_red++;


                }else {  //紅燈
                    points.setBackground(getContext().getDrawable(R.drawable.redw_point_pic));//設定點位的燈號

                    // High red values are pinned to 93.5 before positioning, so they are drawn at
                    // the same height as code "4" values.
                    hint_value = 93.5;

                    count_red++;

                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(tile_width*0.25), (int)(tile_width*0.25));
                // Points are offset 0.45 of a tile into their day column and centred on their
                // height by subtracting 0.125 of a tile.
                lp.setMargins((int)((tile_width*i)+(tile_width*0.9)/2), (int) (graph4.getMeasuredHeight()*(1-((hint_value)/100))-tile_width*0.125), 0, 0);


                graph4.addView(points,lp);

                // Integer percentage of green points among those drawn so far; the total is at
                // least 1 here. Example: 3 green, 1 yellow and 1 red give 300/5 = 60.
                cmate_stablecount4_label.setText("" + (count_green * 100 /(count_red +count_yellow +count_green)));
                cmate_redcount4_label.setText(""+count_red);
                no_data = false;
            }

        }
        // No points means the counters were never written, so both are set to zero.
        if(no_data){
            cmate_stablecount4_label.setText("0");
            cmate_redcount4_label.setText("0");

        }
    }


    /**
     * Serves the pre-built views from pageList instead of inflating pages on demand, so drawn
     * chart children survive pages leaving and re-entering the pager.
     */
    private class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is returned as the key object, which is why isViewFromObject
            // compares by identity.
            container.addView(pageList.get(position));
            return pageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }

    }
}
