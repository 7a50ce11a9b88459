/*
 * Builds the about screen: the constructor inflates the layout into this RelativeLayout, then
 * fills the version text view with "Version " and the installed package's version name, which it
 * reads from the PackageManager.
 */
package set;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.com.dalbevik.cmate.R;

//关于APP 界面
public class about_compoment extends RelativeLayout {
    View view;
    TextView version_TV; //版本值


    public about_compoment(Context context) {
        super(context);
        init();
    }

    public void init(){
        view=inflate(getContext(), R.layout.about_compoment, this); //载入layout
        version_TV=view.findViewById(R.id.textView30);

        // 设置版本号

        try {
            PackageManager packageManager = getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            String version = packageInfo.versionName;  //获取版本号
            version_TV.setText("Version " +version);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the text view keeps whatever text the layout gave it.
            e.printStackTrace();
        }
    }
}
