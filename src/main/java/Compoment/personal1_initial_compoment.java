/*
 * First step of the initial profile flow: gender buttons, a nickname field and a birthday button,
 * public for the hosting page to read. boy_girl_select recolours the buttons and labels and stores
 * the choice in boy1_girl2. A Timer started in init ticks every 300 ms and hops to the UI thread
 * through Common_Function.global_activity. It blinks the nickname hint and dims
 * Initial_page.next_button until a nickname is typed, and it stops only once
 * Initial_page.timer_cancel is set.
 */
package Compoment;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Initial_page;
import tw.com.dalbevik.cmate.R;

public class personal1_initial_compoment extends RelativeLayout {
    public int boy1_girl2 = 1;
    public Button boy_button, girl_button,input_birthday_button;
    public EditText input_nickname_textfield;
    /**
     * Set by the focus listener and read by the timer, so the hint stays hidden while the user is
     * typing.
     */
    public boolean nickname_isonfocus = false;
    View view;

    TextView boy_label,girl_label,nickname_shine_label;

    public personal1_initial_compoment(Context context){
        super(context);
        init();
    }

    public void init(){
        view = inflate(getContext(), R.layout.personal1_initial_compoment, this);

        boy_label = view.findViewById(R.id.textView35);
        girl_label = view.findViewById(R.id.textView72);
        nickname_shine_label = view.findViewById(R.id.textView80);
        boy_button = view.findViewById(R.id.boy_button);
        girl_button = view.findViewById(R.id.girl_button);

        input_nickname_textfield = view.findViewById(R.id.tall_button);
        input_birthday_button = view.findViewById(R.id.input_birthday_button);

        boy_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boy_girl_select(1);
            }
        });

        girl_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boy_girl_select(2);
            }
        });

        input_birthday_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Common_Function.select_day(
                        getContext(), input_birthday_button, getContext().getString(R.string.select_day),true
                );
            }
        });

        input_nickname_textfield.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                nickname_isonfocus = hasfocus;
            }
        });

        // Blink the nickname hint while the field is empty and unfocused
        Timer timer =new Timer();
        // The first tick runs at once, then every 300 ms on the Timer's own thread, so views are
        // touched only inside the runOnUiThread block.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Log.d("debug","xxxxyyy  person2");
                if(Initial_page.timer_cancel){
                    // cancel stops later ticks, but the current tick still goes on to the
                    // visibility check below.
                    timer.cancel();
                }
                // view is this component, so this checks its own visibility flag; ticks while it
                // is hidden do nothing.
                if(view.getVisibility() == VISIBLE) {
                    Common_Function.global_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String nickname_text = input_nickname_textfield.getText().toString();


                            // Empty and unfocused: the hint flips on each tick, so it shows for
                            // 300 ms and hides for 300 ms. Empty and focused: the hint stays
                            // hidden. Either way next_button stays at 0.2 alpha until text exists.
                            if (nickname_text.equals("")) {
                                if(nickname_isonfocus == false)
                                    if (nickname_shine_label.getVisibility() == INVISIBLE) {
                                        nickname_shine_label.setVisibility(VISIBLE);
                                    } else {
                                        nickname_shine_label.setVisibility(INVISIBLE);
                                    }
                                else {
                                    nickname_shine_label.setVisibility(INVISIBLE);
                                }
                                Log.d("debug","xxxxyyy  person222222");
                                Initial_page.next_button.setAlpha(0.2f);

                            } else {
                                nickname_shine_label.setVisibility(INVISIBLE);
                                Initial_page.next_button.setAlpha(1f);
                            }
                        }
                    });
                }

            }
        }, 0 , 300);

    }

    /**
     * Any value other than 1 is treated as girl, and that value is still stored in boy1_girl2.
     */
    public void boy_girl_select(int select_bg){
        if(select_bg == 1){
            boy_button.setBackground(getContext().getDrawable(R.drawable.boy_select_pic));
            girl_button.setBackground(getContext().getDrawable(R.drawable.girl_unselect_pic));

            // The selected label gets its own highlight colour and the other label gets #D2D2D2.
            boy_label.setTextColor(Color.parseColor("#79CCE8"));
            girl_label.setTextColor(Color.parseColor("#D2D2D2"));
        }
        else {
            boy_button.setBackground(getContext().getDrawable(R.drawable.boy_unselect_pic));
            girl_button.setBackground(getContext().getDrawable(R.drawable.girl_select_pic));

            boy_label.setTextColor(Color.parseColor("#D2D2D2"));
            girl_label.setTextColor(Color.parseColor("#F788B4"));
        }

        boy1_girl2 = select_bg;
    }
}
