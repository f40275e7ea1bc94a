/*
 * Shows a horizontally paged banner of images inside a fixed-height frame, with a circle indicator
 * and optional automatic paging. The constructor inflates the layout and sizes it from the ratio
 * attributes. start stores the dataset, base URL and fragment, then builds one ImageView per entry
 * and binds the pager adapter. When auto is true, a single-thread scheduler advances currentItem
 * every six seconds and posts to the handler, which moves the pager on the creating thread. Swipes
 * feed back into currentItem through the page listener, and stop shuts the scheduler down.
 */
package com.garsavel.mobile.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garsavel.mobile.R;
import com.garsavel.mobile.entities.HomeTemplateModel;
import com.garsavel.mobile.ui.activities.SearchProductActivity;
import com.garsavel.mobile.ui.activities.TabHomeFragMent;
import com.garsavel.mobile.utils.AppUtils;
import com.garsavel.mobile.ui.activities.products.ProductDetailActivity;
import com.garsavel.mobile.utils.DisplayOptions;
import com.garsavel.mobile.utils.ViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MultiImagesView extends FrameLayout {


    /**
     * One view per dataset entry, filled in startShowPic so that index i matches
     * activities.get(i); the adapter adds these same instances back rather than creating new ones.
     */
    private List<ImageView> imageViews;


    private Context context;
    private ViewPager viewPager;

    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Written both by the scheduler thread in ScrollTask and by the UI thread in onPageSelected,
     * hence volatile.
     */
    private volatile int currentItem  = 0;

    View fragView;

    List<HomeTemplateModel.LModulesBean.ContentBean.DatasetBean> activities;

    public MultiImagesView(Context context) {
        this(context, null);
    }

    public MultiImagesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiImagesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fragView = LayoutInflater.from(context).inflate(
                R.layout.include_main_view_pager, this, true);
        FrameLayout rootLayout=(FrameLayout)fragView.findViewById(R.id.root_layout);
        viewPager = (ViewPager) fragView.findViewById(R.id.main_pic_vp);
        // Placeholder images shown while each picture loads and when it fails to load.
        bio = DisplayOptions.getListOptions(
                R.drawable.img_loading_for_viewpager_s,
                R.drawable.unable_show_img_for_viewpager_s);
        this.context = context;
        TypedArray mTypedArray=context.obtainStyledAttributes(attrs, R.styleable.MultiImagesView);
        // The width and height ratio parts both default to 0 when the attribute is absent.
        int scaleWidth=mTypedArray.getInteger(R.styleable.MultiImagesView_ratioWidth,0);
        int scaleHeight=mTypedArray.getInteger(R.styleable.MultiImagesView_ratioHeight,0);
        mTypedArray.recycle();
        // Without a ratio width the banner is 180dp tall. Otherwise its height is screen width
        // times ratioHeight over ratioWidth with integer division, e.g. 1080 * 9 / 16 = 607. That
        // branch casts context to Activity, so the view must then be created with an Activity
        // context.
        if(scaleWidth==0){
            rootLayout.getLayoutParams().height=ViewUtil.dpToPx(context,180);
        }else{
            rootLayout.getLayoutParams().height= AppUtils.getScreenSize((Activity)context).x*scaleHeight/scaleWidth;
        }
    }


    DisplayImageOptions bio;
    String siteUrl;

    TabHomeFragMent tabHomeFragMent;
    /**
     * 开始轮播图切换
     */
    public void start(List<HomeTemplateModel.LModulesBean.ContentBean.DatasetBean> activities,Boolean auto,String siteUrl,TabHomeFragMent tabHomeFragMent) {
         // Must run before the pager shows anything. The scheduler is created only when auto is
         // true, so stop does nothing otherwise.
         this.activities=activities;
         this.siteUrl=siteUrl;
         this.tabHomeFragMent=tabHomeFragMent;
         startShowPic();
         if(auto){
             scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
             // The first advance comes after six seconds, then one every six seconds.
             scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 6, 6, TimeUnit.SECONDS);
         }

    }

    public void stop() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
    }
    private void startShowPic() {
        viewPager.addOnPageChangeListener(new MyPageChangeListener());

        CirclePageIndicator indicator = (CirclePageIndicator) fragView.findViewById(R.id.main_pic_indicator);

        imageViews = new ArrayList<ImageView>();

        for (int i = 0; i < activities.size(); i++) {
            ImageView imageView = new ImageView(context);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A relative picture path gets siteUrl prefixed and is written back into the dataset
            // entry. The "http" check keeps a later pass from prefixing it twice.
            if(!TextUtils.isEmpty(siteUrl)&&!(activities.get(i).getPic().startsWith("http"))){
                activities.get(i).setPic(siteUrl+activities.get(i).getPic());
            }
            ImageLoader.getInstance().displayImage(
                    activities.get(i).getPic(),
                    imageView, bio);
            imageViews.add(imageView);
        }

        // The adapter is set only after imageViews is filled, because getCount reads its size.
        viewPager.setAdapter(new MyAdapter());
        indicator.setViewPager(viewPager);
        indicator.setVisibility(View.VISIBLE);
    }

    private class MyAdapter extends PagerAdapter {

        /**
         * No pager state is saved, so restoreState has nothing to read.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }


        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return arg0 == arg1;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViews.get(position));
            final HomeTemplateModel.LModulesBean.ContentBean.DatasetBean item = activities.get(position);
            // Link type "1" with a link starting "hishop" opens product details with the text
            // after the last slash, e.g. a link ending "/123" gives the id "123".
            if (!TextUtils.isEmpty(item.getLinkType()) && !TextUtils.isEmpty(item.getLink()) && item.getLinkType().equals("1") && item.getLink().startsWith("hishop")) {

                imageViews.get(position).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String strLink = item.getLink();
                        String strId = strLink.substring(strLink.lastIndexOf("/") + 1, strLink.length());
                        Intent intent = new Intent(context,ProductDetailActivity.class);
                        intent.putExtra(ProductDetailActivity.INTENT_PARAM_ID,strId);
                        context.startActivity(intent);
                    }
                });
            }else if(!TextUtils.isEmpty(item.getLinkType()) && !TextUtils.isEmpty(item.getLink()) && item.getLinkType().equals("30")){
                // Link type "30" takes the text after the last '=' as the search category, e.g.
                // "...?cid=45" gives "45". The value is read once, when the page is instantiated.
                String strLink = item.getLink();
                final String cid = strLink.substring(strLink.lastIndexOf("=") + 1, strLink.length());
                imageViews.get(position).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,SearchProductActivity.class);
                        intent.putExtra("search_category", cid);
                        context.startActivity(intent);
                    }
                });

            } else{
                // Any other entry is treated as a web link. A relative link is prefixed with
                // siteUrl in place and stored under tag_url, and the click goes to the fragment's
                // onWebClickListener.
                if(!TextUtils.isEmpty(siteUrl)&&item.getLink()!=null&&!(item.getLink().startsWith("http"))){
                    item.setLink(siteUrl+item.getLink());
                }
                imageViews.get(position).setTag(R.id.tag_url, item.getLink());
                imageViews.get(position).setOnClickListener(tabHomeFragMent.onWebClickListener);
            }
            return imageViews.get(position);
        }

        /**
         * This only detaches the view; the cached ImageView is added back when the page is
         * instantiated again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps manual swipes and automatic advances in step, so the next tick continues from
            // the page the user chose.
            currentItem = position;
        }
    }

    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                System.out.println("currentItem: " + currentItem);
                // Wraps to the first page, e.g. with three images index 2 becomes 0.
                currentItem = (currentItem + 1) % imageViews.size();
                // setCurrentItem must run on the handler's thread rather than this scheduler
                // thread, so the change is posted as a message.
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * Created during construction, so messages go to the looper of the thread that built the view.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            viewPager.setCurrentItem(currentItem);

        }
    };
}
