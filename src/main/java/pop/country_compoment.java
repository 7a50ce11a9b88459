/*
 * Builds one country row for a list by inflating its layout into this RelativeLayout and exposing
 * the name label, code label and background container as public fields, so the caller can fill and
 * style them.
 */
package pop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.com.dalbevik.cmate.R;

public class country_compoment extends RelativeLayout {
    View view;
    public LinearLayout bg_LL;
    public TextView countryname_TV ,countrycode_TV;
    public country_compoment(Context context) {
        super(context);
        init();
    }

    public void  init(){
        view = inflate(getContext(), R.layout.country_compoment,this);

        this.countryname_TV=view.findViewById(R.id.countryname_TV);
        this.countrycode_TV=view.findViewById(R.id.countrycode_TV);

        this.bg_LL= view.findViewById(R.id.bg_LL);

    }
}
