/*
 * Manages up to five user rows plus an add-user row. setView fills the rows from
 * Http_post.new_name_Array, hides unused rows and marks the selected user with a blue dot. It
 * wires three handlers per row: select refreshes the active screen, edit opens Initial_page at
 * step 10, and delete overlays a confirmation pop-up on Main_page's controller. The add row opens
 * Initial_page at step 100 and is hidden once five users exist. Each handler finds its row through
 * a view id reset to the row index, and the selection and screen state live in static fields of
 * Common_Function, Http_post and Main_page.
 */
package Compoment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import galletix.bp_crooection_start_compoment;

import pop.pop_delete_user_compoment;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Http_post;
import tw.com.dalbevik.cmate.Initial_page;
import tw.com.dalbevik.cmate.Main_page;
import tw.com.dalbevik.cmate.R;

public class users_compoment extends RelativeLayout {
    public users_compoment(Context context) {
        super(context);
        init();
    }

    /**
     * Fixed capacity of five rows. setView indexes these arrays by list position, so
     * new_name_Array must hold at most five names.
     */
    TextView[] name_label = new TextView[5];
    TextView[] dot_textview  = new TextView[5];
    ImageView[] edit_imageview  = new ImageView[5];
    ImageView[] delete_imageview  = new ImageView[5];
    ConstraintLayout[] userList_CL = new ConstraintLayout[5];
    ConstraintLayout addUser_CL;
    TextView addUser_label;
    TextView now_name;

    View view;
    public void init(){
        view = inflate(getContext(), R.layout.users_compoment,this);
        name_label[0] = view.findViewById(R.id.name0_label);
        name_label[1] = view.findViewById(R.id.name1_label);
        name_label[2] = view.findViewById(R.id.name2_label);
        name_label[3] = view.findViewById(R.id.name3_label);
        name_label[4] = view.findViewById(R.id.name4_label);

        dot_textview[0] = view.findViewById(R.id.dot0_textview);
        dot_textview[1] = view.findViewById(R.id.dot1_textview);
        dot_textview[2] = view.findViewById(R.id.dot2_textview);
        dot_textview[3] = view.findViewById(R.id.dot3_textview);
        dot_textview[4] = view.findViewById(R.id.dot4_textview);

        edit_imageview[0] = view.findViewById(R.id.edit0_imageview);
        edit_imageview[1] = view.findViewById(R.id.edit1_imageview);
        edit_imageview[2] = view.findViewById(R.id.edit2_imageview);
        edit_imageview[3] = view.findViewById(R.id.edit3_imageview);
        edit_imageview[4] = view.findViewById(R.id.edit4_imageview);

        delete_imageview[0] = view.findViewById(R.id.delete0_imageview);
        delete_imageview[1] = view.findViewById(R.id.delete1_imageview);
        delete_imageview[2] = view.findViewById(R.id.delete2_imageview);
        delete_imageview[3] = view.findViewById(R.id.delete3_imageview);
        delete_imageview[4] = view.findViewById(R.id.delete4_imageview);

        userList_CL[0] = view.findViewById(R.id.userList0_CL);
        userList_CL[1] = view.findViewById(R.id.userList1_CL);
        userList_CL[2] = view.findViewById(R.id.userList2_CL);
        userList_CL[3] = view.findViewById(R.id.userList3_CL);
        userList_CL[4] = view.findViewById(R.id.userList4_CL);

        addUser_label = view.findViewById(R.id.addUser_label);
        now_name = view.findViewById(R.id.name0_label2);
        addUser_CL = view.findViewById(R.id.addUser_CL);

        // Fills the rows at construction, which means Http_post.new_name_Array and the selected
        // index must already be set when this view is built.
        setView();
    }

    /**
     * Only the add-user label is re-translated. The user names come from data and do not depend on
     * the locale.
     */
    public void language_set(){
        addUser_label.setText(getContext().getString(R.string.add_account));
    }

    public void setView(){
        // Requires user_select_index to be a valid position in new_name_Array.
        now_name.setText(Http_post.new_name_Array.get(Common_Function.user_select_index));

        for(int i = 0 ; i<Http_post.new_name_Array.size();i++){
            name_label[i].setText(Http_post.new_name_Array.get(i));
            // Rows in use are made visible again here, so calling setView after a user is added
            // restores a row hidden earlier.
            userList_CL[i].setVisibility(VISIBLE);

            // The layout id is replaced by the row index so each shared handler can read its row
            // from v.getId(). The edit and delete icons get the same treatment below.
            userList_CL[i].setId(i);
            userList_CL[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates the global selection before the dots are recoloured and refresh_data
                    // runs, because both read this index.
                    Common_Function.user_select_index = v.getId();
                    now_name.setText(Http_post.new_name_Array.get(Common_Function.user_select_index));

                    // Walks every listed user so exactly one dot turns blue and the rest turn
                    // grey.
                    for(int j = 0 ; j<Http_post.new_name_Array.size();j++){
                        if(Common_Function.user_select_index == j){
                            dot_textview[j].setBackground(getContext().getDrawable(R.drawable.small_blue_point_shape));
                        }
                        else{
                            dot_textview[j].setBackground(getContext().getDrawable(R.drawable.small_gray_point_shape));
                        }

                    }
                    refresh_data();
                }
            });

            edit_imageview[i].setId(i);
            edit_imageview[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index and step are stored in static fields before the activity starts,
                    // so they are in place when Initial_page opens.
                    Common_Function.edit_select_index = v.getId();
                    Initial_page.global_initial_step = 10;
                    Intent intent = new Intent(Common_Function.global_activity, Initial_page.class);
                    Common_Function.global_activity.startActivity(intent);
                }
            });

            delete_imageview[i].setId(i);
            delete_imageview[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the pop-up is constructed, so the index is already in place when
                    // the pop-up is created.
                    pop_delete_user_compoment.delete_select_index = v.getId();
                    pop_delete_user_compoment pop_delete_subview = new pop_delete_user_compoment(getContext());
                    Main_page.main_viewcontroller.addContentView(pop_delete_subview,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    Common_Function.animate_alpha_action(pop_delete_subview);
                }
            });

            // Initial dot colours, matching the selection that was current when setView ran.
            if(Common_Function.user_select_index == i){
                dot_textview[i].setBackground(getContext().getDrawable(R.drawable.small_blue_point_shape));
            }
            else{
                dot_textview[i].setBackground(getContext().getDrawable(R.drawable.small_gray_point_shape));
            }
        }

        // Hides the rows past the end of the list. For example, three names hide rows 3 and 4.
        for(int i = Http_post.new_name_Array.size() ; i<5 ;i++){
            userList_CL[i].setVisibility(GONE);
        }

        // At five users the add row is hidden and disabled, and its label is greyed. Below five it
        // is shown, enabled and given its click handler.
        if(Http_post.new_name_Array.size() == 5){
            addUser_CL.setVisibility(GONE);
            addUser_CL.setEnabled(false);
            addUser_label.setTextColor(Color.parseColor("#AAAAAA"));
        }
        else{
            addUser_CL.setVisibility(VISIBLE);
            addUser_CL.setEnabled(true);
            addUser_label.setTextColor(Color.parseColor("#000000"));
            addUser_CL.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Initial_page.global_initial_step = 100;
                    Intent intent = new Intent(Common_Function.global_activity, Initial_page.class);
                    Common_Function.global_activity.startActivity(intent);
                }
            });
        }

        // Runs at the end of every setView call, including the one made during construction.
        Main_page.main_viewcontroller.register_notifiction();
    }

    /**
     * view_select decides which screen reloads its history. Values 0, 2, 3, 4 and 5 map to the
     * Main_page subviews and 7 to the BP start component. Any other value reloads nothing here.
     */
    public void refresh_data(){
        if(Common_Function.view_select == 0)
            Main_page.global_main_presure_subview.set_history_view();
        if(Common_Function.view_select == 2)
            Main_page.global_main_sugar_subview.set_history_view();
        if(Common_Function.view_select == 3)
            Main_page.global_main_bmi_subview.set_history_view();
        if(Common_Function.view_select == 4)
            Main_page.global_main_history_subview.set_history_view();
        if(Common_Function.view_select == 5)
            Main_page.global_health_subview.set_history_view();
        if(Common_Function.view_select == 7)
            bp_crooection_start_compoment.global_bp_crooection_start_compoment.set_step_title();


        // The greeting is refreshed only when the main controller exists, and this check runs for
        // every view_select value.
        if(Main_page.main_viewcontroller != null)
            Main_page.main_viewcontroller.set_hello();

    }
}
