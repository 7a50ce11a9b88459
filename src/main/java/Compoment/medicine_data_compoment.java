/*
 * Row view for one medicine entry. init inflates medicine_data_compoment into this layout and
 * keeps references to its title, times, two time labels, delete icon and background container, all
 * package-private so other code in Compoment can fill and wire them.
 */
package Compoment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import tw.com.dalbevik.cmate.R;

public class medicine_data_compoment extends RelativeLayout {
    View view;
    TextView title_label;
    TextView times_label;
    TextView seedtime;
    TextView seedtime2;
    ImageView delete_button;
    ConstraintLayout bg_cl;

    public medicine_data_compoment(Context context) {
        super(context);
        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.medicine_data_compoment, this);
        title_label = view.findViewById(R.id.title_label);
        times_label = view.findViewById(R.id.times_label);
        seedtime = view.findViewById(R.id.seedtime);
        seedtime2 = view.findViewById(R.id.seedtime2);
        delete_button = view.findViewById(R.id.delete_button);
        bg_cl = view.findViewById(R.id.bg_cl);
    }
}
