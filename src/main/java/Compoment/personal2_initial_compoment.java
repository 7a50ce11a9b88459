/*
 * Second step of the initial profile flow: height and weight fields with blinking hints, public
 * for the hosting page to read. A 300 ms Timer, run on the UI thread through
 * Common_Function.global_activity, blinks the height hint until a height is entered, then the
 * weight hint. It sets Initial_page.next_button to full opacity only once both fields are filled,
 * and runs until Initial_page.timer_cancel is set. A global layout listener checks for the soft
 * keyboard and calls set_high or set_low, which resize the highchange view to 64 dp or 0.
 */
package Compoment;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Timer;
import java.util.TimerTask;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Initial_page;
import tw.com.dalbevik.cmate.R;

public class personal2_initial_compoment extends RelativeLayout {
    public EditText tall_button,weight_button;
    View view;
    /**
     * Spacer whose height set_high and set_low switch between 64 dp and 0. Its layout params must
     * be ConstraintLayout params for the casts in those methods.
     */
    TextView highchange;
    TextView tall_shine_label,weight_shine_label;
    public boolean tall_isonfocus = false;
    public boolean weight_isonfocus = false;

    public personal2_initial_compoment(Context context){
        super(context);

        init();
    }

    public void init(){
        view = inflate(getContext(), R.layout.personal2_initial_compoment, this);

        tall_button = view.findViewById(R.id.tall_button);
        weight_button = view.findViewById(R.id.weight_button);
        highchange = view.findViewById(R.id.textView);
        tall_shine_label = view.findViewById(R.id.textView86);
        weight_shine_label = view.findViewById(R.id.textView88);


        weight_button.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                if(hasfocus){
                    set_high();
                }
                else{
                    set_low();
                }
            }
        });
        // Runs on every layout pass: opening the keyboard adds the 64 dp spacer and closing it
        // removes it, whichever field has focus.
        weight_button.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if(keyboardShown(weight_button.getRootView())){
                    set_high();
                }
                else {
                    set_low();
                }
            }
        });


        tall_button.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                tall_isonfocus = hasfocus;
            }
        });
        // Records weight focus for the timer, which keeps the weight hint hidden while the field
        // is focused.
        weight_button.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                weight_isonfocus = hasfocus;
            }
        });

        // Blink the height/weight hints while the fields are empty and unfocused
        Timer timer =new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Log.d("debug","xxxxyyy  person1");
                // cancel stops later ticks, but this tick still goes on to the visibility check.
                if(Initial_page.timer_cancel){
                    timer.cancel();
                }
                if(view.getVisibility() == VISIBLE) {
                    Common_Function.global_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String tall_text = tall_button.getText().toString();
                            String weight_text = weight_button.getText().toString();

                            // Height hint: flips on each tick while height is empty and unfocused,
                            // giving 300 ms on and 300 ms off; hidden otherwise.
                            if (tall_text.equals("")) {
                                if (tall_isonfocus == false) {
                                    if (tall_shine_label.getVisibility() == INVISIBLE) {
                                        tall_shine_label.setVisibility(VISIBLE);
                                    } else {
                                        tall_shine_label.setVisibility(INVISIBLE);
                                    }
                                } else {
                                    tall_shine_label.setVisibility(INVISIBLE);
                                }
                            } else {
                                tall_shine_label.setVisibility(INVISIBLE);
                            }

                            // The weight hint blinks only after height has text, so the user is
                            // prompted one field at a time. For example, height "170" with weight
                            // empty blinks the weight hint.
                            if (weight_text.equals("") && !tall_text.equals("")) {
                                if (weight_isonfocus == false) {

                                    if (weight_shine_label.getVisibility() == INVISIBLE) {
                                        weight_shine_label.setVisibility(VISIBLE);
                                    } else {
                                        weight_shine_label.setVisibility(INVISIBLE);
                                    }

                                } else {
                                    weight_shine_label.setVisibility(INVISIBLE);

                                }
                            } else {
                                weight_shine_label.setVisibility(INVISIBLE);
                            }

                            // next_button reaches full opacity only when both fields are
                            // non-empty; whitespace-only text counts as filled.
                            if (!weight_text.equals("") && !tall_text.equals("")) {
                                Initial_page.next_button.setAlpha(1f);
                            } else {
                                Log.d("debug","xxxxyyy  person111111");
                                Initial_page.next_button.setAlpha(0.2f);
                            }

                        }
                    });
                }
            }
        }, 0 , 300);
    }

    /**
     * The keyboard counts as shown when the root view's bottom is more than 100 dp below the
     * visible frame. At density 2.0 a 150 px gap is under the 200 px cutoff and counts as hidden.
     */
    private boolean keyboardShown(View rootView) {

        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }

    public void set_high(){
        // Only the height in the existing params is replaced, so the constraints set in the layout
        // are kept.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) highchange.getLayoutParams();
        params.height = Common_Function.DpToPx(getContext(),64);
        highchange.setLayoutParams(params);
    }
    public void set_low(){
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) highchange.getLayoutParams();
        params.height = Common_Function.DpToPx(getContext(),0);
        highchange.setLayoutParams(params);
    }
}
