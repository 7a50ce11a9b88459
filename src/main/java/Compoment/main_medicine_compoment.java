/*
 * Builds a screen section where the user enters a medication reminder: a title, a dose count from
 * one to eight with a time for each dose, the weekdays, and a start and end date. Each reminder is
 * saved as one "#"-separated string appended to the stored string array "key_medicine_array", and
 * the saved entries are listed below the form. init wires every view and listener and ends with
 * set_history_view, which rebuilds the list through set_value and then calls MedicineNotification,
 * so each add, delete or list toggle re-registers all alarms. The isclick array holds the weekday
 * choice, selectCount_TV's text holds the dose count, and getMutiItemDialog enables that many time
 * slots.
 */
package Compoment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import tw.com.dalbevik.cmate.AlarmReceiver;
import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.R;

public class main_medicine_compoment extends RelativeLayout {

    View view;
    /**
     * Container that set_history_view empties and refills with entry rows on each rebuild.
     */
    LinearLayout data_view;

    /**
     * Its text is always a digit string from "0" to "8", and the add handler parses it as the
     * number of time slots to read.
     */
    TextView selectCount_TV;//選擇次數

    /**
     * Index 0 is the "all days" row and 1 to 7 are Monday to Sunday, matching the indexes of
     * radio_IV and isclick.
     */
    ConstraintLayout[] day_CL=new ConstraintLayout[8];
    ImageView[] radio_IV=new ImageView[8];

    /**
     * Eight dose-time slots, of which only the first N are read on add, where N is the dose count.
     */
    TextView[] time_TV=new TextView[8];
    ConstraintLayout[] time_CL=new ConstraintLayout[8];

    EditText medicine_ET;//服用標題

    TextView starttime_TV;//開始時間
    TextView endtime_TV;//結束時間

    Button add_btn;//加入按鈕

    Button more_button; //更多按鈕
    /**
     * When false the list shows at most the two newest entries; when true it shows them all.
     */
    boolean is_watch_more=false;

    public main_medicine_compoment(Context context) {

        super(context);
        init();
    }

    public void init(){


        // With this view passed as root, the layout is attached to it and the root is returned, so
        // view and this find the same children, and later lines use both.
        view=this.inflate(getContext(), R.layout.main_medicine_compoment,this);

        data_view=view.findViewById(R.id.data_view);

        medicine_ET=view.findViewById(R.id.medicine_ET);


        selectCount_TV=view.findViewById(R.id.selectCount_TV);

        selectCount_TV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Item i of the dialog reads as dose count i+1, which the dialog handler turns
                // back into a count with which+1.
                String array[]=new String[8];
                for(int i=0;i<8;i++){
                    array[i]=getContext().getString(R.string.medicine_take_medicine) + " 「 "+(i+1)+" 」 "+getContext().getString(R.string.medicine_count_label);
                }

                getMutiItemDialog(array).show();
            }
        });

        more_button=view.findViewById(R.id.more_button);

        more_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag; the rebuild that follows reads it to decide how many entries to
                // show.
                is_watch_more=is_watch_more==true?false:true;

                set_history_view();

                if(is_watch_more==true){
                    more_button.setText(getContext().getString(R.string.sub_button));
                }else{
                    more_button.setText(getContext().getString(R.string.more_button));
                }
            }
        });


        day_CL[0]=view.findViewById(R.id.all_CL);
        day_CL[1]=view.findViewById(R.id.mon_CL);
        day_CL[2]=view.findViewById(R.id.tue_CL);
        day_CL[3]=view.findViewById(R.id.wed_CL);
        day_CL[4]=view.findViewById(R.id.thu_CL);
        day_CL[5]=view.findViewById(R.id.fri_CL);
        day_CL[6]=view.findViewById(R.id.sat_CL);
        day_CL[7]=view.findViewById(R.id.sun_CL);

        for(int i=0;i<day_CL.length;i++){
            // The layout id is replaced by the array index so the shared listener can pass the
            // clicked row's index straight to radiostatus. time_CL later gets the same ids 0 to 7;
            // each id is only read back from the clicked view.
            day_CL[i].setId(0+i);
            day_CL[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    radiostatus(view.getId());
                }
            });
        }

        radio_IV[0]=findViewById(R.id.radio0_IV);
        radio_IV[1]=findViewById(R.id.radio1_IV);
        radio_IV[2]=findViewById(R.id.radio2_IV);
        radio_IV[3]=findViewById(R.id.radio3_IV);
        radio_IV[4]=findViewById(R.id.radio4_IV);
        radio_IV[5]=findViewById(R.id.radio5_IV);
        radio_IV[6]=findViewById(R.id.radio6_IV);
        radio_IV[7]=findViewById(R.id.radio7_IV);

        time_TV[0]=findViewById(R.id.time0_TV);
        time_TV[1]=findViewById(R.id.time1_TV);
        time_TV[2]=findViewById(R.id.time2_TV);
        time_TV[3]=findViewById(R.id.time3_TV);
        time_TV[4]=findViewById(R.id.time4_TV);
        time_TV[5]=findViewById(R.id.time5_TV);
        time_TV[6]=findViewById(R.id.time6_TV);
        time_TV[7]=findViewById(R.id.time7_TV);

        time_CL[0]=findViewById(R.id.time0_CL);
        time_CL[1]=findViewById(R.id.time1_CL);
        time_CL[2]=findViewById(R.id.time2_CL);
        time_CL[3]=findViewById(R.id.time3_CL);
        time_CL[4]=findViewById(R.id.time4_CL);
        time_CL[5]=findViewById(R.id.time5_CL);
        time_CL[6]=findViewById(R.id.time6_CL);
        time_CL[7]=findViewById(R.id.time7_CL);

        for(int i=0;i<time_CL.length;i++){

            // As with the day rows, the id becomes the slot index so the listener knows which
            // time_TV to fill.
            time_CL[i].setId(0+i);

            // Slots start disabled and are only enabled by picking a dose count in the dialog.
            time_CL[i].setEnabled(false);

            time_CL[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Writes the chosen time into the slot's text, which MedicineNotification
                    // later splits on ":" into hour and minute.
                    Common_Function.select_time(getContext(),
                            time_TV[view.getId()],
                            getContext().getString(R.string.select_time));
                }
            });
        }





        starttime_TV=view.findViewById(R.id.starttime_TV);
        endtime_TV=view.findViewById(R.id.endtime_TV);

        // Both dates default to today in yyyy/MM/dd, the form that set_value splits on "/" and
        // MedicineNotification compares as text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");

        Date curDate = new Date(System.currentTimeMillis());

        starttime_TV.setText(simpleDateFormat.format(curDate));
        endtime_TV.setText(simpleDateFormat.format(curDate));

        starttime_TV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Common_Function.select_day(getContext(),starttime_TV,getContext().getString(R.string.select_day),false);
            }
        });

        endtime_TV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Common_Function.select_day(getContext(),endtime_TV,getContext().getString(R.string.select_day),false);
            }
        });


        add_btn=view.findViewById(R.id.add_btn);

        add_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty title or a dose count of "0" shows the not_complete toast and saves
                // nothing.
                if(medicine_ET.getText().toString().equals("") || selectCount_TV.getText().equals("0")){
                    Common_Function.showtoast((Activity)getContext(),getContext().getString(R.string.not_complete));
                }else{
                    // At least one of days 1 to 7 must be chosen; index 0, the "all" flag, is not
                    // checked here.
                    if(isclick[1]==false && isclick[2]==false &&
                            isclick[3]==false && isclick[4]==false &&
                            isclick[5]==false && isclick[6]==false &&
                            isclick[7]==false){

                        Common_Function.showtoast((Activity)getContext(),getContext().getString(R.string.not_complete));

                    }else{

                        // Maps isclick index to the stored day number in the Calendar.DAY_OF_WEEK
                        // numbering, with Sunday as 1: Monday (index 1) becomes "2" and Sunday
                        // (index 7) becomes "1". Choosing Monday and Sunday gives "2_1", since the
                        // loop runs Monday to Sunday.
                        String[] week={"0","2","3","4","5","6","7","1"};
                        String week_string="";
                        for(int i=1;i<isclick.length;i++){
                            if(isclick[i]==true){
                                if(week_string.equals("")){
                                    week_string=week[i];
                                }else{
                                    week_string=week_string+"_"+week[i];
                                }
                            }
                        }

                        Log.d("weekday","weekday = "+week_string);

                        // Joins the first N slot texts with "_". For example, N=2 with 08:00 and
                        // 20:00 gives "08:00_20:00"; slots past N are left out even if they were
                        // set.
                        String time_string="";
                        for(int i=0;i<Integer.parseInt(selectCount_TV.getText().toString());i++){
                            Log.d("tag",i + "    = day");
                            if(time_string.equals("")){
                                time_string=time_TV[i].getText().toString();
                            }else{
                                time_string=time_string+"_"+time_TV[i].getText().toString();
                            }
                        }

                        // The stored array is copied into a mutable list, and the new record is
                        // appended, so the highest index is always the newest entry.
                        ArrayList<String> medicine_list=new ArrayList<>(Arrays.asList(Common_Function.get_array_valuebykey("key_medicine_array",getContext())));
                        // Stored record layout is name#enddate#weekdays#times#startdate, which
                        // set_value and MedicineNotification split on "#". A "#" typed into the title
                        // is saved as a full-width "＃" so that it shifts no later field. Records
                        // saved before the start date was kept have only the first four fields.
                        String addtext=medicine_ET.getText().toString().replace("#","\uFF03") + "#" +
                                endtime_TV.getText().toString()+ "#" +
                                week_string + "#" +
                                time_string + "#" +
                                starttime_TV.getText().toString();

                        medicine_list.add(addtext);

                        // The record is saved before the rebuild so the list and the alarms both
                        // include it.
                        Common_Function.set_array_valuebykey("key_medicine_array",medicine_list,getContext());


                        //物件初始化
                        set_history_view();
                        medicine_ET.setText("");
                        // Forcing index 0 to true makes radiostatus(0) flip it to false and clear
                        // every day and radio image.
                        isclick[0]=true;
                        radiostatus(0);
                        // Resetting the count to "0" means a new entry needs the count dialog
                        // again.
                        selectCount_TV.setText("0");

                        // Every slot goes back to "00:00", white text and disabled, matching the
                        // state before any count is picked.
                        for(int i=0;i<time_TV.length;i++){
                            time_TV[i].setTextColor(Color.WHITE);
                            time_TV[i].setText("00:00");
                            time_CL[i].setBackgroundResource(R.drawable.time_background_pic);
                            time_CL[i].setEnabled(false);
                        }

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");

                        Date curDate = new Date(System.currentTimeMillis());

                        starttime_TV.setText(simpleDateFormat.format(curDate));
                        endtime_TV.setText(simpleDateFormat.format(curDate));

                    }
                }
            }
        });

        // The first build at construction also registers alarms for the entries already stored.
        set_history_view();
    }

    /**
     * Rebuilds the list from storage. Zero entries show only the no-data placeholder, and one
     * entry shows that entry followed by the placeholder. More than one shows the two newest, plus
     * the rest from newest to oldest when is_watch_more is set. It always ends by re-registering
     * alarms.
     */
    public void set_history_view(){
        data_view.removeAllViews();

        ArrayList<String> medicine_list=new ArrayList<>(Arrays.asList(Common_Function.get_array_valuebykey("key_medicine_array",getContext())));

        int haveViewCount=medicine_list.size();

        Log.d("hasdata","hasdata = "+haveViewCount);

        // The three count checks (0, 1, more than 1) cover separate cases, so only one of them
        // builds rows.
        if(haveViewCount==0){
            //沒有資料
            data_view.addView(new no_data_compoment(getContext()),
                    new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        if(haveViewCount==1){
            //1筆資料
            medicine_data_compoment medicine=new medicine_data_compoment(getContext());

            data_view.addView(medicine,new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            data_view.addView(new no_data_compoment(getContext()),
                    new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            //填值
            set_value(0,medicine);
        }

        if(haveViewCount>1){
            //2筆以上
            medicine_data_compoment medicine1=new medicine_data_compoment(getContext());
            data_view.addView(medicine1,new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Newest first: index size-1 is placed above index size-2.
            set_value(haveViewCount-1,medicine1);

            medicine_data_compoment medicine2=new medicine_data_compoment(getContext());
            data_view.addView(medicine2,new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            set_value(haveViewCount-2,medicine2);

        }


        if(haveViewCount>1 && is_watch_more==true){

            // With five entries, rows 4 and 3 are already shown above, so this adds 2, 1 and 0 in
            // that order.
            for(int i=haveViewCount-3;i>=0;i--){

                medicine_data_compoment medicine=new medicine_data_compoment(getContext());

                data_view.addView(medicine,new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                //填值
                set_value(i,medicine);

            }
        }


        // Runs on every rebuild, including the more/less toggle, so alarms are cancelled and set
        // again each time.
        MedicineNotification();
    }

    /**
     * Fills one row from the record at data_id, read fresh from storage. Field 0 is the title, 1
     * the end date, 2 the weekday numbers and 3 the dose times. The end date and today are both
     * turned into local-midnight seconds; if the end date is on or before today, the row gets a
     * translucent yellow tint (alpha 76).
     */
    public void set_value(int data_id,medicine_data_compoment medicine){
        String[] week_label=new String[7];

        // Stored day numbers are reduced by 1 before lookup, so stored "1" (Sunday) reads
        // week_label[0], which holds week_label_array_7.
        week_label[0]=getContext().getString(R.string.week_label_array_7);
        week_label[1]=getContext().getString(R.string.week_label_array_1);
        week_label[2]=getContext().getString(R.string.week_label_array_2);
        week_label[3]=getContext().getString(R.string.week_label_array_3);
        week_label[4]=getContext().getString(R.string.week_label_array_4);
        week_label[5]=getContext().getString(R.string.week_label_array_5);
        week_label[6]=getContext().getString(R.string.week_label_array_6);

        ArrayList<String> medicine_list=new ArrayList<>(Arrays.asList(Common_Function.get_array_valuebykey("key_medicine_array",getContext())));

        String data=medicine_list.get(data_id);

        medicine.title_label.setText(data.split("#")[0]);

        // The cycle label shows field 1, the end date.
        medicine.times_label.setText(getContext().getString(R.string.medicine_cycle)+" "+data.split("#")[1]);

        int s_year=Integer.parseInt(data.split("#")[1].split("/")[0]);
        int s_month=Integer.parseInt(data.split("#")[1].split("/")[1]);
        int s_day=Integer.parseInt(data.split("#")[1].split("/")[2]);

        Calendar mcalendar=Calendar.getInstance();
        // Calendar months are zero-based, so a stored month 3 becomes index 2.
        mcalendar.set(s_year,s_month-1,s_day,0,0,0);
        long end_timestamp=mcalendar.getTimeInMillis()/1000;

        Calendar sCalendar=Calendar.getInstance();
        // The +1-1 leaves the month unchanged; this rebuilds today's date at 00:00:00. set does
        // not clear milliseconds, and dividing by 1000 drops them from both timestamps.
        sCalendar.set(sCalendar.get(Calendar.YEAR),sCalendar.get(Calendar.MONTH)+1-1,sCalendar.get(Calendar.DAY_OF_MONTH),0,0,0);
        long today_timestamp= sCalendar.getTimeInMillis()/1000;

        if(end_timestamp<=today_timestamp) {

            medicine.bg_cl.setBackgroundColor(Color.argb(76,255,255,0));

        }

        //填入星期 (名稱#日期#星期#時間)
        String weekdata="";
        // For "2_1" this yields indexes 1 and 0, joined as week_label[1]/week_label[0].
        for(int j=0;j<data.split("#")[2].split("_").length;j++){

            int week=Integer.parseInt(data.split("#")[2].split("_")[j])-1;

            if(weekdata.equals("")){
                weekdata=weekdata+week_label[week];
            }else{
                weekdata=weekdata+"/"+week_label[week];
            }
        }
        medicine.seedtime.setText(weekdata);

        // Shows "08:00_20:00" as "08:00/20:00".
        medicine.seedtime2.setText(data.split("#")[3].replace("_","/"));

        // The button's id holds the list position. Each delete rebuilds every row, so the ids are
        // numbered again after each removal.
        medicine.delete_button.setId(data_id);
        medicine.delete_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                ArrayList<String> medicine_list=new ArrayList<>(Arrays.asList(Common_Function.get_array_valuebykey("key_medicine_array",getContext())));

                // getId returns an int, so this calls ArrayList.remove(int) and removes by
                // position, not by value.
                medicine_list.remove(view.getId());

                Common_Function.set_array_valuebykey("key_medicine_array",medicine_list,getContext());

                set_history_view();
            }
        });

    }

    /**
     * Index 0 means "all days" and 1 to 7 are Monday to Sunday; radiostatus keeps these flags in
     * step with the radio_IV images.
     */
    boolean[] isclick={false,false,false,false,false,false,false,false};
    /**
     * Toggles one flag. Toggling index 0 sets or clears every day. Afterwards index 0 is
     * recomputed: it is true only when days 1 to 7 are all true. For example, with all days
     * chosen, tapping Tuesday clears Tuesday and then clears "all".
     */
    public void radiostatus(int click_id){

        isclick[click_id]=isclick[click_id]==true?false:true;

        if(click_id==0){

            if(isclick[click_id]==true){
                for(int i=0;i<isclick.length;i++){
                    isclick[i]=true;
                    radio_IV[i].setImageResource(R.drawable.radio_select_pic);
                }
            }else{
                for(int i=0;i<isclick.length;i++){
                    isclick[i]=false;
                    radio_IV[i].setImageResource(R.drawable.radio_unselect_pic);
                }
            }

        }else{

            if(isclick[click_id]==true){
                radio_IV[click_id].setImageResource(R.drawable.radio_select_pic);
            }else{
                radio_IV[click_id].setImageResource(R.drawable.radio_unselect_pic);
            }
        }

        // Scans days 1 to 7 only; the "all" flag is derived from them, not read.
        boolean is_all=true;

        for(int i=1;i<isclick.length;i++){

            if(isclick[i]==false){
                is_all=false;
            }

        }


        if(is_all==true){
            isclick[0]=true;
            radio_IV[0].setImageResource(R.drawable.radio_select_pic);
        }else{
            isclick[0]=false;
            radio_IV[0].setImageResource(R.drawable.radio_unselect_pic);
        }

    }

    /**
     * Builds a plain item list (setItems), where which is zero-based, so picking item 2 sets the
     * count to "3". Slots 0 to which are enabled with black text and the rest are disabled with
     * white text. Slot texts are not cleared, so earlier picked times stay.
     */
    public AlertDialog getMutiItemDialog(String[] array){
        AlertDialog alertDialog=new AlertDialog.Builder(getContext())
                .setItems(array, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        selectCount_TV.setText(""+(which+1));

                        for(int i=0;i<time_TV.length;i++){
                            if(i<=which){
                                time_TV[i].setTextColor(Color.BLACK);
                                time_CL[i].setBackgroundResource(R.drawable.time_select_background_pic);
                                time_CL[i].setEnabled(true);
                            }else{
                                time_TV[i].setTextColor(Color.WHITE);
                                time_CL[i].setBackgroundResource(R.drawable.time_background_pic);
                                time_CL[i].setEnabled(false);
                            }

                        }


                    }
                })
                .create();
        return alertDialog;
    }

    public void MedicineNotification(){
        // Clears every request code that the codes built below can take (30000 + entry*10 + slot)
        // before re-registering, one entry past the stored list so that the codes of an entry that
        // was just deleted go too.
        int cancel_end=30000+(Common_Function.get_array_valuebykey("key_medicine_array",getContext()).length+1)*10;
        for(int i=30000;i<cancel_end;i++){
            Intent alarmIntent = new Intent(getContext(), AlarmReceiver.class);

            PendingIntent pendingIntent;

            // FLAG_IMMUTABLE exists only from API 23, so older devices pass FLAG_UPDATE_CURRENT
            // alone.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getBroadcast(getContext(), i, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }else{
                pendingIntent = PendingIntent.getBroadcast(getContext(), i, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            AlarmManager mAlarmManager = (AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);

            mAlarmManager.cancel(pendingIntent);

            Log.d("code","刪除 code = "+i);
        }


        // Storage is read again, and i below stays the list position even for skipped entries, so
        // codes stay tied to positions.
        ArrayList<String> medicine_list=new ArrayList<>(Arrays.asList(Common_Function.get_array_valuebykey("key_medicine_array",getContext())));

        for(int i=0;i<medicine_list.size();i++){

            String item=medicine_list.get(i);

            // A course whose end date (field 1, yyyy/MM/dd, so it compares as text) has passed gets
            // no alarms.
            if(item.split("#")[1].compareTo(new SimpleDateFormat("yyyy/MM/dd").format(new Date()))<0){
                continue;
            }

            // One alarm per dose-time slot j of entry i.
            for(int j=0;j<item.split("#")[3].split("_").length;j++){

                String time=item.split("#")[3].split("_")[j];

                // The slot text "HH:mm" is split into hour and minute.
                int hour=Integer.parseInt(time.split(":")[0]);
                int min=Integer.parseInt(time.split(":")[1]);

                Calendar calendar = Calendar.getInstance();
                // The alarm is placed on today's date at the stored time, or on the start date
                // below. The weekdays are only passed along in the payload.
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, min);
                calendar.set(Calendar.SECOND, 0);

                // getInstance gives the current date and millisecond, and only hour, minute and
                // second were set, so this is today at the dose time.
                long timelong=calendar.getTimeInMillis();

                if(timelong<System.currentTimeMillis()) {
                    // A time already past today is moved one day (24 h) later, to the same
                    // time tomorrow.
                    timelong = timelong + AlarmManager.INTERVAL_DAY;
                }

                // A record saved with a start date (field 4) gets its first reminder on that day.
                if(item.split("#").length>4){
                    // set(year, month, day) keeps the hour, minute and second set above, so this
                    // is the start day at the dose time. Taking the max means a past start date
                    // leaves the today-or-tomorrow time unchanged.
                    String[] start=item.split("#")[4].split("/");
                    calendar.set(Integer.parseInt(start[0]),Integer.parseInt(start[1])-1,Integer.parseInt(start[2]));
                    timelong=Math.max(timelong,calendar.getTimeInMillis());
                }

                // Ten codes per entry cover slots 0 to 7, for example entry 2, slot 1 gives 30021,
                // which falls inside the range the cancel loop clears.
                int code=30000+(i*10)+j;

                Log.d("code","註冊 code = "+code);

                // The payload is name#weekdays#single time#enddate, which differs from the stored
                // record layout. AlarmReceiver stays silent after the end date.
                Common_Function.setnotificaation(
                        getContext(),timelong,
                        item.split("#")[0] + "#" + item.split("#")[2] + "#" + item.split("#")[3].split("_")[j] + "#" + item.split("#")[1],
                        code);

            }
        }
    }

}
