/*
 * Implements a four-row language picker. On construction it inflates its layout and collects each
 * row's container, label and marker into three arrays that share the same index. It highlights the
 * row that matches the stored "language" value and gives every row a click handler. A click
 * highlights the clicked row and sets the shared language code and the resource locale. It then
 * saves the choice under the "language" key and asks Main_page's controller and users subview to
 * redraw their text. Because the arrays share an index, the order of the lookups ties each row to
 * its label, marker and locale.
 */
package Compoment;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Locale;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Main_page;
import tw.com.dalbevik.cmate.R;

public class select_language_compoment extends RelativeLayout {

    public select_language_compoment(Context context) {
        super(context);
        init();
    }

    View view;
    TextView language_label;
    /**
     * Index 0 to 3 picks the same row in all three arrays, and the click handler's locale choice
     * depends on that index.
     */
    TextView[] radius_view_array = new TextView[4];
    TextView[] language_label_array = new TextView[4];
    ConstraintLayout[] language_CL = new ConstraintLayout[4];

    public void init(){
        view = inflate(getContext(), R.layout.select_language_compoment,this);
        language_label = view.findViewById(R.id.textView27);
        // Slots 2 and 3 take the ids ending in "c" and "b", so a row's place is set by its array
        // slot, not by its id suffix.
        radius_view_array[0] = view.findViewById(R.id.textView29a);
        radius_view_array[1] = view.findViewById(R.id.textView29);
        radius_view_array[2] = view.findViewById(R.id.textView29c);
        radius_view_array[3] = view.findViewById(R.id.textView29b);
        language_label_array[0] = view.findViewById(R.id.textView28a);
        language_label_array[1] = view.findViewById(R.id.textView28);
        language_label_array[2] = view.findViewById(R.id.textView28c);
        language_label_array[3] = view.findViewById(R.id.textView28b);
        language_CL[0] = view.findViewById(R.id.constraintLayout6);
        language_CL[1] = view.findViewById(R.id.constraintLayout7);
        language_CL[2] = view.findViewById(R.id.constraintLayout8);
        language_CL[3] = view.findViewById(R.id.constraintLayout9);

        int index = 0;
        String value = Common_Function.getvaluebykey("language",getContext());
        Log.d("valuevalue","valuevalue = "+value);
        // The stored value is compared with only the first three entries of
        // Common_Function.language_array. Any other value, including one not in the array, selects
        // index 3.
        if(value.equals(Common_Function.language_array[0]))
            index =0;
        else if(value.equals(Common_Function.language_array[1]))
            index =1;
        else if(value.equals(Common_Function.language_array[2]))
            index =2;
        else
            index =3;

        // Marks the initially selected row with the highlight colour and a visible marker. The
        // other rows keep their layout defaults.
        language_label_array[index].setTextColor(Color.argb(255,62,185,233));
        radius_view_array[index].setVisibility(VISIBLE);

        for(int i = 0 ; i<language_label_array.length;i++){
            // Overwrites the layout id with the row index so onClick can recover the index from
            // v.getId(). After this, the original constraintLayout ids no longer find these rows.
            language_CL[i].setId(i);
            language_CL[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets every row to grey with a hidden marker first, so only the clicked row
                    // stays highlighted.
                    for(int j = 0 ; j < language_label_array.length ; j++){
                        language_label_array[j].setTextColor(Color.LTGRAY);
                        radius_view_array[j].setVisibility(INVISIBLE);
                    }

                    language_label_array[v.getId()].setTextColor(Color.argb(255,62,185,233));
                    radius_view_array[v.getId()].setVisibility(VISIBLE);

                    Resources resources = getContext().getResources();
                    Configuration config = resources.getConfiguration();
                    // Index to language: 0 gives "tw" and Taiwan, 1 gives "cn" and China, 2 gives
                    // "en" and English, 3 gives "th" and Thai.
                    if(v.getId() == 0) {
                        Common_Function.language = "tw";
                        config.locale = Locale.TAIWAN;
                    }
                    if(v.getId() == 1){
                        Common_Function.language = "cn";
                        config.locale = Locale.CHINA;
                    }
                    if(v.getId() == 2){
                        Common_Function.language = "en";
                        config.locale = Locale.ENGLISH;
                    }
                    if(v.getId() == 3){
                        Common_Function.language = "th";
                        config.locale = new Locale("th");
                    }

                    // Applies the new locale to this Resources object. It must run before the
                    // getString and redraw calls below, or they would still return text in the old
                    // language.
                    resources.updateConfiguration(config,resources.getDisplayMetrics());
                    // Saves the short code under the same key that init reads back the next time a
                    // picker is built.
                    Common_Function.setvaluebykey("language",Common_Function.language,getContext());

                    language_label.setText(getContext().getString(R.string.about_language_label));
                    // These calls run after the configuration update so the other screens pick up
                    // the new strings. main_action is called with a null argument.
                    Main_page.main_viewcontroller.language_set();
                    Main_page.main_viewcontroller.set_hello();
                    Main_page.users_subview.language_set();
                    Main_page.main_viewcontroller.main_action(null);
                }
            });
        }
    }
}
