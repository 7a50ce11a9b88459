/*
 * Inflates a list-row layout and keeps its dot, time label and two image views. Nothing here sets
 * their contents or listeners.
 */
package Compoment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.com.dalbevik.cmate.R;

public class upload_list_compoment extends RelativeLayout {

    public upload_list_compoment(Context context) {
        super(context);
        init();
    }

    View view;
    TextView dot_view;
    TextView time_label;
    ImageView upload_button;
    ImageView delete_button;

    public void init(){
        view = inflate(getContext(), R.layout.upload_list_compoment,this);
        dot_view = view.findViewById(R.id.cancel_all_view);
        time_label = view.findViewById(R.id.cancel_all_labell);
        // upload_button is bound to the delete_button id and delete_button to delete_button2, so
        // the field names do not match the id names.
        upload_button = view.findViewById(R.id.delete_button);
        delete_button = view.findViewById(R.id.delete_button2);
    }
}
