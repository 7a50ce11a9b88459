/*
 * Confirms and carries out deletion of the user chosen by the static delete_select_index. OK sends
 * a delete request, then refreshes the login data and, depending on the current tab, the matching
 * measurement list, all through one Handler that counts replies in success. The last step hides
 * the loading view, refreshes the user list and fades the popup out. Cancel only fades out, and
 * both paths clear main_thai_compoment.is_thai_detete.
 */
package pop;

import Compoment.main_thai_compoment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Http_post;
import tw.com.dalbevik.cmate.Main_page;
import tw.com.dalbevik.cmate.R;

public class pop_delete_user_compoment extends RelativeLayout {

    /**
     * The caller must set this before construction, because init reads the name list at this index
     * straight away.
     */
    public static int delete_select_index;

    View view;

    public Button ok_button;
    public TextView delete_user_label,title_textview,tip_textview;
    public ImageView cancel_imageview;
    /**
     * Counts successful replies to the shared Handler and so decides which step of the delete
     * chain runs next.
     */
    int success=0;
    public pop_delete_user_compoment(Context context) {
        super(context);
        init();
    }

    public void  init(){
        view = inflate(getContext(), R.layout.pop_delete_user_compoment,this);

        this.cancel_imageview= view.findViewById(R.id.cancel_imageview);
        this.ok_button=view.findViewById(R.id.ok_button);

        this.delete_user_label=view.findViewById(R.id.delete_user_label);
        this.title_textview=view.findViewById(R.id.title_textview);
        this.tip_textview=view.findViewById(R.id.textView2);


        this.cancel_imageview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });


        // The label shows the entry from new_name_Array, while the request below sends the entry
        // from name_Array for the same index.
        this.delete_user_label.setText(Http_post.new_name_Array.get(pop_delete_user_compoment.delete_select_index));

        this.ok_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the flag is already set, OK sends nothing and only clears it, and the popup
                // stays on screen.
                if(main_thai_compoment.is_thai_detete==false) {
                    //刪除使用者
                    String[] data = new String[]{Http_post.global_token, Http_post.userno_Array.get(pop_delete_user_compoment.delete_select_index), Http_post.userid_Array.get(pop_delete_user_compoment.delete_select_index), Http_post.name_Array.get(pop_delete_user_compoment.delete_select_index)};

                    Common_Function.reading_view(Common_Function.global_activity);
                    Http_post.post_DeletePerson(data, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // Example with view_select 2: the delete reply (success 0) triggers
                            // token login, and the login reply (success 1) resets both indexes,
                            // rebuilds the users view and requests sugar records. That reply
                            // (success 2) then finishes. For view_select 1, or any value outside 0
                            // and 2 to 5, delete_success already runs at success 1.
                            if (msg.arg1 == 1) {
                                if (success == 0) {
                                    // Passing this same Handler makes the login reply come back
                                    // into this method.
                                    Http_post.post_TokenLogin(Http_post.global_token, this);
                                }
                                if (success == 1) {
                                    Common_Function.user_select_index = 0;
                                    pop_delete_user_compoment.delete_select_index = 0;
                                    Main_page.users_subview.setView();
                                    if (Common_Function.view_select == 0) {
                                        Http_post.post_SearchBP(Http_post.global_token, this);
                                    } else if (Common_Function.view_select == 2) {
                                        Http_post.post_SearchSugar(Http_post.global_token, this);
                                    } else if (Common_Function.view_select == 3) {
                                        Http_post.post_SearchBMI(Http_post.global_token, this);
                                    } else if (Common_Function.view_select == 4 || Common_Function.view_select == 5) {
                                        Http_post.post_SearchHeart(Http_post.global_token, this);
                                    } else {
                                        delete_success();
                                    }
                                }
                                if (success == 2) {
                                    delete_success();
                                }
                                success++;
                            } else {
                                Common_Function.remove_reading_iew();
                                Common_Function.showtoast(Common_Function.global_activity, "error = " + msg.arg1);
                            }
                        }
                    });
                }
                main_thai_compoment.is_thai_detete=false;
            }
        });
    }
    public void close(){
        Common_Function.animate_alpha_exit_action(getContext(),view);
        main_thai_compoment.is_thai_detete=false;
    }
    public void delete_success(){
        Common_Function.remove_reading_iew();
        Main_page.users_subview.refresh_data();
        Common_Function.showtoast(Common_Function.global_activity,getContext().getString(R.string.already_delete));
        Common_Function.animate_alpha_exit_action(getContext(),view);
    }
}
