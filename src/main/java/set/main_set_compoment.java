/*
 * Inflates the settings screen into this RelativeLayout. It hides the project section when
 * Common_Function.global_phone1email2 is "2" (email login).
 */
package set;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.R;

// 主頁　設置　界面
public class main_set_compoment extends RelativeLayout {
    View view;
    ConstraintLayout project_CL; //計畫
    public main_set_compoment(Context context) {
        super(context);
        init();
    }

    public void init(){
        view = inflate(getContext(), R.layout.main_set_compoment, this);
        project_CL=view.findViewById(R.id.project_CL);

        // The login type is checked only once, at construction, so a later change does not show or
        // hide the section again.
        if(Common_Function.global_phone1email2.equals("2")){
            //如果是email登入
            project_CL.setVisibility(GONE);
        }
    }
}
