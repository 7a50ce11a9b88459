/*
 * Inflates the upload panel, keeps its parts in public fields for callers, and adds a blue bar
 * image to the progress track, pushed left so the bar starts at 0%. move animates the bar's
 * horizontal offset for a percentage on the UI thread. The three error methods hide the progress
 * parts and show an error picture and text. upload_error also uses a Handler to call
 * Main_page.main_viewcontroller after five seconds.
 */
package measure;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import pl.droidsonroids.gif.GifImageView;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Main_page;
import tw.com.dalbevik.cmate.R;

public class measure_upload_compoment extends RelativeLayout {

    public measure_upload_compoment(Context context){
        super(context);
        init();
    }

    View view;
    public GifImageView gif_imageview;
    public GifImageView gif_fool;
    public TextView percent_label;
    public TextView status_label;
    public TextView second_label;
    public ConstraintLayout progress_view;
    public ImageView progress_left_blue_imageview;
    public ImageView progress_blue_imageview;
    public TextView unit_label;
    TextView error_label;
    public void init(){
        view = inflate(getContext(), R.layout.measure_upload_compoment,this);
        gif_imageview = view.findViewById(R.id.gif_imageview);
        gif_fool = view.findViewById(R.id.fool_gif);
        percent_label = view.findViewById(R.id.percent_label);
        status_label = view.findViewById(R.id.status_label);
        second_label = view.findViewById(R.id.second_label);
        progress_view = view.findViewById(R.id.progress_view);
        progress_left_blue_imageview = view.findViewById(R.id.progress_left_blue_imageview);
        unit_label = view.findViewById(R.id.unit_label);
        error_label = view.findViewById(R.id.textView112);


        // The bar is made in code and inserted at child index 1 of progress_view, which needs at
        // least one existing child there; MATCH_PARENT makes it as wide as the track.
        progress_blue_imageview = new ImageView(getContext());
        progress_blue_imageview.setBackgroundResource(R.drawable.progress_blue_pic);
        progress_view.addView(progress_blue_imageview,1, new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));

        // 進度條先移到最左邊（0%）
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(progress_blue_imageview, "translationX", (float)(-(Common_Function.view_width- Common_Function.DpToPx(getContext(),32))));
        // A zero duration makes the start position take effect at once, with no visible slide.
        objectAnimator.setDuration(0);
        objectAnimator.start();
    }
    /**
     * The offset is -(view_width - 32dp) * (1 - percent/100.0), and the 100.0 keeps the division
     * in floating point. With a 1000 px span, 25 gives -750 px, 100 gives 0 and 0 gives -1000 px.
     * Values outside 0..100 are not clamped. The context must be an Activity or the cast throws.
     */
    public void move(int percent){
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 以動畫修改 progress_blue_imageview 的 translationX
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(progress_blue_imageview, "translationX", (float)(-(Common_Function.view_width- Common_Function.DpToPx(getContext(),32))*(1-percent/100.0)));
                // With a single target value, the animator starts from the current translationX,
                // so calls made close together each glide a short step.
                objectAnimator.setDuration(20);
                objectAnimator.start();

            }
        });

    }

    /**
     * Shows the error picture in both gif views and generic error text; unlike upload_error it
     * leaves error_label alone and schedules nothing.
     */
    public void upload_interrupt(){
        gif_fool.setImageResource(R.drawable.upload_error_pic);
        gif_imageview.setImageResource(R.drawable.upload_error_pic);
        percent_label.setVisibility(INVISIBLE);
        unit_label.setVisibility(INVISIBLE);
        progress_view.setVisibility(INVISIBLE);
        progress_left_blue_imageview.setVisibility(INVISIBLE);
        status_label.setText(getContext().getString(R.string.upload_error));
        second_label.setText(getContext().getString(R.string.error_cmate));
    }
    public void upload_error(String errorCode){
        gif_fool.setImageResource(R.drawable.upload_error_pic);
        gif_imageview.setImageResource(0);
        percent_label.setVisibility(INVISIBLE);
        unit_label.setVisibility(INVISIBLE);
        progress_view.setVisibility(INVISIBLE);
        progress_left_blue_imageview.setVisibility(INVISIBLE);
        status_label.setText(getContext().getString(R.string.upload_error));

        // Single-digit codes are zero-padded so the looked-up tag has two digits: "5" becomes
        // Api_Error_Code_05, while "12" stays Api_Error_Code_12. A null code throws here.
        if (errorCode.length()==1){
            errorCode = "0"+errorCode;
        }
        // Code 100 shows the text for code 101 instead of looking up its own tag.
        if(errorCode.equals("100")){
            error_label.setText(Common_Function.global_activity.getString(R.string.Api_Error_Code_101));
        }
        else {
            error_label.setText(Common_Function.SearchByTag("Api_Error_Code_"+errorCode));
        }
        /**
         * 5秒之後顯示量測畫面
         */
        Handler handler = new Handler();
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. Nothing removes the callback, so it still fires if the panel is removed
        // within the 5000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Main_page.main_viewcontroller.measure_action(null);
            }
        }, 5000);
    }
    /**
     * Same display and code lookup as upload_error but with no delayed call, so what happens next
     * is left to the caller.
     */
    public void only_upload_error(String errorCode){
        gif_fool.setImageResource(R.drawable.upload_error_pic);
        gif_imageview.setImageResource(0);
        percent_label.setVisibility(INVISIBLE);
        unit_label.setVisibility(INVISIBLE);
        progress_view.setVisibility(INVISIBLE);
        progress_left_blue_imageview.setVisibility(INVISIBLE);
        status_label.setText(getContext().getString(R.string.upload_error));

        Log.d("errorCode","errorCode = "+errorCode);
        if (errorCode.length()==1){
            errorCode = "0"+errorCode;
        }
        if(errorCode.equals("100")){
            error_label.setText(Common_Function.global_activity.getString(R.string.Api_Error_Code_101));
        }
        else {
            error_label.setText(Common_Function.SearchByTag("Api_Error_Code_"+errorCode));
        }

    }
}
