/*
 * Builds a pop-up chooser that lists either countries with their dialing codes or strings supplied
 * by the caller, highlights the one row the user taps, and acts on that choice when OK is pressed.
 * init wires the cancel and OK buttons, and set_view or set_other_view then fills the list and
 * sets which of three modes OK follows. Two fields carry the choice from the list to OK:
 * select_index, the tapped row, and phone1_doctor2_other3, the mode. The caller first sets
 * other_data, cange_textview and cange_Region_textview as the mode needs, then calls one builder,
 * and only after that can the user press OK.
 */
package pop;

import Compoment.history_report_compoment;
import Compoment.main_history_compoment;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Http_post;
import tw.com.dalbevik.cmate.R;

public class pop_select_compoment extends RelativeLayout {
    View view;
    public LinearLayout data_view;
    public ImageView cancel_imageview;
    public Button ok_button;
    public TextView title_textview ;

    /**
     * Static, so one value is shared by every instance; init resets it to false, so a caller must
     * set it after the constructor runs for the send in mode 2 to refresh the history page.
     */
    public static boolean is_from_history_page ;

    /**
     * Must be set before set_other_view, which reads its length; in mode 3 the chosen entry is
     * copied into cange_textview.
     */
    public String[] other_data ;
    /**
     * Supplied by the caller: it gets the dialing code plus a down arrow in mode 1, or the chosen
     * other_data entry in mode 3.
     */
    public TextView cange_textview ;
    public TextView cange_Region_textview ;

    /**
     * The three name arrays and country_code are parallel: one index picks the name in each
     * language and its code, so an entry added to one must go at the same position in all four.
     */
    public final String[] country_tw = { "中國","臺灣","香港","澳門","日本","南韓","北韓","馬來西亞","新加坡","汶萊","印尼","泰國","菲律賓","越南", "柬埔寨", "寮國", "印度", "巴基斯坦","緬甸","外蒙古" , "尼泊爾", "不丹","馬爾地夫" ,"美國", "加拿大", "巴哈馬", "多明尼加", "秘魯", "墨西哥" , "古巴" ,  "阿根廷", "巴西", "智利", "哥倫比亞" , "瓜地馬拉", "洪都拉斯", "尼加拉瓜", "哥斯大黎加", "巴拿馬", "摩裡西斯", "巴拉圭", "厄瓜多", "巴布亞紐幾內亞" , "貝里斯", "海地", "委內瑞拉", "格瑞那達" , "波多黎各", "牙買加", "千里達及托貝哥" , "希臘", "荷蘭", "比利時",  "法國", "西班牙", "直布羅陀", "葡萄牙",  "盧森堡", "愛爾蘭", "冰島", "芬蘭", "保加利亞","匈牙利", "摩納哥", "烏克蘭", "南斯拉夫", "義大利","梵諦岡", "羅馬尼亞", "瑞士", "捷克","奧地利", "英國", "丹麥", "瑞典", "挪威","波蘭", "德國", "玻利維亞" , "烏拉圭", "俄羅斯", "愛沙尼亞", "斯洛伐克", "賽普勒斯", "安道爾" , "馬爾他", "澳大利亞", "紐西蘭","塞班島", "關島", "所羅門群島", "斐濟", "帛琉" , "新赫里多尼亞" } ;
    public final String[] country_cn = { "中国","中國台湾","中國香港","中國澳门","日本","南韩","北韩","马来西亚","新加坡","文莱","印度尼西亚","泰国","菲律宾","越南", "柬埔寨","寮国" ,"印度","巴基斯坦","缅甸","外蒙古" ,"尼泊尔", "不丹","马尔代夫" ,"美国", "加拿大", "巴哈马", "多米尼加", "秘鲁", "墨西哥" , "古巴" ,  "阿根廷", "巴西", "智利", "哥伦比亚" , "危地马拉", "洪都拉斯", "尼加拉瓜", "哥斯达黎加", "巴拿马", "摩里西斯", "巴拉圭", "厄瓜多", "巴布亚新几内亚" , "伯利兹", "海地", "委内瑞拉", "格林纳达" , "波多黎各", "牙买加", "特立尼达及托巴哥" , "希腊", "荷兰", "比利时",  "法国", "西班牙", "直布罗陀", "葡萄牙",  "卢森堡", "爱尔兰", "冰岛", "芬兰", "保加利亚","匈牙利", "摩纳哥", "乌克兰", "南斯拉夫", "意大利","梵谛冈", "罗马尼亚", "瑞士", "捷克","奥地利", "英国", "丹麦", "瑞典", "挪威","波兰", "德国", "玻利维亚" , "乌拉圭", "俄罗斯", "爱沙尼亚", "斯洛伐克", "塞浦路斯", "安道尔" , "马耳他", "澳大利亚", "新西兰","塞班岛", "关岛","所罗门群岛", "斐济", "帕劳" , "新喀里多尼亚"  } ;
    public final String[] country_en = {  "China","Taiwan","Hong Kong","Macao","Japan","Korea South","Korea North","Malaysia","Singapore","Brunei","Indonesia","Thailand","Philippines","Vietnam", "Cambodia","Laos","India","Pakistan","Myanmar","Mongolia" ,"Nepal", "Bhutan", "Maldives" ,"U.S.A.", "Canada", "Bahamas", "Dominican", "Peru", "Mexico" , "Cuba" ,  "Argentina", "Brazil", "Chile", "Colombia" , "Guatemala", "Honduras", "Nicaragua", "Casta Rica", "Panama", "Mauritius", "Paraguay", "Ecuador", "Papua New Guinea" , "Belize", "Haiti", "Venezuela", "Grenada" , "Puerto Rico", "Jamaica", "Trinidad & Tobago" , "Hellenic", "Netherlands", "Belgium",  "France", "Spain", "Gibraltar", "Portugal",  "Luxembourg", "Ireland", "Iceland", "Finland", "Bulgaria","Hungary", "Monaco", "Ukraina", "Yugoslavia", "Italy","Vatican", "Romania", "Switzerland", "Czech Rep.","Austria", "U.K.", "Denmark", "Sweden", "Norway","Poland", "Germany", "Bolivia" , "Uruguay", "Russia", "Estonia", "Slovak", "Cyprus", "Andorra" , "Malta", "Australia", "New Zealand","Saipan", "Guam", "Solomon IS.", "Fiji", "Palau" , "New Caledonia" } ;
    /**
     * Several countries share "+1", so a code alone does not identify its row.
     */
    final String[] country_code = { "+86","+886","+852","+853","+81","+82","+850","+60","+65","+673","+62","+66","+63","+84", "+855","+856","+91","+92","+95","+976" , "+977", "+975", "+960","+1", "+1", "+1", "+1", "+51", "+52" , "+53" , "+54", "+55", "+56", "+57" , "+502", "+504", "+505", "+506", "+507", "+230", "+595","+593", "+675" , "+501", "+509", "+58", "+1" , "+1", "+1", "+1" , "+30","+31", "+32",  "+33", "+34", "+350", "+351",  "+352", "+353", "+354", "+358", "+359", "+36", "+377", "+380", "+381","+39", "+39", "+40", "+41", "+420","+43", "+44", "+45", "+46","+47", "+48", "+49", "+591" , "+598","+7","+372", "+421", "+357" , "+376", "+356", "+61", "+64","+670", "+671", "+677", "+679", "+680", "+687" } ;

    public pop_select_compoment(Context context) {
        super(context);
        init();
    }
    /**
     * Row containers from set_view, indexed by row; the row's view id is the same index, which
     * lets a click handler find its own entry.
     */
    LinearLayout[] select_ll;
    TextView[]select_tv;
    /**
     * Position of the highlighted row; each builder resets it to 0, matching the first row being
     * highlighted by default.
     */
    int select_index = 0 ;
    /**
     * Mode read by the OK handler: 1 writes a country back to the caller's views, 2 sends a
     * report, 3 writes an other_data entry; at 0 (before either builder runs) OK does nothing.
     */
    int phone1_doctor2_other3 = 0;
    public void init(){
        view = inflate(getContext(), R.layout.pop_select_compoment, this);
        // A null listener still marks the root as clickable, so taps on the pop-up are consumed
        // here and do not reach views behind it.
        view.setOnClickListener(null);
        data_view = view.findViewById(R.id.data_view);
        cancel_imageview = view.findViewById(R.id.cancel_imageview);
        ok_button = view.findViewById(R.id.ok_button);
        title_textview = view.findViewById(R.id.title_textview);
        is_from_history_page = false ;

        cancel_imageview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only runs the exit animation; no field the caller passed in is changed.
                Common_Function.animate_alpha_exit_action(getContext(), view);
            }
        });
        ok_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(phone1_doctor2_other3==1){
                    cange_textview.setText( country_code[select_index] + " ▼");
                    // Any language value other than "tw" or "cn" falls back to the English names,
                    // the same rule set_view uses.
                    if(Common_Function.language.equals("tw")){
                        cange_Region_textview.setText(country_tw[select_index]);
                    }else if(Common_Function.language.equals("cn")){
                        cange_Region_textview.setText(country_cn[select_index]);
                    }else{
                        cange_Region_textview.setText(country_en[select_index]);
                    }
                    Common_Function.animate_alpha_exit_action(getContext(),view);
                }
                if(phone1_doctor2_other3==2){
                    // The row index is used directly as a position in Http_post.ProjectID_Array,
                    // so the list shown must be in that list's order.
                    final String projectID = Http_post.ProjectID_Array.get(select_index);
                    // The Handler is created inside the click handler, on the thread running it,
                    // so handleMessage runs there once the post replies; msg.arg1 == 1 counts as
                    // success.
                    Http_post.post_SendDoctor(new String[]{projectID, history_report_compoment.global_fileID}, new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            if(msg.arg1 == 1){
                                Common_Function.showtoast(Common_Function.global_activity,getContext().getString(R.string.report_send));
                                // The chosen project id is stored in Http_post only after a
                                // successful send, not when the request starts.
                                Http_post.projectid = projectID;
                                if(pop_select_compoment.is_from_history_page){
                                    main_history_compoment.already_send_in_history();
                                }
                                // The flag is cleared only on success; after a failure it stays
                                // set for a retry.
                                is_from_history_page = false;
                            } else{
                                Common_Function.showtoast(Common_Function.global_activity,"error = "+ msg.arg1);
                            }
                            // The pop-up closes whether the send worked or not; the error toast
                            // shows the raw arg1 code.
                            Common_Function.animate_alpha_exit_action(getContext(),view);
                        }
                    });
                }
                if(phone1_doctor2_other3==3){
                    Log.d("xxxxx","yyyyyy");
                    cange_textview.setText( other_data[select_index]);
                    Common_Function.animate_alpha_exit_action(getContext(),view);
                }
            }
        });
    }


    public void set_other_view(int phone1_doctor2_other3){
        this.phone1_doctor2_other3 = phone1_doctor2_other3;
       // The row array matches other_data's length; row i gets view id i, so a click can look up
       // its own entry.
       select_tv = new TextView[ other_data.length];
        select_index = 0 ;
        for(int i = 0 ; i < other_data.length ; i ++ ){
            View v = inflate(getContext(), R.layout.other_compoment, null);
            select_tv[i] = v.findViewById(R.id.name_label);
            select_tv[i].setText(other_data[i]);
            // The view id is reused as the row index, so ids here run 0..length-1 and must not
            // collide with ids that other code looks up.
            select_tv[i].setId(i);
            // Row 0 starts highlighted in yellow because select_index was just reset to 0.
            if(i==0)select_tv[i].setBackgroundColor(Color.parseColor("#FFFF00"));
            select_tv[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select_index =v.getId();
                    // Every row is cleared to white before the tapped one is lit, so exactly one
                    // row stays highlighted.
                    for(int i =0 ; i < select_tv.length ; i++ ){
                        select_tv[i].setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                    select_tv[v.getId()].setBackgroundColor(Color.parseColor("#FFFF00"));
                }
            });
            data_view.addView(v,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Fills the list with one row per country and sets mode 1; the title is set here, while
     * set_other_view leaves it as it is.
     */
    public void set_view(){
        phone1_doctor2_other3 = 1;
        title_textview.setText(getContext().getString( R.string.country_choose));
        // Sized from country_tw, and the loop below reads country_cn, country_en and country_code
        // at the same index.
        select_ll = new LinearLayout[ country_tw.length];
        select_index = 0 ;
        for(int i = 0 ; i < country_tw.length ; i ++ ){
            country_compoment country = new country_compoment(getContext());

            if(Common_Function.language.equals("tw")){
                country.countryname_TV.setText(country_tw[i]);
            }else if(Common_Function.language.equals("cn")){
                country.countryname_TV.setText(country_cn[i]);
            }else{
                country.countryname_TV.setText(country_en[i]);
            }
            country.countrycode_TV.setText(country_code[i]);
            // The row's id equals its index into the parallel arrays; for example, tapping the
            // third row sets select_index to 2, and OK then writes country_code[2] with its name.
            country.bg_LL.setId(i);
            select_ll[i] = country.bg_LL;
            if(i==0)select_ll[i].setBackgroundColor(Color.parseColor("#FFFF00"));
            country.bg_LL.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select_index =v.getId();
                    for(int i =0 ; i < select_ll.length ; i++ ){
                        select_ll[i].setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                    select_ll[v.getId()].setBackgroundColor(Color.parseColor("#FFFF00"));
                }
            });
            // Rows are appended to data_view in array order; each takes the full width and wraps
            // its height.
            data_view.addView(country,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }




}
