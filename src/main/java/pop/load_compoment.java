/*
 * Shows a measuring overlay whose single button asks the Bluetooth layer to stop the current
 * measurement. The button starts hidden and is reached through a static field, so other code can
 * reveal it.
 */
package pop;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import tw.com.dalbevik.cmate.Bluetooth;
import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.R;

public class load_compoment extends RelativeLayout {
    View view;
    /**
     * Because this field is static, it points at the button of the most recently constructed
     * instance.
     */
    public static Button  stop_measure_textview;
    public load_compoment(Context context) {
        super(context);
        init();
    }

    public void  init(){
        view = inflate(getContext(), R.layout.load_compoment,this);

        stop_measure_textview= view.findViewById(R.id.button15);
        stop_measure_textview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Common_Function.showtoast(Common_Function.global_activity,Common_Function.global_activity.getString(R.string.stop_measuring));
                // The tapped button is disabled right away so a repeated tap cannot send a second
                // stop request.
                v.setEnabled(false);
                Bluetooth.stopMeasure();
            }
        });
        // The button is invisible at construction, and nothing in this class shows it again.
        stop_measure_textview.setVisibility(INVISIBLE);
    }
}
