/*
 * Shows the signed-in user's consultant page: nickname, rounded avatar and an income-based star
 * level. onCreate inflates the layout and calls init. init binds the views, wires the back button
 * and then calls onShowData. onShowData reads everything from the user info held by the
 * application object and asks the shared LevelLogic for the level, so the income tiers must
 * already be loaded there for a meaningful level.
 */
package com.brarotec.level;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.brarotec.data.MyApplication;

/**
 * <p>
 * Title: ConsulLevelActivity
 * </p>
 * <p>
 * Description: 顾问等级
 * </p>
 * <p/>
 */

public class ConsulLevelActivity extends MySwipeBackActivity {

    /**
     * 头像
     */
    private ImageView head_pic_image;
    /**
     * 昵称
     */
    private TextView name_text;
    /**
     * 当前等级
     */
    private TextView level_text;

    /**
     * 全局对象
     */
    private MyApplication mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consul_level);
        init();
    }

    private void init() {
        head_pic_image = (ImageView) findViewById(R.id.head_pic_image);
        name_text = (TextView) findViewById(R.id.name_text);
        level_text = (TextView) findViewById(R.id.level_text);
        TextView content_text = (TextView) findViewById(R.id.content_text);
        // Bold is faked on the view's paint rather than through a typeface, so only this text view
        // is affected.
        content_text.getPaint().setFakeBoldText(true);
        ConsulLevelListener listener = new ConsulLevelListener();
        findViewById(R.id.back_image).setOnClickListener(listener);

        // mApp must be assigned before onShowData runs, because every value shown is read through
        // it.
        mApp = (MyApplication) getApplication();
        onShowData();
    }

    /**
     * 显示数据
     */
    protected void onShowData() {
        name_text.setText(mApp.getUserInfo().getNick_name());
        // Avatars are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel, no
        // alpha) and drawn with rounded corners of radius 60.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(60)).build();
        ImageLoader.getInstance().displayImage(mApp.getUserInfo().getHead_small_pic(), head_pic_image, options);
        // The income total picks the tier; e.g. with one tier at level 1 value 100 and an income
        // of 150 the result is level 2, shown as "2星".
        Level level = LevelLogic.getInstance(mApp).getLevelInfo(LevelLogic.income_type, mApp.getUserInfo().getIncome());
        level_text.setText(level.getLevel() + "星");
    }

    class ConsulLevelListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    // The back icon simply closes this activity.
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

}
