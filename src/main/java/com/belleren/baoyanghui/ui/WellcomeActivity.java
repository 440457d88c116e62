/*
 * Runs the first-launch guide. When the isFisrtStart preference in Constant.loginConfig is true or
 * absent, it shows five full-screen images in a swipeable gallery and reveals a start button only
 * on the last one. Otherwise, and after that button is pressed, it opens FlashActivity and
 * finishes. An instance started only to bring an existing task forward finishes at once. The
 * selection listener and ImageAdapter both index the same imgResIds array.
 */
package com.belleren.baoyanghui.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.ui.widget.MyGallery;

@ContentView(R.layout.activity_wellcome_layout)
public class WellcomeActivity extends BaseActivity {

    @ViewInject(R.id.gallery)
    private MyGallery gallery;
    @ViewInject(R.id.start_btn)
    private Button startBtn;

    /**
     * Guide pages in display order; their length drives getCount and which positions count as last
     * and second-to-last.
     */
    private int[] imgResIds = new int[]{
            R.drawable.wellcome1,
            R.drawable.wellcome2,
            R.drawable.wellcome3,
            R.drawable.wellcome4,
            R.drawable.wellcome5
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This flag means the task already existed. Finishing before inject and the preference
        // check keeps the guide from showing again on top of it.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        ViewUtils.inject(this);

        SharedPreferences sharedPreferences = getSharedPreferences(
                Constant.loginConfig,MODE_PRIVATE);
        // The default of true means a fresh install with no stored value sees the guide.
        boolean isFisrtStart = sharedPreferences.getBoolean("isFisrtStart",true);

        if(isFisrtStart){
            initView();
        }else{
            startActivity(new Intent(WellcomeActivity.this, FlashActivity.class));
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();



    }

    private void initView() {

        gallery.setAdapter(new ImageAdapter(this));
        gallery.setUnselectedAlpha(1f);

        pushRightInAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
        pushLeftOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_out);

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Last page: show the button and slide it in. Second-to-last: play the slide-out
                // only if the user came back from the last page, then hide it. Any other page just
                // hides it, so moving from page 3 to page 2 hides it with no animation.
                if (position == imgResIds.length - 1) {

                    isThirdImg = true;
                    startBtn.setVisibility(View.VISIBLE);
                    startBtn.startAnimation(pushRightInAnim);

                }else if(position == imgResIds.length - 2){

                    if(isThirdImg){
                        startBtn.startAnimation(pushLeftOutAnim);
                    }
                    isThirdImg = false;
                    startBtn.setVisibility(View.INVISIBLE);

                }else{
                    isThirdImg = false;
                    startBtn.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WellcomeActivity.this, FlashActivity.class));
                finish();
            }
        });
    }

    Animation pushRightInAnim, pushLeftOutAnim;
    /**
     * True while the last page is selected; it tells the second-to-last branch whether the button
     * was showing.
     */
    boolean isThirdImg = false;

    /**
     * Creates every page's ImageView up front and returns the same instance for each position,
     * ignoring convertView. getItem and getItemId just return the position.
     */
    public class ImageAdapter extends BaseAdapter {

        int mGalleryItemBackground;
        ImageView[] imageViews = new ImageView[imgResIds.length];
        private Context mContext;

        public ImageAdapter(Context context) {
            mContext = context;

            for (int i = 0; i < imgResIds.length; i++) {
                imageViews[i] = new ImageView(mContext);
                imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
                imageViews[i].setLayoutParams(
                        new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
                imageViews[i].setBackgroundResource(imgResIds[i]);
            }
        }


        @Override
        public int getCount() {
            return imgResIds.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return imageViews[position];
        }

    }

}
