/*
 * Full-screen viewer that fetches one report image from the server and lets the user share it.
 * onCreate posts the FileID from history_report_compoment.global_fileID to
 * Http_post.api_SixLine_url while a reading overlay shows. The reply's base64 field is decoded
 * into a Bitmap and shown in iv. Later, share snapshots iv on a background thread and offers it
 * through an ACTION_SEND chooser. The back key is swallowed, so the close button is the way out.
 */
package tw.com.dalbevik.cmate;

import Compoment.history_report_compoment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import org.json.JSONException;
import org.json.JSONObject;

public class SixLine_page extends Activity {

    private static final String TAG = "SixLineActivity";
    /**
     * iv is assigned only when a reply decodes without a JSON error, so it stays null until the
     * image has arrived.
     */
    ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_six_line_page);

        Common_Function.set_status_color(SixLine_page.this, Color.BLACK);
        String url_six_line = Http_post.api_SixLine_url;
        // With global_fileID F12, the body is { "FileID" : "F12"}.
        String sixlinepost = "{ \"FileID\" : " + "\""
                + history_report_compoment.global_fileID + "\"}";
        Common_Function.reading_view(Common_Function.global_activity);
        Http_post.httprequest(url_six_line, sixlinepost,
                new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        // An arg1 of 1 is treated as success; any other value removes the overlay
                        // and shows the Api_Error_Code_100 toast.
                        if (message.arg1 == 1) {
                            Log.d("base64", message.obj.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(message.obj.toString());
                                String base64 = jsonObject.getString("base64");
                                Log.d("base64", base64);
                                byte[] bitmapArray = Base64.decode(base64, Base64.DEFAULT);
                                // decodeByteArray returns null when the bytes are not a decodable
                                // image, and iv then shows nothing.
                                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                                iv = findViewById(R.id.iv);
                                iv.setImageBitmap(bitmap);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply without the picture is shown as the same API error.
                                Common_Function.showtoast(Common_Function.global_activity,
                                        SixLine_page.this.getString(R.string.Api_Error_Code_100));
                            }
                            // The overlay is removed on every path through the success branch,
                            // including the JSON failure above.
                            Common_Function.remove_reading_iew();
                        } else {
                            Common_Function.remove_reading_iew();
                            Common_Function
                                    .showtoast(
                                            Common_Function.global_activity,
                                            SixLine_page.this
                                                    .getString(R.string.Api_Error_Code_100));
                        }
                    }

                });

        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.share_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"share");
                share();
            }
        });
    }

    public void share() {
        // Without storage permission, the permission is requested with code 200 and this call
        // returns without sharing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        } else {
            Common_Function.reading_view(Common_Function.global_activity);
            // This work runs off the main thread while the reading overlay shows, and the overlay
            // is removed once either sharing path ends.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = BitmapProcess.getBitmapFromView(iv);
                        // insertImage writes the snapshot to the media store and returns its
                        // content URI as a string. If that step throws, or returns null so that
                        // Uri.parse throws, the catch falls back to a file written by
                        // BitmapProcess.saveBitmap.
                        Uri imageUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Image Description", null));
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        startActivity(Intent.createChooser(intent, "Share Image"));
                    } catch (Exception e) {
                        try {
                            Bitmap bitmap = BitmapProcess.getBitmapFromView(iv);
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            // 設定要傳送的圖片
                            shareIntent.putExtra(Intent.EXTRA_STREAM, BitmapProcess.saveBitmap(bitmap, "img", SixLine_page.this));
                            // 建立「分享給…」的對話窗
                            Intent chooser = Intent.createChooser(shareIntent, "");
                            startActivity(Intent.createChooser(chooser, ""));
                        } catch (Exception e1) {
                            Common_Function.showtoast(Common_Function.global_activity, "Error = " + e1.toString());
                        }
                    }
                    Common_Function.remove_reading_iew();
                }
            }).start();

        }
    }

    /*
     * 兩張圖片由上而下合併
     */
    public Bitmap mergeBitmap_TB(Bitmap topBitmap, Bitmap bottomBitmap) {

        // Returns null if either bitmap is null or recycled. Otherwise the result has the bottom
        // bitmap's width and the two heights added together. For example, a 100x50 top over a
        // 200x80 bottom gives 200x130: the bottom fills rows 50 to 130 and the top is copied
        // unscaled at the origin. Any part of a top bitmap wider than the bottom is cut off.
        if (topBitmap == null || topBitmap.isRecycled() || bottomBitmap == null
                || bottomBitmap.isRecycled()) {
            return null;
        }
        int w;
        int h;
        w = bottomBitmap.getWidth();// 寬度取底圖
        h = topBitmap.getHeight() + bottomBitmap.getHeight();
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Rect topRect = new Rect(0, 0, topBitmap.getWidth(),
                topBitmap.getHeight());
        Rect bottomRect = new Rect(0, 0, bottomBitmap.getWidth(),
                bottomBitmap.getHeight());
        // 「底圖」置於上圖下方
        Rect newBottomRect = new Rect(0, topBitmap.getHeight(), w, h);
        canvas.drawBitmap(bottomBitmap, bottomRect, newBottomRect, null);
        canvas.drawBitmap(topBitmap, topRect, topRect, null);

        return newBitmap;
    }

    /**
     * Returning false for the back key without calling the superclass keeps back from closing this
     * page; every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 攔截back返回鍵
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return false;
        else
            return super.onKeyDown(keyCode, event);
    }
}
