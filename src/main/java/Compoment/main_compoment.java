/*
 * Shows one of five banners, chosen at random when the view is built, and sends a tap on its image
 * to the matching action on Main_page.main_viewcontroller. The choice is kept in random_number,
 * which both the setup branches and the click listener read, so the banner shown and the screen
 * opened always agree.
 */
package Compoment;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.com.dalbevik.cmate.Main_page;
import tw.com.dalbevik.cmate.R;

public class main_compoment extends RelativeLayout {

    View view;
    ImageView banner_button;
    TextView banner_label;
    TextView banner_tip_label;
    /**
     * Fixed for the life of this view and read again on every tap.
     */
    int random_number = 0;

    public main_compoment(Context context) {
        super(context);
        init();

    }

    public void init(){


        view = inflate(getContext(), R.layout.main_compoment,this);

        banner_button = view.findViewById(R.id.imageView12);
        banner_label = view.findViewById(R.id.textView21);
        banner_tip_label = view.findViewById(R.id.textView61);

        // Math.random()*999 truncates to 0..998, the modulo maps that to 0..4, and +1 gives 1..5.
        // Of the 999 raw values, 200 each land on 1 to 4 and 199 land on 5.
        random_number = ((int) (Math.random() * 999))%5+1;
        Log.d("random_number", "random_number = "+random_number);


        // Each value sets the image, a two-part title joined by a space, and a tip text. Exactly
        // one branch matches.
        if (random_number == 1){
            banner_button.setImageResource(R.drawable.banner_correction_pic);
            banner_label.setText(getContext().getString(R.string.correction1_label)+" "+getContext().getString(R.string.correction2_label));
            banner_tip_label.setText(getContext().getString(R.string.banner_tip_correction));
        }
        if (random_number == 2){
            banner_button.setImageResource(R.drawable.banner_health_pic);
            banner_label.setText(getContext().getString(R.string.health1_label)+" "+getContext().getString(R.string.health2_label));
            banner_tip_label.setText(getContext().getString(R.string.banner_tip_health));
        }
        if (random_number == 3){
            banner_button.setImageResource(R.drawable.banner_medicine_pic);
            banner_label.setText(getContext().getString(R.string.medicine1_label)+" "+getContext().getString(R.string.medicine2_label));
            banner_tip_label.setText(getContext().getString(R.string.banner_tip_medicine));
        }
        if (random_number == 4){
            banner_button.setImageResource(R.drawable.banner_presurre_pic);
            banner_label.setText(getContext().getString(R.string.presure1_label)+" "+getContext().getString(R.string.presure2_label));
            banner_tip_label.setText(getContext().getString(R.string.banner_tip_bp));
        }
        if (random_number == 5){
            banner_button.setImageResource(R.drawable.banner_sugar_pic);
            banner_label.setText(getContext().getString(R.string.sugar1_label)+" "+getContext().getString(R.string.sugar2_label));
            banner_tip_label.setText(getContext().getString(R.string.banner_tip_sugar));
        }

        // Each action is called with null as its argument, and the value fixed in init decides
        // which one.
        banner_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (random_number == 1){
                    Main_page.main_viewcontroller.bp_correction_action(null);
                }
                if (random_number == 2){
                    Main_page.main_viewcontroller.health_action(null);
                }
                if (random_number == 3){
                    Main_page.main_viewcontroller.main_medicine_action(null);
                }
                if (random_number == 4){
                    Main_page.main_viewcontroller.main_presure_action(null);
                }
                if (random_number == 5){
                    Main_page.main_viewcontroller.main_sugar_action(null);
                }
            }
        });


    }

}
