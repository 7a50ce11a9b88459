/*
 * Inflates a profile-edit form and exposes its fields publicly for the caller to read: gender
 * buttons, nickname, birthday, height, weight, an ID field and a country picker. Gender clicks go
 * through boy_girl_select, which swaps the button backgrounds and records the choice in
 * boy1_girl2. The ID field's focus listener and a global layout listener both call set_high or
 * set_low. Those show or hide bottomCL, but only when Common_Function.view_height exceeds 1800.
 */
package Compoment;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import pop.pop_select_compoment;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.R;

public class modify_initial_compoment extends RelativeLayout {
    /**
     * Gender code read by callers: 1 after a boy click, 2 after a girl click. It starts at 1
     * whatever the layout first draws on the buttons.
     */
    public int boy1_girl2 = 1;
    public Button boy_button, girl_button;
    public EditText input_nickname_textfield,tall_textfield,weight_textfield,personalID;
    public TextView country_label,input_birthday_button;
    View view;
    ConstraintLayout bottomCL;
    /**
     * Mirrors whether personalID has focus, so the layout listener can repeat the focus decision
     * on every layout pass.
     */
    boolean is_focus = false;

    public modify_initial_compoment(Context context){
        super(context);
        init();
    }

    public void init(){
        // When a root is given, inflate attaches the layout to this view and returns it, so view
        // and this are the same object.
        view = inflate(getContext(), R.layout.modify_initial_compoment, this);

        boy_button = view.findViewById(R.id.boy_button2);
        girl_button = view.findViewById(R.id.girl_button2);

        input_nickname_textfield = view.findViewById(R.id.editText);
        input_birthday_button = view.findViewById(R.id.editText2);
        bottomCL = view.findViewById(R.id.constraintLayout42);

        country_label = view.findViewById(R.id.textView52);

        personalID = view.findViewById(R.id.editText6);

        tall_textfield = view.findViewById(R.id.editText3);
        weight_textfield = view.findViewById(R.id.editText4);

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
                // Common_Function.select_day gets input_birthday_button as the view that shows the
                // chosen day, plus the localized select_day title.
                Common_Function.select_day(
                        getContext(),input_birthday_button,getContext().getString(R.string.select_day),true
                );
            }
        });

        country_label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new popup and adds it full screen over the activity content.
                pop_select_compoment temp_pop_select = new pop_select_compoment(getContext());
                Common_Function.global_activity.addContentView(temp_pop_select, new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
                ));

                // The country list follows Common_Function.language: "tw" and "cn" get their own
                // lists, and any other value falls back to country_en.
                if(Common_Function.language.equals("tw"))
                    temp_pop_select.other_data = temp_pop_select.country_tw;
                else if(Common_Function.language.equals("cn"))
                    temp_pop_select.other_data = temp_pop_select.country_cn;
                else
                    temp_pop_select.other_data = temp_pop_select.country_en;

                // The popup gets country_label as the view it should update.
                temp_pop_select.cange_textview = country_label;
                temp_pop_select.title_textview.setText(getContext().getString(R.string.choose_country));
                temp_pop_select.set_other_view(3);

                Common_Function.animate_alpha_action(temp_pop_select);

            }
        });

        personalID.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                is_focus = hasfocus;
                if(is_focus){
                    set_high();
                }
                else{
                    set_low();
                }
            }
        });


        // Runs on every layout pass of the window, including when the keyboard opens or closes. It
        // first applies the focus state, then forces set_low when keyboardShown reports no
        // keyboard. So bottomCL stays visible only while personalID has focus and the keyboard is
        // up.
        personalID.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

               if(is_focus == true){
                   set_high();
               }
               else {
                   set_low();
               }
                if(!keyboardShown(personalID.getRootView())){
                    set_low();
                }

            }
        });


        Log.d("xxxx","view_height = "+Common_Function.view_height);

    }

    public void boy_girl_select(int select_bg){
        if(select_bg == 1){
            boy_button.setBackground(getContext().getDrawable(R.drawable.boy_select_pic));
            girl_button.setBackground(getContext().getDrawable(R.drawable.girl_unselect_pic));
        }
        else {
            boy_button.setBackground(getContext().getDrawable(R.drawable.boy_unselect_pic));
            girl_button.setBackground(getContext().getDrawable(R.drawable.girl_select_pic));
        }

        boy1_girl2 = select_bg;
    }

    /**
     * The keyboard counts as shown when the root view extends more than 100 dp below the visible
     * window frame. At density 3.0 the cutoff is 300 px, so a 250 px gap counts as hidden.
     */
    private boolean keyboardShown(View rootView) {

        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }

    /**
     * set_high and set_low both do nothing when view_height is 1800 or less, which leaves
     * bottomCL's visibility unchanged.
     */
    public void set_high(){
        if(Common_Function.view_height > 1800){
            bottomCL.setVisibility(View.VISIBLE);
        }
    }
    public void set_low(){
        if(Common_Function.view_height > 1800) {
            bottomCL.setVisibility(View.GONE);

        }
    }
}
