/*
 * Shows the signed-in user's recharge level page: nickname, rounded avatar, current and next
 * level, a progress bar and how much is still needed. init binds the views, wires the back button
 * and runs onShowData once. onShowData takes all values from the application's user info and the
 * shared LevelLogic, so the page reflects the tiers loaded when it was created and is not
 * refreshed here.
 */
package com.brarotec.level;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.brarotec.data.MyApplication;

/**
 * <p>
 * Title: UserLevelActivity
 * </p>
 * <p>
 * Description: 用户等级
 * </p>
 * <p/>
 */

public class UserLevelActivity extends MySwipeBackActivity {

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
     * 下一等级
     */
    private TextView next_level_text;
    /**
     * 等级进度
     */
    private ProgressBar level_progress;
    /**
     * 下一等级文字显示
     */
    private TextView next_level_num_text;

    /**
     * 全局对象
     */
    private MyApplication mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_level);
        init();
    }

    private void init() {
        head_pic_image = (ImageView) findViewById(R.id.head_pic_image);
        name_text = (TextView) findViewById(R.id.name_text);
        level_text = (TextView) findViewById(R.id.level_text);
        next_level_text = (TextView) findViewById(R.id.next_level_text);
        level_progress = (ProgressBar) findViewById(R.id.level_progress);
        next_level_num_text = (TextView) findViewById(R.id.next_level_num_text);
        // Only the remaining-amount text gets fake bold on its paint.
        next_level_num_text.getPaint().setFakeBoldText(true);
        UserLevelListener listener = new UserLevelListener();
        findViewById(R.id.back_image).setOnClickListener(listener);

        mApp = (MyApplication) getApplication();
        onShowData();
    }

    /**
     * 显示数据
     */
    protected void onShowData() {
        name_text.setText(mApp.getUserInfo().getNick_name());
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(60)).build();
        ImageLoader.getInstance().displayImage(mApp.getUserInfo().getHead_small_pic(), head_pic_image, options);
        // The recharge total selects the tier through LevelLogic.getLevelInfo, using the same
        // last-matching-tier walk as the income page.
        Level level = LevelLogic.getInstance(mApp).getLevelInfo(LevelLogic.recharge_type, mApp.getUserInfo().getRecharge());
        level_text.setText(level.getLevel() + "");
        next_level_text.setText(level.getNext_level() + "");
        // The bar spans 0 to the next target and its progress is the raw total; e.g. a total of
        // 350 with a next target of 600 fills it to 350 of 600.
        level_progress.setMax(level.getNext_number());
        level_progress.setProgress(mApp.getUserInfo().getRecharge());
        // The remaining amount is in raw units; on the top tier the target equals that tier's
        // value, so this is zero or negative.
        int i = level.getNext_number() - mApp.getUserInfo().getRecharge();
        // Integer division by 100 truncates toward zero, so 250 remaining shows as 2.
        next_level_num_text.setText("距下一等级还需" + i / 100 + "椒币");
    }

    class UserLevelListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
