/*
 * A four-question single-choice form for initial setup. Questions 1 and 3 have four options, and 2
 * and 4 have three. Clicking an option row calls set_view with that question's indicator array,
 * its slot in answer and the option index. set_view highlights the choice, records it, and makes
 * Initial_page.next_button fully opaque once no slot holds -1.
 */
package Compoment;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.com.dalbevik.cmate.Initial_page;
import tw.com.dalbevik.cmate.R;

public class question_initial_comoment extends RelativeLayout {

    View view;

    TextView[] answer1_imageview_array = new TextView[4];
    TextView[] answer2_imageview_array = new TextView[3];
    TextView[] answer3_imageview_array = new TextView[4];
    TextView[] answer4_imageview_array = new TextView[3];


    LinearLayout[] answer1_button_LL = new LinearLayout[4];
    LinearLayout[] answer2_button_LL = new LinearLayout[3];
    LinearLayout[] answer3_button_LL = new LinearLayout[4];
    LinearLayout[] answer4_button_LL = new LinearLayout[3];

    /**
     * Slots 0–3 hold the chosen option for questions 1–4, with -1 meaning unanswered. Slot 4
     * starts at 0 and no code here writes it, so it never blocks the completion check. The array
     * is public so the owning page can read the choices.
     */
    public int[] answer = {-1,-1,-1,-1,0};

    public question_initial_comoment(Context context) {
        super(context);
        this.init();
    }

    public void init(){

        view = inflate(getContext() , R.layout.question_initial_comoment,this);

        answer1_imageview_array[0] =  view.findViewById(R.id.answer1_0);
        answer1_imageview_array[1] =  view.findViewById(R.id.answer1_1);
        answer1_imageview_array[2] =  view.findViewById(R.id.answer1_2);
        answer1_imageview_array[3] =  view.findViewById(R.id.answer1_3);

        answer2_imageview_array[0] =  view.findViewById(R.id.answer2_0);
        answer2_imageview_array[1] =  view.findViewById(R.id.answer2_1);
        answer2_imageview_array[2] =  view.findViewById(R.id.answer2_2);

        answer3_imageview_array[0] =  view.findViewById(R.id.answer3_0);
        answer3_imageview_array[1] =  view.findViewById(R.id.answer3_1);
        answer3_imageview_array[2] =  view.findViewById(R.id.answer3_2);
        answer3_imageview_array[3] =  view.findViewById(R.id.answer3_3);

        answer4_imageview_array[0] =  view.findViewById(R.id.answer4_0);
        answer4_imageview_array[1] =  view.findViewById(R.id.answer4_1);
        answer4_imageview_array[2] =  view.findViewById(R.id.answer4_2);

        answer1_button_LL[0] = view.findViewById(R.id.answer_button_1_0);
        answer1_button_LL[1] = view.findViewById(R.id.answer_button_1_1);
        answer1_button_LL[2] = view.findViewById(R.id.answer_button_1_2);
        answer1_button_LL[3] = view.findViewById(R.id.answer_button_1_3);

        answer2_button_LL[0] = view.findViewById(R.id.answer_button_2_0);
        answer2_button_LL[1] = view.findViewById(R.id.answer_button_2_1);
        answer2_button_LL[2] = view.findViewById(R.id.answer_button_2_2);

        answer3_button_LL[0] = view.findViewById(R.id.answer_button_3_0);
        answer3_button_LL[1] = view.findViewById(R.id.answer_button_3_1);
        answer3_button_LL[2] = view.findViewById(R.id.answer_button_3_2);
        answer3_button_LL[3] = view.findViewById(R.id.answer_button_3_3);

        answer4_button_LL[0] = view.findViewById(R.id.answer_button_4_0);
        answer4_button_LL[1] = view.findViewById(R.id.answer_button_4_1);
        answer4_button_LL[2] = view.findViewById(R.id.answer_button_4_2);

        // setId(i) replaces each row's layout id with its option index so the handler can read the
        // choice from v.getId(). The ids 0–3 repeat across questions, so the original R.id values
        // no longer find these rows. This loop covers the four-option questions 1 and 3. Changing
        // an option count means changing the array size, the findViewById lines and the loop bound
        // together.
        for(int i=0; i < 4 ; i+=1){
            answer1_button_LL[i].setId(i);
            answer1_button_LL[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    set_view(answer1_imageview_array , 0 , v.getId());
                }
            });

            answer3_button_LL[i].setId(i);
            answer3_button_LL[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    set_view(answer3_imageview_array , 2 , v.getId());
                }
            });
        }



        // Covers the three-option questions 2 and 4, with option indices 0–2 used as view ids in
        // the same way.
        for(int i=0; i < 3 ; i+=1){
            answer2_button_LL[i].setId(i);
            answer2_button_LL[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    set_view(answer2_imageview_array , 1 , v.getId());
                }
            });

            answer4_button_LL[i].setId(i);
            answer4_button_LL[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    set_view(answer4_imageview_array , 3 , v.getId());

                }
            });
        }

    }

    /**
     * textViews are the option indicators of one question, index is its slot in answer and
     * select_index is the option. Clearing every indicator before setting one keeps exactly one
     * highlighted per question.
     */
    public void set_view(TextView[] textViews , int index, int select_index){
        for(int i=0; i < textViews.length ; i+=1){
            textViews[i].setBackground(getContext().getDrawable(R.drawable.radio_unselect_pic));
        }

        textViews[select_index].setBackground(getContext().getDrawable(R.drawable.radio_select_pic));

        //這邊判斷誰要傳入
        answer[index] = select_index;

        // Example: with answer [2,0,1,-1,0] the check fails. Choosing option 1 for question 4
        // gives [2,0,1,1,0], and the button becomes opaque.
        Boolean isAllOk = true;
        for(int i=0; i < answer.length ; i+=1){

            if(answer[i] == -1){
                isAllOk = false;
            }
        }

        // Alpha is only ever raised here, never lowered. An answer can be changed but not unset,
        // so once complete the button stays opaque.
        if(isAllOk){
            Initial_page.next_button.setAlpha(1.0f);
        }

    }
}
