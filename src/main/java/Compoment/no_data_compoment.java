/*
 * Inflates a fixed empty-state layout into this view and keeps its two text views so code in the
 * package can restyle or retitle them.
 */
package Compoment;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.com.dalbevik.cmate.R;

public class no_data_compoment extends RelativeLayout {
    View view;
    TextView line_textview,title_label;

    public no_data_compoment(Context context){
        super(context);
        init();
    }

    public void init(){
        view = inflate(getContext(), R.layout.no_data_compoment, this);

        line_textview = view.findViewById(R.id.textView69);
        title_label = view.findViewById(R.id.title_label);
    }
}
