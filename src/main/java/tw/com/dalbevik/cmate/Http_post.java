package tw.com.dalbevik.cmate;

import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import Compoment.history_report_compoment;

/**
 * The app's server client. Each post_* sends its arguments as one JSON object to use_url + "/api/" + name,
 * off the UI thread; the answer {"code":1,...} (or an error code) fills the fields below on the handler's
 * thread, then exactly one Message goes to the handler: arg1 1 on success, the server's code otherwise,
 * 100 when no answer came. The server's address comes from the system property cmate.server, the WeChat
 * API's from cmate.wechat.
 */
public class Http_post {
    static String server_url = System.getProperty("cmate.server", "http://127.0.0.1:8099");
    public static String tw_url = server_url + "/tw", th_url = server_url + "/th";
    static String wechat_url = System.getProperty("cmate.wechat", server_url + "/wechat");
    public static String use_url = tw_url;
    public static String api_SixLine_url = use_url + "/api/SixLine";

    public static String global_token = "", global_code = "9999", projectid = "4";
    // the number (dial code and phone) that global_code was sent to; null when no code is waiting
    public static String code_phone = null;

    //帳號的使用者
    public static ArrayList<String> userno_Array = new ArrayList<>(), userid_Array = new ArrayList<>(), name_Array = new ArrayList<>(),
            new_name_Array = new ArrayList<>(), birthday_Array = new ArrayList<>(), sex_Array = new ArrayList<>(),
            height_Array = new ArrayList<>(), weight_Array = new ArrayList<>(), userUID_Array = new ArrayList<>();

    //專案 醫師
    public static ArrayList<String> Name_Array = new ArrayList<>(), ProjectID_Array = new ArrayList<>(),
            Name_All_Array = new ArrayList<>(), ProjectID_All_Array = new ArrayList<>();

    //血壓
    public static ArrayList<ArrayList<String>> measuretime_BP7_Array = new ArrayList<>(), sbp_BP7_Array = new ArrayList<>(), dbp_BP7_Array = new ArrayList<>(),
            time_BP60_Array = new ArrayList<>(), measuretime_BP60_Array = new ArrayList<>(), sbp_BP60_Array = new ArrayList<>(), dbp_BP60_Array = new ArrayList<>();
    //血糖
    public static ArrayList<ArrayList<String>> rtc_measuretime_Sugar7_Array = new ArrayList<>(), measuretime_Sugar7_Array = new ArrayList<>(), bloodsugar_Sugar7_Array = new ArrayList<>(),
            bloodsugar_Sugar60_Array = new ArrayList<>(), time_Sugar60_Array = new ArrayList<>(), measuretime_Sugar60_Array = new ArrayList<>();
    //BMI
    public static ArrayList<ArrayList<String>> measuretime_BMI7_Array = new ArrayList<>(), bmi_BMI7_Array = new ArrayList<>(),
            bmi_BMI60_Array = new ArrayList<>(), measuretime_BMI60_Array = new ArrayList<>(), weight_BMI60_Array = new ArrayList<>();
    //心跳 最近7天
    public static ArrayList<ArrayList<String>> measuretime_Heart7_Array = new ArrayList<>(), averageHeartRate_Heart7_Array = new ArrayList<>(),
            newHeartRateLight_Heart7_Array = new ArrayList<>(), newHeartRateScore_Heart7_Array = new ArrayList<>(), newHeartRateIndex_Heart7_Array = new ArrayList<>(),
            sdnn_Heart7_Array = new ArrayList<>(), newPressureLight_Heart7_Array = new ArrayList<>(), newTiredScore_Heart7_Array = new ArrayList<>(),
            newTiredIndex_Heart7_Array = new ArrayList<>();
    //心跳 最近60筆
    public static ArrayList<ArrayList<String>> measuretime_Heart60_Array = new ArrayList<>(), averageHeartRate_Heart60_Array = new ArrayList<>(),
            fileID_Heart60_Array = new ArrayList<>(), sbp_Heart60_Array = new ArrayList<>(), dbp_Heart60_Array = new ArrayList<>(), bsc_Heart60_Array = new ArrayList<>(),
            newHeartRateScore_Heart60_Array = new ArrayList<>(), newHeartRateIndex_Heart60_Array = new ArrayList<>(), newHeartRateLight_Heart60_Array = new ArrayList<>(),
            newPressureLight_Heart60_Array = new ArrayList<>(), newTiredIndex_Heart60_Array = new ArrayList<>(), newPDFStatus_Heart60_Array = new ArrayList<>(),
            newPDFUrl_Heart60_Array = new ArrayList<>(), newPDFTimestamp_Heart60_Array = new ArrayList<>(), newPDFReportTime_Heart60_Array = new ArrayList<>();

    static final String[] q = {"q1", "q2", "q3", "q4", "q5"};

    interface Reply {
        void apply(JSONObject json) throws JSONException;
    }

    public static void post_NewLogin(final String[] a, Handler handler) {
        post("NewLogin", body(a, "account", "countryno", "phone", "type", "apitoken"), handler, new Reply() {
            public void apply(JSONObject json) throws JSONException {
                global_token = json.getString("token");
                set_users(json);
                Initial_page.temp_height = height_Array.get(0);
                if (a[3].equals("") && Common_Function.global_activity != null) {
                    Common_Function.set_login("1", a[1], a[2]);
                }
            }
        });
    }

    public static void post_oriLogin(final String[] a, Handler handler) {
        post("oriLogin", body(a, "email", "password"), handler, new Reply() {
            public void apply(JSONObject json) throws JSONException {
                global_token = json.getString("token");
                if (Common_Function.global_activity != null) {
                    Common_Function.set_login("2", a[0], a[1]);
                }
            }
        });
    }

    public static void post_TokenLogin(String token, Handler handler) {
        post("TokenLogin", body(new String[]{token}, "token"), handler, users_reply);
    }

    public static void post_SendMMS(final String phone, Handler handler) {
        post("SendMMS", body(new String[]{phone}, "phone"), handler, new Reply() {
            public void apply(JSONObject json) throws JSONException {
                global_code = json.getString("sms");
                code_phone = phone;
            }
        });
    }

    public static void post_FastModify(String[] a, Handler handler) {
        post("FastModify", body(a, "countryno", "phone", "nickname", "birthday", "sex", "height", "weight", q[0], q[1], q[2], q[3], q[4], "userUID"), handler, users_reply);
    }

    public static void post_NewMainQuestion(String[] a, Handler handler) {
        post("NewMainQuestion", body(a, "token", "nickname", "oldname", "userid", "userno", "birthday", "sex", q[0], q[1], q[2], q[3], q[4], "height", "weight", "userUID"), handler, users_reply);
    }

    public static void post_AddPerson(String[] a, Handler handler) {
        post("AddPerson", body(a, "token", "userid", "nickname", "birthday", "sex", q[0], q[1], q[2], q[3], q[4], "height", "weight", "userUID"), handler, null);
    }

    public static void post_ModifyPerson(String[] a, Handler handler) {
        post("ModifyPerson", body(a, "token", "oldname", "userno", "userid", "birthday", "sex", "nickname", "height", "weight", "userUID"), handler, null);
    }

    public static void post_DeletePerson(String[] a, Handler handler) {
        post("DeletePerson", body(a, "token", "userno", "userid", "name"), handler, null);
    }

    public static void post_AddBP(String[] a, Handler handler) {
        post("AddBP", body(a, "token", "userno", "measuretime", "time", "sbp", "dbp"), handler, null);
    }

    public static void post_AddSugar(String[] a, Handler handler) {
        post("AddSugar", body(a, "token", "userno", "measuretime", "time", "bloodsugar"), handler, null);
    }

    public static void post_AddBMI(String[] a, Handler handler) {
        post("AddBMI", body(a, "token", "userno", "measuretime", "height", "weight", "bmi"), handler, null);
    }

    //上傳心跳檔 報告用的值取自上傳的這一筆
    public static void post_AddHeart(String[] a, Handler handler) {
        post("AddHeart", body(a, "userno", "filename", "token", "file_base64"), handler, new Reply() {
            public void apply(JSONObject json) throws JSONException {
                JSONObject r = json.getJSONObject("record"), before = json.getJSONObject("before");
                history_report_compoment.global_ori_sbp = json.getString("ori_sbp");
                history_report_compoment.global_ori_dbp = json.getString("ori_dbp");
                history_report_compoment.global_averageHeartRate = r.getString("averageHeartRate").split("\\.")[0];
                history_report_compoment.global_fileID = r.getString("fileID");
                history_report_compoment.global_sbp = r.getString("sbp");
                history_report_compoment.global_dbp = r.getString("dbp");
                history_report_compoment.global_bsc = r.getString("bsc");
                history_report_compoment.global_newHeartRateScore = r.getString("newHeartRateScore");
                history_report_compoment.global_newHeartRateIndex = r.getString("newHeartRateIndex");
                history_report_compoment.global_newHeartRateLight = r.getString("newHeartRateLight");
                history_report_compoment.global_newPressureLight = r.getString("newPressureLight");
                history_report_compoment.global_newTiredIndex = r.getString("newTiredIndex");
                history_report_compoment.global_newPDFStatus = r.getString("newPDFStatus");
                history_report_compoment.global_newPDFUrl = r.getString("newPDFUrl");
                history_report_compoment.global_before_newHeartRateScore = before.getString("newHeartRateScore");
                history_report_compoment.global_before_newHeartRateIndex = before.getString("newHeartRateIndex");
                history_report_compoment.global_newAverageHeartRateStr = r.getString("newAverageHeartRateStr");
                history_report_compoment.global_newHeartRateHealthStr = r.getString("newHeartRateHealthStr");
                history_report_compoment.global_newPressureStr = r.getString("newPressureStr");
                history_report_compoment.global_newTiredStr = r.getString("newTiredStr");
                history_report_compoment.global_newAverageHeartRatePic = r.getString("newAverageHeartRatePic");
                history_report_compoment.global_newHeartRateHealthPic = r.getString("newHeartRateHealthPic");
                history_report_compoment.global_newPressurePic = r.getString("newPressurePic");
                history_report_compoment.global_newTiredPic = r.getString("newTiredPic");
            }
        });
    }

    public static void post_CorrectionBP(String[] a, Handler handler) {
        post("CorrectionBP", body(a, "userno", "ori_sbp", "ori_dbp", "ref_sbp", "ref_dbp", "filename", "epoch_ms"), handler, null);
    }

    public static void post_SearchBP(String token, Handler handler) {
        post("SearchBP", body(new String[]{token}, "token"), handler, new Reply() {
            public void apply(JSONObject json) throws JSONException {
                JSONArray p = json.getJSONArray("series");
                fill(p, "BP7", new String[]{"measuretime", "sbp", "dbp"}, measuretime_BP7_Array, sbp_BP7_Array, dbp_BP7_Array);
                fill(p, "BP60", new String[]{"time", "measuretime", "sbp", "dbp"}, time_BP60_Array, measuretime_BP60_Array, sbp_BP60_Array, dbp_BP60_Array);
            }
        });
    }

    public static void post_SearchSugar(String token, Handler handler) {
        post("SearchSugar", body(new String[]{token}, "token"), handler, new Reply() {
            public void apply(JSONObject json) throws JSONException {
                JSONArray p = json.getJSONArray("series");
                fill(p, "Sugar7", new String[]{"rtc_measuretime", "measuretime", "bloodsugar"}, rtc_measuretime_Sugar7_Array, measuretime_Sugar7_Array, bloodsugar_Sugar7_Array);
                fill(p, "Sugar60", new String[]{"bloodsugar", "time", "measuretime"}, bloodsugar_Sugar60_Array, time_Sugar60_Array, measuretime_Sugar60_Array);
            }
        });
    }

    public static void post_SearchBMI(String token, Handler handler) {
        post("SearchBMI", body(new String[]{token}, "token"), handler, new Reply() {
            public void apply(JSONObject json) throws JSONException {
                JSONArray p = json.getJSONArray("series");
                fill(p, "BMI7", new String[]{"measuretime", "bmi"}, measuretime_BMI7_Array, bmi_BMI7_Array);
                fill(p, "BMI60", new String[]{"bmi", "measuretime", "weight"}, bmi_BMI60_Array, measuretime_BMI60_Array, weight_BMI60_Array);
            }
        });
    }

    public static void post_SearchHeart(String token, Handler handler) {
        post("SearchHeart", body(new String[]{token}, "token"), handler, new Reply() {
            public void apply(JSONObject json) throws JSONException {
                JSONArray p = json.getJSONArray("series");
                fill(p, "Heart7", new String[]{"measuretime", "averageHeartRate", "newHeartRateLight", "newHeartRateScore", "newHeartRateIndex",
                                "sdnn", "newPressureLight", "newTiredScore", "newTiredIndex"},
                        measuretime_Heart7_Array, averageHeartRate_Heart7_Array, newHeartRateLight_Heart7_Array, newHeartRateScore_Heart7_Array,
                        newHeartRateIndex_Heart7_Array, sdnn_Heart7_Array, newPressureLight_Heart7_Array, newTiredScore_Heart7_Array, newTiredIndex_Heart7_Array);
                fill(p, "Heart60", new String[]{"measuretime", "averageHeartRate", "fileID", "sbp", "dbp", "bsc", "newHeartRateScore", "newHeartRateIndex",
                                "newHeartRateLight", "newPressureLight", "newTiredIndex", "newPDFStatus", "newPDFUrl", "newPDFTimestamp", "newPDFReportTime"},
                        measuretime_Heart60_Array, averageHeartRate_Heart60_Array, fileID_Heart60_Array, sbp_Heart60_Array, dbp_Heart60_Array,
                        bsc_Heart60_Array, newHeartRateScore_Heart60_Array, newHeartRateIndex_Heart60_Array, newHeartRateLight_Heart60_Array,
                        newPressureLight_Heart60_Array, newTiredIndex_Heart60_Array, newPDFStatus_Heart60_Array, newPDFUrl_Heart60_Array,
                        newPDFTimestamp_Heart60_Array, newPDFReportTime_Heart60_Array);
            }
        });
    }

    public static void post_SendDoctor(String[] a, Handler handler) {
        post("SendDoctor", body(a, "projectid", "fileID"), handler, null);
    }

    public static void get_SearchDoctor(Handler handler) {
        post("SearchDoctor", new JSONObject(), handler, new Reply() {
            public void apply(JSONObject json) throws JSONException {
                list(json.getJSONArray("projects"), "Name", Name_Array);
                list(json.getJSONArray("projects"), "ProjectID", ProjectID_Array);
                list(json.getJSONArray("projects_all"), "Name", Name_All_Array);
                list(json.getJSONArray("projects_all"), "ProjectID", ProjectID_All_Array);
            }
        });
    }

    //六導圖等 直接 POST JSON, obj 為回傳內容
    public static void httprequest(final String url, final String jsonBody, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                String text = send(url, jsonBody);
                Message msg = handler.obtainMessage();
                msg.arg1 = text == null ? 100 : 1;
                msg.obj = text;
                handler.sendMessage(msg);
            }
        }).start();
    }

    public static void wechat_gettoken(String code, Handler handler) {
        wechat("/sns/oauth2/access_token?appid=" + Common_Function.WECHAT_APP_ID + "&secret=" + Common_Function.WECHAT_APP_SECRET
                + "&code=" + encode(code) + "&grant_type=authorization_code", 1, "access_token", handler);
    }

    public static void wechat_getuserinfo(String accessToken, String openid, Handler handler) {
        wechat("/sns/userinfo?access_token=" + encode(accessToken) + "&openid=" + encode(openid), 2, "nickname", handler);
    }

    // success arg1 and obj "<first>,openid"; any failure 100
    static void wechat(final String path, final int success, final String first, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                Message msg = handler.obtainMessage();
                msg.arg1 = 100;
                try {
                    JSONObject json = new JSONObject(send(wechat_url + path, null));
                    msg.obj = json.getString(first).replace(",", " ") + "," + json.getString("openid");
                    msg.arg1 = success;
                } catch (Exception e) {
                    msg.obj = null;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    static void post(String name, final JSONObject body, final Handler handler, final Reply reply) {
        final String url = use_url + "/api/" + name;
        api_SixLine_url = use_url + "/api/SixLine";
        new Thread(new Runnable() {
            public void run() {
                final String text = send(url, body.toString());
                //在 handler 的執行緒寫入欄位, 再送出唯一的 Message
                handler.post(new Runnable() {
                    public void run() {
                        Message msg = handler.obtainMessage();
                        try {
                            JSONObject json = new JSONObject(text);
                            msg.arg1 = json.getInt("code");
                            if (msg.arg1 == 1 && reply != null) {
                                reply.apply(json);
                            }
                        } catch (Exception e) {
                            msg.arg1 = 100;
                        }
                        handler.sendMessage(msg);
                    }
                });
            }
        }).start();
    }

    // POST (or GET when body is null); the answer's text, null when no 200 answer came
    static String send(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() != 200) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    static JSONObject body(String[] values, String... keys) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keys.length; i++) {
                json.put(keys[i], values[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static final Reply users_reply = new Reply() {
        public void apply(JSONObject json) throws JSONException {
            set_users(json);
        }
    };

    //帳號的使用者, 第0位為帳號本人
    static void set_users(JSONObject json) throws JSONException {
        JSONArray persons = json.getJSONArray("persons");
        list(persons, "userno", userno_Array);
        list(persons, "userid", userid_Array);
        list(persons, "name", name_Array);
        list(persons, "new_name", new_name_Array);
        list(persons, "birthday", birthday_Array);
        list(persons, "sex", sex_Array);
        list(persons, "height", height_Array);
        list(persons, "weight", weight_Array);
        list(persons, "userUID", userUID_Array);
        projectid = json.getString("projectid");
    }

    static void list(JSONArray items, String key, ArrayList<String> list) throws JSONException {
        list.clear();
        for (int i = 0; i < items.length(); i++) {
            list.add(items.getJSONObject(i).getString(key));
        }
    }

    // series: one object per person, each holding the records of one group, oldest first
    @SafeVarargs
    static void fill(JSONArray series, String group, String[] keys, ArrayList<ArrayList<String>>... lists) throws JSONException {
        for (int k = 0; k < keys.length; k++) {
            lists[k].clear();
            for (int i = 0; i < series.length(); i++) {
                ArrayList<String> values = new ArrayList<>();
                list(series.getJSONObject(i).getJSONArray(group), keys[k], values);
                lists[k].add(values);
            }
        }
    }
}
