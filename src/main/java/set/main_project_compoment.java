/*
 * Shows the current project and a list of the other projects, using project arrays held statically
 * in Http_post. init inflates the layout and finds the views. set_view must run after init,
 * because it writes into those views. The current name is matched in
 * Name_All_Array/ProjectID_All_Array, while the list rows come from Name_Array/ProjectID_Array.
 */
package set;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.com.dalbevik.cmate.Http_post;
import tw.com.dalbevik.cmate.R;

public class main_project_compoment extends RelativeLayout{
    View view;
    LinearLayout data_ll;
    TextView nowProject_label;
    TextView cancel_label;

    public main_project_compoment(Context context) {
        super(context);
        init();
    }

    public void init(){
        view = inflate(getContext(), R.layout.main_project_compoment, this);
        nowProject_label=view.findViewById(R.id.editText7);
        cancel_label=view.findViewById(R.id.textView54);
        data_ll=view.findViewById(R.id.data_ll);
    }

    public void set_view(){
        // Stays "N/A" when no id matches or when projectid is "4". If several entries match, the
        // last match wins.
        nowProject_label.setText("N/A");
        for(int i=0;i<Http_post.Name_All_Array.size();i++){
            if( !Http_post.projectid.equals("4") && Http_post.ProjectID_All_Array.get(i).toString().equals(Http_post.projectid) ){
                nowProject_label.setText(Http_post.Name_All_Array.get(i).toString());
            }
        }


        // Clearing the list first keeps repeated set_view calls from stacking duplicate rows.
        data_ll.removeAllViews();
        for(int i=0;i<Http_post.Name_Array.size();i++){
            //　不是現在的　也不是N / A
            if(!Http_post.ProjectID_Array.get(i).equals(Http_post.projectid) && !Http_post.ProjectID_Array.get(i).equals("4") ){
                View subview = inflate(getContext(), R.layout.project_data_compoment, null);
                TextView projecname_label=subview.findViewById(R.id.textView55);
                TextView projectid_label=subview.findViewById(R.id.textView57);
                projecname_label.setText(Http_post.Name_Array.get(i));
                // The id TextView takes the project id as its view id, e.g. "12" gives 12. A
                // non-numeric id makes parseInt throw.
                projectid_label.setId(Integer.parseInt(Http_post.ProjectID_Array.get(i)));

                ViewGroup.LayoutParams  params = new  LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                data_ll.addView(subview,params);
            }
        }
    }
}
