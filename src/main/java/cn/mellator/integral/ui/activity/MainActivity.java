/*
 * Drives the integral home screen: it shows the user's profile, the running and daily integral
 * totals, a daily progress bar painted from ten drawables, a paged advert carousel and a tip for a
 * cached guide video, and it lets the user turn accumulation and milestone reminders on or off.
 * AccumulateManager events reach the screen through MainIntegralListener, which calls
 * refreshIntegral, showTodayIntegral and setAdverts. UserManager callbacks (initSuccess, onLogin,
 * onLoginOut) update the profile views. Switch states are stored under FeatureSwitchUtils keys
 * that onCreate, initViews and onResume read back. The view fields are assigned only in initViews,
 * initAds and updateVideoTip, so the update methods expect onCreate to have run first.
 */
package cn.mellator.integral.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import integral.events.AccumulateManager;
import integral.events.IntegralListener;

import cn.mellator.integral.IntegralApp;
import cn.mellator.integral.IntegralService;
import cn.mellator.integral.R;
import cn.mellator.integral.manager.user.IUserListener;
import cn.mellator.integral.manager.user.UserManager;
import cn.mellator.integral.model.AdsMaterial;
import cn.mellator.integral.task.FetchMaterialsTask;
import cn.mellator.integral.ui.adapter.MaterialPageAdapter;
import cn.mellator.integral.ui.dialog.ContentDialog;
import cn.mellator.integral.ui.dialog.SwitchTipDialog;
import cn.mellator.integral.utils.IntegralUtils;
import cn.mellator.integral.utils.StatisticsReporter;
import cn.mellator.user.AccountManager;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.response.AccountCallback;

import com.android.volley.toolbox.NetworkImageView;
import com.quamedex.bases.upgrade.MImageLoader;
import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.bases.upgrade.impl.universal.UpgradeCheckHelper;
import com.quamedex.bases.utils.FeatureSwitchUtils;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.core.user.AdManagerHolder;
import com.kyleduo.switchbutton.SwitchButton;

import ads.action.AdManager;
import ads.action.AdSpace;

import app.http.Callback2;

import floatwindow.IntegralInfoWindow;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import kotlin.Pair;

/**
 * The activity is its own click listener and switch listener, and it dispatches on view id. It
 * implements MImageLoader only to be told when to refresh the upgrade dot; see load.
 */
@SuppressLint("SetTextI18n")
public class MainActivity extends Activity implements View.OnClickListener, MImageLoader, IUserListener, CompoundButton.OnCheckedChangeListener {
    // Forwards the click only after five taps, each within a second of the previous one.
    public static class MultiTapListener implements View.OnClickListener {

        /**
         * Tap timestamps, newest at index 0. A zero slot means fewer than five taps have been
         * recorded since the last reset.
         */
        public long[] clickTimes = new long[5];

        public final View.OnClickListener target;

        public MultiTapListener(View.OnClickListener target) {
            this.target = target;
        }

        @Override
        public void onClick(View v) {
            // A tap counts when no taps are recorded yet or when the previous tap at index 0 was
            // under 1000 ms ago. For example, taps at t, t+400, t+900, t+1500 and t+2300 ms all
            // qualify, because each gap is below 1000, and the fifth tap fires the target.
            if (clickTimes[0] == 0 || SystemClock.uptimeMillis() - clickTimes[0] < 1000) {
                // Shifts the older taps one slot right, dropping the oldest, before recording the
                // new one at index 0.
                System.arraycopy(clickTimes, 0, clickTimes, 1, clickTimes.length - 1);
                clickTimes[0] = SystemClock.uptimeMillis();
                // An empty slot means fewer than five taps so far. Returning here keeps the
                // recorded taps for the next click.
                for (long time : clickTimes) {
                    if (time == 0) {
                        return;
                    }
                }
                if (target != null) {
                    target.onClick(v);
                }
            }
            // Reached after firing or after a slow tap. Clearing here means the slow tap itself is
            // not counted, so the next tap starts a new sequence.
            clickTimes = new long[5];
        }
    }

    /**
     * Per-instance log tag. It is also the request tag that onStop cancels when the activity is
     * finishing.
     */
    public final String tag = MainActivity.class.getSimpleName() + "_" + hashCode();
    public TextView userNameView;
    public NetworkImageView userFaceView;
    public SwitchButton milestoneSwitch;
    public TextView todayIntegralView;
    public ViewGroup progressContainer;
    public ViewPager adsPager;
    public ImageView adsArrowLeft;
    public ImageView adsArrowRight;
    public TextView adsTitleView;
    public TextView adsPriceView;
    public TextView adsOriginPriceView;
    public LinearLayout videoTipLayout;
    public UpgradeSession upgradeSession;
    /**
     * Backgrounds for the daily progress segments, read by segment position in showTodayIntegral.
     */
    public final LinkedList<Integer> progressDrawables = new LinkedList<>();
    /**
     * Registered with AccumulateManager in onCreate and removed in onDestroy.
     */
    public final IntegralListener callback = new MainIntegralListener(this);
    /**
     * Number of progress segments already painted, so that showTodayIntegral only paints the
     * segments that are new.
     */
    public int progressIndex = 0;

    public View dotView;

    /**
     * Advert auto-scroll interval in milliseconds. It is also the wait before scrolling resumes
     * after a touch or in onResume.
     */
    public final int autoScrollDelay = 3000;

    public MainActivity() {
        progressDrawables.add(R.drawable.integral_p1_bg);
        progressDrawables.add(R.drawable.integral_p2_bg);
        progressDrawables.add(R.drawable.integral_p3_bg);
        progressDrawables.add(R.drawable.integral_p4_bg);
        progressDrawables.add(R.drawable.integral_p5_bg);
        progressDrawables.add(R.drawable.integral_p6_bg);
        progressDrawables.add(R.drawable.integral_p7_bg);
        progressDrawables.add(R.drawable.integral_p8_bg);
        progressDrawables.add(R.drawable.integral_p9_bg);
        progressDrawables.add(R.drawable.integral_p10_bg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(tag, "onCreate");
        setContentView(R.layout.activity_main);
        LogUtils.enabled = true;
        AccumulateManager.getInstance().addListener(callback);
        initViews();
        // The rules dialog appears only on the first visit. The flag is cleared right after, so
        // later launches skip it.
        if (FeatureSwitchUtils.getBoolean(this, "first_enter_home", true)) {
            showRuleDialog();
            FeatureSwitchUtils.putBoolean(this, "first_enter_home", false);
        }
        // Replaces the closePage listener that initViews attached to the back button; both paths
        // end in finish().
        findViewById(R.id.iv_back).setOnClickListener(this);
        UserManager.Companion.get().addUserListener(this);
        getWindow().setBackgroundDrawable(null);

        // Accumulation starts here unless the user turned it off with the integral switch.
        if (!AccumulateManager.isManualShutdown()) {
            AccumulateManager.getInstance().start();
        }

        // Statistic 1012 is recorded only when the launching intent carries an enter_source extra.
        if (getIntent().getIntExtra("enter_source", -1) != -1) {
            StatisticsReporter.getInstance().addRecord(1012);
        }

        startService(new Intent(this, IntegralService.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(tag, "onDestroy");
        // Unregisters from both managers so that neither keeps calling into this destroyed
        // activity. Clearing the page listeners drops the closure that holds the last advert list.
        AccumulateManager.getInstance().removeListener(callback);
        UserManager.Companion.get().removeUserListener(this);
        adsPager.clearOnPageChangeListeners();
    }

    /**
     * The profile is shown only when logged in and a cached user exists; otherwise the name and
     * face views keep their current content.
     */
    public final void refreshUser() {
        if (AccountManager.getInstance().isLoggedIn()) {
            UserBean user = AccountManager.getInstance().getUser();
            if (user != null) {
                showUser(user);
            }
        }
    }

    /**
     * Attached in initViews as the back button handler. The parameter exists only to match
     * View.OnClickListener.
     */
    @SuppressWarnings("unused")
    private void closePage(View v) {
        finish();
    }

    /**
     * Looks up the tip layout that setVideoTipVisible and VideoDownloadListener write to. The tip
     * is shown only when a downloaded guide video is present on disk.
     */
    public final void updateVideoTip() {
        videoTipLayout = findViewById(R.id.ll_video_tip);
        videoTipLayout.setOnClickListener(this::onVideoTipClick);
        if (TextUtils.isEmpty(getCachedVideoPath())) {// 没有视频
            LogUtils.warn(tag, "无积分视频缓存,直接隐藏积分视频界面");
            setVideoTipVisible(false);
        } else {
            LogUtils.debug(tag, "显示积分视频界面");
            setVideoTipVisible(true);
        }
    }

    /**
     * A null or empty id is ignored, so the previously saved id survives.
     */
    public final void saveVideoId(String vid) {
        if (!TextUtils.isEmpty(vid)) {
            FeatureSwitchUtils.putString(this, "integral_video_url_id", vid);
        }
    }

    public final String getSavedVideoId() {
        return FeatureSwitchUtils.getString(this, "integral_video_url_id");
    }

    /**
     * Resolves the saved id as a file name in the app's private files directory. Returns null when
     * no id is saved or the file does not exist, and otherwise the absolute path.
     */
    public final String getCachedVideoPath() {
        String vid = getSavedVideoId();
        LogUtils.debug(tag, "上次积分视频缓存的id:%s", vid);
        if (TextUtils.isEmpty(vid)) {
            return null;
        }
        File videoFile = getFileStreamPath(vid);
        return videoFile.exists() ? videoFile.getAbsolutePath() : null;
    }

    /**
     * Checks for the cached file again at click time and does nothing when it is absent.
     */
    private void onVideoTipClick(View tip) {
        final String video = getCachedVideoPath();
        if (video != null && !video.isEmpty()) {
            IntegralVideoActivity.Companion.launch(video);
        }
    }

    /**
     * Returns without change if initViews has not yet bound the views. The avatar is loaded by URL
     * through the app's shared image loader and is left as it is when the user has no face path.
     */
    public final void showUser(final UserBean user) {
        if (userNameView == null || userFaceView == null) {
            return;
        }
        userNameView.setText(user.getUserName());
        final String avatar = user.getUserFacePath();
        if (!TextUtils.isEmpty(avatar)) {
            userFaceView.setImageUrl(avatar, IntegralApp.getInstance().getImageLoader());
        }
    }

    /**
     * Builds the price line as the two-character integral label, then the integral amount, a plus
     * sign and the cash price after a yen sign. The amounts use 33 dip and the plus uses 29 dip.
     * Both shrink to 26 and 24 dip when the cash and integral strings together reach 10
     * characters: cost 12.50 with integral 20000 gives 5+5=10, so the smaller sizes apply.
     */
    public final void showAdvert(AdsMaterial.RobOilAdv advert) {
        adsTitleView.setText(advert.getName());
        String price = advert.getCost();
        String integral = advert.getCostIntegral();
        String originPrice = advert.getOriginalPrice();

        int priceLength = price.length() + integral.length();
        SpannableString integrals = new SpannableString("积分" + integral);
        // The span starts at index 2, after the label, so only the amount is resized.
        integrals.setSpan(new AbsoluteSizeSpan(priceLength >= 10 ? 26 : 33, true), 2, integrals.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString separator = new SpannableString(" +");
        // Only the plus at index 1 is resized; the leading space keeps the default size.
        separator.setSpan(new AbsoluteSizeSpan(priceLength >= 10 ? 24 : 29, true), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString prices = new SpannableString(" ¥" + price);
        // Index 2 skips the space and the currency sign.
        prices.setSpan(new AbsoluteSizeSpan(priceLength >= 10 ? 26 : 33, true), 2, prices.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        adsPriceView.setText(new SpannableStringBuilder().append(integrals).append(separator).append(prices));
        // This view is struck through, a style set up in initAds.
        adsOriginPriceView.setText("¥" + originPrice);
    }

    /**
     * An empty list returns at once, leaving the existing pages, listeners and auto-scroll as they
     * were.
     */
    public final synchronized void setAdverts(final List<AdsMaterial.RobOilAdv> adverts) {
        if (adverts.isEmpty()) {
            return;
        }
        adsPager.setAdapter(new MaterialPageAdapter(this, adverts));
        // Read after the new adapter is set, so the position indexes into the new list.
        showAdvert(adverts.get(adsPager.getCurrentItem()));
        // Earlier page listeners captured the previous list, so they are cleared before adding one
        // bound to this list.
        adsPager.clearOnPageChangeListeners();
        adsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the title and price views in step with the visible page.
                showAdvert(adverts.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The arrows move one page without wrapping. The right arrow needs the list to know the
        // last index.
        adsArrowLeft.setOnClickListener(this::onPreviousAd);
        adsArrowRight.setOnClickListener(v -> onNextAd(adverts, v));
        adsPager.setOnTouchListener(this::onAdsTouch);
        // Any pending scroll is removed first, so repeated calls never leave two runnables posted.
        // Auto-scroll starts only with at least two adverts and while AccumulateManager reports
        // the foreground, which onResume and onStop set.
        adsPager.removeCallbacks(autoScrollRunnable);
        if (adverts.size() > 1 && AccumulateManager.getInstance().isForeground()) {
            adsPager.postDelayed(autoScrollRunnable, autoScrollDelay);
        }
    }

    public final void refreshIntegral() {
        // The view belongs to the layout that initViews inflates, so it is looked up on every
        // refresh. Totals above 999999 show the fixed text 100.00k instead of being scaled;
        // smaller totals are shown in full, e.g. 52340 stays 52340.
        TextView curIntegral = findViewById(R.id.tv_cur_integral);
        if (null != curIntegral) {
            long curIntegralVal = AccumulateManager.getInstance().getIntegral();
            if (curIntegralVal > 999999L) {
                curIntegral.setText("100.00k");
            } else {
                curIntegral.setText(String.valueOf(curIntegralVal));
            }
        }
    }

    public final void showRuleDialog() {
        // The rule layout is inflated into a new FrameLayout for each dialog, and its continue
        // button dismisses the dialog.
        ContentDialog contentDialog = new ContentDialog(this,
                new ContentDialog.ContentDialogListener() {

                    private void dismissDialog(DialogInterface di, View view) {
                        di.dismiss();
                    }

                    @Override
                    public void onShow(DialogInterface dialog) {

                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }

                    @Override
                    public View getContentView(Context context, DialogInterface dialog) {
                        FrameLayout contentLayout = new FrameLayout(MainActivity.this);
                        getLayoutInflater().inflate(R.layout.layout_integral_rule, contentLayout, true);
                        contentLayout.findViewById(R.id.continue_use_integral).setOnClickListener(view -> dismissDialog(dialog, view));
                        return contentLayout;
                    }

                    @Override
                    public Pair<Integer, Integer> viewWH(Window window) {
                        // In landscape the dialog is 72 percent of the screen width with wrapped
                        // height, e.g. a width of 1920 px gives 1382 px. In portrait the method
                        // returns null.
                        int orientation = getResources().getConfiguration().orientation;
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            return new Pair<>(Math.round(dm.widthPixels * 0.72f), WindowManager.LayoutParams.WRAP_CONTENT);
                        }
                        return null;
                    }
                });
        contentDialog.show();
    }

    /**
     * Backing out of the dialog counts as keeping the switch on, so the switch is checked again
     * without calling onCheckedChanged.
     */
    private void restoreSwitchOnCancel(CompoundButton button, DialogInterface dialog) {
        LogUtils.debug(tag, "onCancel");
        ((SwitchButton) button).setCheckedNoEvent(true);
    }

    /**
     * Builds but does not show the confirmation dialog for turning a switch off; the caller calls
     * show() on the result.
     */
    public final ContentDialog showSwitchTipDialog(final CompoundButton button, String title, final String message) {
        SwitchTipDialog switchTipDialog = new SwitchTipDialog(this, title, message, new SwitchTipDialog.SwitchTipListener() {

            @Override
            public void onClickConfirm() {
                // Confirming stores the integral switch as off (AccumulateManager.isManualShutdown),
                // which onCreate checks to avoid auto-starting.
                if (button.getId() == R.id.get_integral_switch) {
                    FeatureSwitchUtils.putBoolean(button.getContext(), "integral_switch", false);
                    AccumulateManager.getInstance().stop();
                } else if (button.getId() == R.id.milestone_remind_switch) {
                    // For milestone reminders only the stored flag changes; nothing else is
                    // stopped.
                    FeatureSwitchUtils.putBoolean(button.getContext(), "mile_stone_switch", false);
                }
            }

            @Override
            public void onClickCancel() {
                // Cancelling checks the switch that the user just turned off again.
                LogUtils.debug(tag, "onClickCancel");
                ((SwitchButton) button).setCheckedNoEvent(true);
            }
        });
        ContentDialog contentDialog = new ContentDialog(this, switchTipDialog);
        contentDialog.setOnCancelListener(dialog -> restoreSwitchOnCancel(button, dialog));
        return contentDialog;
    }

    public final void showTodayIntegral(final long integral) {
        todayIntegralView.setText(String.valueOf(integral));
        // Scales today's integral to a score out of 10 against the daily cap stored under
        // sp_key_max_time_by_day_accumulation (default 400000), as integral / (cap / 4000) * 10.
        // With the default cap the divisor is 100, so 45 gives 4.5, which rounds to 5 segments.
        float v = integral / (FeatureSwitchUtils.getLong(this, "sp_key_max_time_by_day_accumulation", 400000L) / 4000.0F) * 10;
        LogUtils.debug(tag, "今日积分比：%s/10=%s", v * 10, v);
        int intV = Math.round(v);
        LogUtils.debug(tag, "四舍五入后：%d", intV);
        // If the new score is not above what is already painted, painting restarts from segment 0.
        // Otherwise only the segments from progressIndex up to the score are painted.
        if (progressIndex >= intV) {
            progressIndex = 0;
        }
        for (int i = progressIndex; i < intV; i++) {
            // A segment index past the container's children or past the ten drawables throws. The
            // error is logged for that segment and the loop continues.
            try {
                View view = progressContainer.getChildAt(i);
                view.setBackgroundResource(progressDrawables.get(i));
            } catch (Exception e) {
                LogUtils.exception(tag, e, "set local today integral progress error");
            }
        }
        // Remembers how many segments are painted, for the next call.
        progressIndex = intV;
    }

    public final void setVideoTipVisible(boolean visible) {
        int orientation = getResources().getConfiguration().orientation;
        // In landscape the hidden tip stays INVISIBLE with a fixed height of 25 dp, so the layout
        // keeps that space (density 2.0 gives 50 px). In portrait it is GONE and takes no space.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoTipLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            ViewGroup.LayoutParams params = videoTipLayout.getLayoutParams();
            params.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : Math.round(25 * getResources().getDisplayMetrics().density);
            videoTipLayout.setLayoutParams(params);
        } else {
            videoTipLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    //widget
    public final void initViews() {
        // The details container is emptied and refilled on each call. Every view looked up below
        // comes from the new inflation, and its listeners are attached again.
        ViewGroup details = findViewById(R.id.integral_main_container);
        details.removeAllViews();
        getLayoutInflater().inflate(R.layout.layout_integral_details, details, true);
        refreshIntegral();
        ImageView ivRule = findViewById(R.id.iv_integral_rule);
        // The title reacts only after five quick taps, which then reach the title branch of
        // onClick.
        findViewById(R.id.title).setOnClickListener(new MultiTapListener(this));
        findViewById(R.id.iv_back).setOnClickListener(this::closePage);
        userFaceView = findViewById(R.id.user_face);
        userFaceView.setDefaultImageResId(R.drawable.face_default);
        userFaceView.setOnClickListener(this);
        userNameView = findViewById(R.id.user_name);
        userNameView.setOnClickListener(this);
        SwitchButton getIntegralSwitch = findViewById(R.id.get_integral_switch);
        milestoneSwitch = findViewById(R.id.milestone_remind_switch);
        // Saved states are applied without events before the listeners are attached, so restoring
        // them never opens the confirmation dialog.
        getIntegralSwitch.setCheckedNoEvent(!AccumulateManager.isManualShutdown());
        milestoneSwitch.setCheckedNoEvent(FeatureSwitchUtils.getBoolean(this, "mile_stone_switch", true));
        getIntegralSwitch.setOnCheckedChangeListener(this);
        milestoneSwitch.setOnCheckedChangeListener(this);
        ivRule.setOnClickListener(this);
        dotView = findViewById(R.id.view_dot);
        // The first upgrade check passes false. Clicks on settings or the version stop this
        // session and check again with true.
        upgradeSession = IntegralUtils.checkUpgrade(false, this);
        todayIntegralView = findViewById(R.id.tv_today_integral);
        progressContainer = findViewById(R.id.cl_integral_progress);
        // The today view and the progress container must be assigned before showTodayIntegral uses
        // them.
        showTodayIntegral(IntegralUtils.getTodayIntegral());
        findViewById(R.id.iv_settings).setOnClickListener(this);
        TextView version = findViewById(R.id.tv_current_version);
        version.setOnClickListener(this);
        // If the package lookup fails, the version text stays as the layout defines it.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version.setText("V" + info.versionName);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // Requests advert space J003 without cache, tagged with the activity tag so that onStop
        // can cancel the request. The result is only logged.
        new AdManager.AdRequest.AdRequestBuilder("J003").setCallback(
                new Callback2<AdSpace>() {
                    @Override
                    public void onSuccess(AdSpace space) {
                        logAdSpace(space);
                    }

                    private void logAdSpace(AdSpace space) {
                        LogUtils.debug(tag, "J003 AdvertisingSpace = %s", space);
                        if (space != null) {
                            List<?> adverts = space.getDefaultAdverts();
                            LogUtils.debug(tag, "getAdverts %s", adverts.size());
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                }).setUseCache(false).setTag(tag).enqueue(AdManagerHolder.getAdConfig());
        // refreshUser relies on userNameView and userFaceView having been assigned above.
        refreshUser();
        initAds();
        updateVideoTip();
    }

    public final void initAds() {
        // Binds the advert views that setAdverts and showAdvert write to, so setAdverts must not
        // run before this.
        adsPager = findViewById(R.id.ads_view_page);
        adsArrowLeft = findViewById(R.id.iv_ads_arrow_left);
        adsArrowRight = findViewById(R.id.iv_ads_arrow_right);
        adsTitleView = findViewById(R.id.tv_ads_title);
        adsPriceView = findViewById(R.id.tv_ads_integral_price);
        adsOriginPriceView = findViewById(R.id.tv_ads_origin_price);
        adsOriginPriceView.getPaint().setStrikeThruText(true);
        // The same task object runs once directly on this thread and is handed to the app's task
        // manager again 900 ms later.
        FetchMaterialsTask task = new FetchMaterialsTask();
        task.run();
        new Handler(Looper.getMainLooper()).postDelayed(() -> runTask(task), 900);
    }

    public static void runTask(FetchMaterialsTask task) {
        IntegralApp.getInstance().getTaskManager().addTask(task);
    }

    private void onPreviousAd(View v) {
        int cur = adsPager.getCurrentItem();
        // Stops at the first page instead of wrapping.
        if (cur > 0) {
            adsPager.setCurrentItem(cur - 1);
        }
    }

    private void onNextAd(List<AdsMaterial.RobOilAdv> adverts, View v) {
        int cur = adsPager.getCurrentItem();
        // Stops at the last page; unlike auto-scroll, it does not wrap.
        if (cur < adverts.size() - 1) {
            adsPager.setCurrentItem(cur + 1);
        }
    }

    /**
     * Advances one page every autoScrollDelay ms and wraps around, e.g. with 3 pages, item 2 goes
     * to (2+1)%3 = 0. It stops rescheduling itself when there is no adapter or fewer than two
     * pages.
     */
    public final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (adsPager == null || adsPager.getAdapter() == null) {
                if (adsPager != null) {
                    adsPager.removeCallbacks(autoScrollRunnable);
                }
                return;
            }
            final int count = adsPager.getAdapter().getCount();
            if (count < 2) {
                adsPager.removeCallbacks(this);
                return;
            }
            adsPager.setCurrentItem((adsPager.getCurrentItem() + 1) % count);
            adsPager.postDelayed(this, autoScrollDelay);
        }
    };

    private boolean onAdsTouch(View v, MotionEvent event) {
        // DOWN and MOVE cancel the pending scroll, and UP posts it again with the full delay.
        // CANCEL and any other action leave scheduling unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                adsPager.removeCallbacks(autoScrollRunnable);
                break;
            case MotionEvent.ACTION_UP:
                adsPager.postDelayed(autoScrollRunnable, autoScrollDelay);
                break;
            case MotionEvent.ACTION_CANCEL:
            default:
                break;
        }
        // Returning false lets the pager still handle the swipe.
        return false;
    }

    @Override
    public void onGetUid(String uid) {

    }

    @Override
    public void onGetUser(UserBean user) {

    }

    @Override
    public void initSuccess() {
        // Same check as refreshUser, run once the user manager reports that it is initialised.
        if (AccountManager.getInstance().isLoggedIn()) {
            final UserBean user = AccountManager.getInstance().getUser();
            if (user != null) {
                showUser(user);
            }
        }
    }

    @Override
    public void onLogin(Token token) {
        // Shows the cached user at once, then asks for fresh info. The reply is dropped if the
        // activity has been destroyed in the meantime.
        UserBean user = AccountManager.getInstance().getUser();
        if (user != null) {
            showUser(user);
        }
        AccountManager.getInstance().updateInfo(new AccountCallback.ResultCallbackStub() {
            @Override
            public void onGetUserInfo(UserBean userBean) {
                if (!isDestroyed()) {
                    showUser(userBean);
                }
            }

            @Override
            public void onDeviceUnBindResult(boolean success, String msg) {
            }

            @Override
            public void onGetUserJson(String json) {
            }

            @Override
            public void onLogin(Token token) {
            }

            @Override
            public void onLoginSecurityWarning(boolean warning) {
            }

            @Override
            public void onServerError(String msg) {
            }
        });
    }

    @Override
    public void onTokenRefresh(Token token) {

    }

    @Override
    public void onLoginOut() {
        // Resets the face and the name to the logged-out defaults.
        userFaceView.setImageResource(R.drawable.face_default);
        userNameView.setText(R.string.use_integral_after_login);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(tag, "onResume");
        // Marks the app as in the foreground, which setAdverts checks before it starts
        // auto-scrolling.
        AccumulateManager.getInstance().setForeground(true);
        if (milestoneSwitch != null) {
            // The milestone flag is read again and applied without calling onCheckedChanged.
            milestoneSwitch.setCheckedNoEvent(FeatureSwitchUtils.getBoolean(this, "mile_stone_switch", true));
        }
        if (adsPager != null && adsPager.getAdapter() != null) {
            // Removing before posting keeps exactly one scroll runnable pending.
            adsPager.removeCallbacks(autoScrollRunnable);
            adsPager.postDelayed(autoScrollRunnable, autoScrollDelay);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.debug(tag, "onStop");
        AccumulateManager.getInstance().setForeground(false);
        // Tagged ad requests are cancelled only when the activity is finishing. Auto-scroll stops
        // on every stop and restarts in onResume.
        if (isFinishing()) {
            AdManagerHolder.getAdConfig().cancelAdRequest(tag);
        }
        adsPager.removeCallbacks(autoScrollRunnable);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The title branch is reached only through MultiTapListener, and it opens the info window
        // only when the integral directory exists.
        if (viewId == R.id.title) {
            if (IntegralApp.hasIntegralDirectory()) {
                IntegralInfoWindow.getInstance().showWindow();
            }
        } else if (viewId == R.id.iv_back) {
            LogUtils.debug(tag, "关闭");
            finish();
        } else if (viewId == R.id.iv_integral_rule) {
            LogUtils.debug(tag, "积分获取规则");
            showRuleDialog();
        } else if (viewId == R.id.iv_settings || viewId == R.id.tv_current_version) {
            // The previous upgrade session is stopped before a new check starts.
            IntegralUtils.stopUpgradeSession(upgradeSession);
            upgradeSession = IntegralUtils.checkUpgrade(true, this);
        } else if (viewId == R.id.user_name || viewId == R.id.user_face) {
            onUserClick();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LogUtils.debug(tag, "onCheckedChanged %s", isChecked);
        String message = "";
        // Turning a switch off only opens a confirmation dialog, and the setting changes on
        // confirm. Turning a switch on takes effect at once.
        if (!isChecked) {
            String title = getString(R.string.tip);
            if (buttonView.getId() == R.id.get_integral_switch) {
                String confirm = getString(R.string.tip_confirm);
                // For the integral switch, the message is HTML text: a bold, coloured confirmation
                // line followed by the tip.
                message = String.format("<font color='#0A1532'><b>%s</b></font>%s", confirm, getString(R.string.get_integral_tip));
            } else if (buttonView.getId() == R.id.milestone_remind_switch) {
                message = getString(R.string.milestone_tip);
            }
            showSwitchTipDialog(buttonView, title, message).show();
        } else {
            // The integral switch resets and restarts accumulation only when it had been manually
            // shut down; otherwise turning it on changes nothing.
            if (buttonView.getId() == R.id.get_integral_switch && AccumulateManager.isManualShutdown()) {
                FeatureSwitchUtils.putBoolean(buttonView.getContext(), "integral_switch", true);
                AccumulateManager.getInstance().reset();
                AccumulateManager.getInstance().start();
            } else if (buttonView.getId() == R.id.milestone_remind_switch) {
                FeatureSwitchUtils.putBoolean(buttonView.getContext(), "mile_stone_switch", true);
            }
        }
    }

    public final void onUserClick() {
        // When the user is logged in, the personal center is tried first, and the account page
        // opens only when that call returns false.
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().login();
        } else {
            if (!AccountManager.getInstance().openPersonalCenter()) {
                AccountManager.getInstance().openAccountPage();
            }
        }
    }

    @Override
    public void load(ImageView imageView, String path) {
        // Ignores both arguments and only shows or hides the upgrade dot according to
        // UpgradeCheckHelper.hasUpgrade().
        dotView.setVisibility(UpgradeCheckHelper.hasUpgrade() ? View.VISIBLE : View.GONE);
    }
}
