/*
 * Serves a fixed array of prebuilt views to a ViewPager, one page per element. A view is attached
 * when the pager asks for its position and detached when that page is dropped.
 */
package tw.com.dalbevik.cmate;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

class MyViewPagerAdapter extends PagerAdapter {
    private View[] mListViews;

    public MyViewPagerAdapter(View[] listViews) {
            mListViews = listViews;
        }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View instance is added again each time, so destroyItem has to have removed it
        // first, because a View can have only one parent.
        View view = mListViews[position];
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return mListViews.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
