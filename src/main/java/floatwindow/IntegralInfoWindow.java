/*
 * Shows a draggable overlay panel of integral accumulation diagnostics: speed and GPS time,
 * accumulation conditions, current state, sync result, init status and config values. One shared
 * instance inflates the panel and fills each section once. It then registers a listener with
 * AccumulateManager whose callbacks rebuild only the affected section. Each collapsible section
 * has its own expanded flag that a tap flips before its text is rebuilt, choosing between a
 * one-line collapsed label and a multi-line detailed one. showWindow attaches the panel, and the
 * close button detaches it so that showWindow can attach it again.
 */
package floatwindow;

import android.content.Intent;
import android.location.Location;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import integral.events.AccumulateManager;
import integral.events.IntegralListener;

import cn.mellator.integral.IntegralApp;
import cn.mellator.integral.R;
import cn.mellator.integral.task.StatDataUploadTask;
import cn.mellator.integral.ui.activity.ConditionSetting;
import cn.mellator.integral.ui.activity.MainActivity;
import cn.mellator.integral.utils.IntegralAccumulator;
import cn.mellator.integral.utils.IntegralFlags;
import cn.mellator.integral.utils.IntegralUtils;

import com.quamedex.bases.utils.DeviceInfo;
import com.quamedex.bases.utils.FeatureSwitchUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IntegralInfoWindow extends FloatingWindow implements View.OnClickListener {
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed window.
     */
    public static volatile IntegralInfoWindow instance;
    public TextView gpsDetailsView;
    public TextView moreInfoView;
    public TextView backCarStatusView;
    public TextView curConditionView;
    public TextView integralStatusView;
    public boolean conditionsExpanded;
    public boolean moreInfoExpanded;
    public boolean curConditionExpanded;
    public boolean initStatusExpanded;
    /**
     * Once a sync callback sets these, they keep the last sync outcome, so later plain refreshes
     * still show it.
     */
    public boolean hasSyncState = false;
    public boolean syncResult = false;
    public View rootView;
    /**
     * Reused for every location update and cleared before each rewrite, instead of allocating a
     * new builder each time.
     */
    public StringBuilder gpsBuilder = new StringBuilder();
    /**
     * Shared by the GPS time line and the init time line.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Field initializers, integralListener among them, run before this body, so the listener
     * exists when it is registered. The views are built first, so callbacks find every view
     * already assigned.
     */
    public IntegralInfoWindow() {
        super(IntegralApp.getInstance());
        initViews();
        AccumulateManager.getInstance().addListener(integralListener);
    }

    /**
     * Creates the single panel on the first call. The second null check inside the lock stops two
     * racing callers from both constructing it.
     */
    public static IntegralInfoWindow getInstance() {
        if (instance == null) {
            synchronized (IntegralInfoWindow.class) {
                if (instance == null) {
                    instance = new IntegralInfoWindow();
                }
            }
        }

        return instance;
    }

    public final void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.holmes_intergral_info, null, false);
        gpsDetailsView = rootView.findViewById(R.id.tv_gps_details);
        integralStatusView = rootView.findViewById(R.id.tv_integral_condition);
        curConditionView = rootView.findViewById(R.id.tv_cur_condition);
        curConditionView.setOnClickListener(this);
        moreInfoView = rootView.findViewById(R.id.tv_more_info);
        moreInfoView.setOnClickListener(this);
        rootView.findViewById(R.id.btn_condition_setting).setVisibility(View.GONE);
        rootView.findViewById(R.id.btn_close).setOnClickListener(this);
        rootView.findViewById(R.id.conditions).setOnClickListener(this);
        rootView.findViewById(R.id.tv_init_status).setOnClickListener(this);
        // Fills each section once; every expanded flag starts false, so each shows its collapsed
        // text.
        updateConditionsText();
        updateMoreInfoText();
        updateCurConditionText();
        refreshIntegralStatus();
        updateInitStatusText();
        backCarStatusView = rootView.findViewById(R.id.tv_back_car_status);
        // Dragging moves the window; a short tap without movement opens the main screen.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            // The pointer and window positions are captured at ACTION_DOWN, and each move is
            // measured from them rather than from the previous move event.
            public int startRawX;
            public int startRawY;
            public int startX;
            public int startY;
            public long downTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        startRawX = (int) event.getRawX();
                        startRawY = (int) event.getRawY();
                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int rawX = (int) event.getRawX();
                        int rawY = (int) event.getRawY();
                        int dx = rawX - startRawX;
                        int dy = rawY - startRawY;
                        int left = startX + dx;
                        int top = startY + dy;

                        // Example: pressed at raw (100, 200) with the window at (50, 60), moving
                        // to (80, 230) gives dx -20, dy 30 and a new position (30, 90). Moving to
                        // raw x 20 instead gives x -30, which is clamped to 0. Only x is clamped,
                        // so y may go negative.
                        layoutParams.x = left;
                        layoutParams.y = top;
                        if (layoutParams.x < 0) {
                            layoutParams.x = 0;
                        }
                        getWindowManager().updateViewLayout(rootView, layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        long endTime = System.currentTimeMillis();
                        int upRawX = (int) event.getRawX();
                        int upRawY = (int) event.getRawY();
                        int upDx = upRawX - startRawX;
                        int upDy = upRawY - startRawY;
                        // A tap lasts under 500 ms and travels under 5 pixels on each axis.
                        // Anything longer or farther counts as a drag and opens nothing.
                        if (endTime - downTime < 500 && Math.abs(upDx) < 5 && Math.abs(upDy) < 5) {
                            context.startActivity(new Intent(context,
                                    MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        break;
                    default:
                        break;

                }
                // Consuming every event keeps the down, move and up sequence coming to this
                // listener.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_condition_setting) {
            context.startActivity(new Intent(context,
                    ConditionSetting.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (id == R.id.btn_close) {
            // Detaches the panel, but the instance and its listener registration stay, so
            // showWindow can reattach it with the same state.
            getWindowManager().removeView(rootView);
        } else if (id == R.id.conditions) {
            // Each section toggle flips its own flag and rebuilds only that section's text.
            conditionsExpanded = !conditionsExpanded;
            updateConditionsText();
        } else if (id == R.id.tv_cur_condition) {
            curConditionExpanded = !curConditionExpanded;
            updateCurConditionText();
        } else if (id == R.id.tv_more_info) {
            moreInfoExpanded = !moreInfoExpanded;
            updateMoreInfoText();
        } else if (id == R.id.tv_init_status) {
            initStatusExpanded = !initStatusExpanded;
            updateInitStatusText();
        }
    }

    public void showWindow() {
        // A detached view has no parent, so this check keeps repeated calls from adding the same
        // view twice.
        if (rootView.getParent() == null) {
            getWindowManager().addView(rootView, layoutParams);
        }
    }

    /**
     * Collapsed, this shows only the label and a hint. Expanded, it adds live accumulator state
     * and the milestone feature switch, which falls back to true when unset.
     */
    public final void updateCurConditionText() {
        StringBuilder sb = new StringBuilder();
        IntegralAccumulator integralAccumulator = IntegralAccumulator.getInstance();
        sb.append("当前条件：");
        if (curConditionExpanded) {
            sb.append("(点击收起)").append("\n");
            sb.append("\tenter:").append(integralAccumulator.isAccumulatingNow()).append("; ");
            sb.append("\tisClosed:").append(AccumulateManager.isClosed()).append("\n");
            sb.append("\tisStatusSwitching:").append(integralAccumulator.isStatusSwitchingNow()).append("; ");
            sb.append("\t里程碑开关:").append(FeatureSwitchUtils.getBoolean(context,
                    "mile_stone_switch", true)).append("; ");
            sb.append("\tcurrentCount:").append(integralAccumulator.getCurrentCounter());
        } else {
            sb.append("(点击展开)");
        }

        curConditionView.setText(sb);
    }

    public final void updateInitStatusText() {
        StringBuilder sb = new StringBuilder();
        sb.append("初始化状态：");
        // The flag is shown in both states; only the timestamp is hidden when collapsed.
        sb.append(StatDataUploadTask.getInitializedFlag());
        if (initStatusExpanded) {
            sb.append("(点击收起)");
            sb.append("\n");
            try {
                // The time is printed both raw and formatted. If the stored setting is missing,
                // the exception is caught and its name replaces the time, so the section still
                // updates.
                long initTime = StatDataUploadTask.getInitializedTime();
                sb.append("\t").append(initTime).append(" (").append(timeFormat.format(new Date(initTime))).append(")");
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                sb.append("SettingNotFoundException");
            }
        } else {
            sb.append("(点击展开)");
        }

        ((TextView) rootView.findViewById(R.id.tv_init_status)).setText(sb);
    }

    public final void refreshIntegralStatus() {
        // Passing no sync state leaves any earlier sync result untouched, so it stays visible.
        updateIntegralStatus(false, false);
    }

    /**
     * Example: after onSyncIntegralResult(true), the line ends with (true). A later
     * refreshIntegralStatus still shows (true) until another sync result replaces it.
     */
    public final void updateIntegralStatus(boolean hasSyncState, boolean isUploadSuccess) {
        StringBuilder sb = new StringBuilder();
        sb.append("本地积分：").append(IntegralUtils.getTotalIntegral());
        sb.append("\t").append("服务器积分：").append(IntegralUtils.getAvailableIntegral());
        if (hasSyncState) {
            this.hasSyncState = true;
            this.syncResult = isUploadSuccess;
        }
        if (this.hasSyncState) {
            sb.append("(").append(this.syncResult).append(")");
        }
        sb.append("\n").append("设备号：").append(DeviceInfo.getDeviceId());
        integralStatusView.setText(sb);
    }

    public final void updateConditionsText() {
        IntegralAccumulator accumulator = IntegralAccumulator.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append("积分积累条件：");
        if (conditionsExpanded) {
            sb.append("(点击收起)").append("\n");
            sb.append("\t").append("enter:").append("\n");
            // Enter thresholds x1, n1 and y1 come first, then exit thresholds x2, n2 and y2, all
            // read fresh from the accumulator on each rebuild.
            sb.append("\t\t").append("x1:").append(accumulator.getStartSpeedLowValue());
            sb.append(", ").append("连续n1秒:").append(accumulator.getAccumulateLimitValue());
            sb.append(", ").append("y1:").append(accumulator.getKeepSpeedLowValue()).append("\n");
            sb.append("\t").append("exit:").append("\n");
            sb.append("\t\t").append("x2:").append(accumulator.getStartSpeedHighValue());
            sb.append(", ").append("连续n2秒:").append(accumulator.getExitLimitValue());
            sb.append(", ").append("y2:").append(accumulator.getKeepSpeedHighValue());
        } else {
            sb.append("(点击展开)");
        }

        ((TextView) rootView.findViewById(R.id.conditions)).setText(sb);
    }

    public final void updateMoreInfoText() {
        StringBuilder sb = new StringBuilder();
        IntegralAccumulator accumulator = IntegralAccumulator.getInstance();
        sb.append("更多信息：");
        if (moreInfoExpanded) {
            sb.append("(点击收起)").append("\n");
            sb.append("\t").append("音效播放条件：").append("playMaxCount:").append(accumulator.getRetryLimit()).append("")
                    .append("\tcurrentPlayCount:").append(accumulator.getSegmentCount());
            // These feature switches print -1 when unset; only the daily limit below uses a
            // different default, 1800000.
            sb.append("\n\t").append("积分同步阈值：").append(FeatureSwitchUtils.getLong(context,
                    "added_integral_sync_integral_online", -1L));
            sb.append("\n\t").append("获取不到GPS，积分最大可积累时长(毫秒)：").append(FeatureSwitchUtils.getLong(context,
                    "no_gps_at_first_over_time", -1L));
            sb.append("\n\t").append("积分单次连续积累最大时长(毫秒)：").append(FeatureSwitchUtils.getLong(context,
                    "max_time_by_continuous_accumulation", -1L));
            sb.append("\n\t").append("上次在线同步时本地的总积分：").append(IntegralUtils.getLastUploadTotalIntegral())
                    .append("/是否在线同步:").append(IntegralFlags.initialized ? "是" : "否")
                    .append("/是否同步成功:").append(IntegralFlags.enabled ? "是" : "否")
                    .append("\n\t").append("本地总积分：").append(IntegralUtils.getTotalIntegral() + "分")
                    .append("\n\t").append("日限额：").append(FeatureSwitchUtils.getLong(context,
                    "sp_key_max_time_by_day_accumulation", 1800000L) / 4000 + "分")
                    .append("\n\t").append("当日累积：").append(IntegralUtils.getTodayIntegral() + "分")
                    .append("\n\t").append(IntegralAccumulator.getInstance().describeSession());
        } else {
            sb.append("(点击展开)");
        }

        moreInfoView.setText(sb);
    }

    /**
     * Each callback rebuilds only the sections tied to its event. An integral change refreshes
     * both the totals line and the detail section, because the detail section repeats the local
     * total and today's count.
     */
    public IntegralListener integralListener = new IntegralListener() {
        @Override
        public void onIntegralConditionChanged() {
            updateConditionsText();
        }

        @Override
        public void onIntegralConditionEnvChanged() {
            updateCurConditionText();
        }

        @Override
        public void onLocationChanged(Location location, float kmph) {
            // location.getTime() is a long, which SimpleDateFormat formats as epoch milliseconds.
            gpsBuilder.setLength(0);
            gpsBuilder.append("速度(km/h)：").append(kmph).append("\n")
                    .append("时间：").append(timeFormat.format(location.getTime()));
            gpsDetailsView.setText(gpsBuilder.toString());
        }

        @Override
        public void onSoundConditionChanged() {
            updateMoreInfoText();
        }

        @Override
        public void onIntegralChanged(long changedIntegral) {
            refreshIntegralStatus();
            updateMoreInfoText();
        }

        @Override
        public void onSyncIntegralResult(boolean result) {
            // This is the only caller that passes true, so it alone sets the sync result shown
            // after the totals.
            updateIntegralStatus(true, result);
        }

        @Override
        public void onSystemMuteEvent(boolean backCarStatus) {
            // Writes straight to its view; no other section shows this value.
            backCarStatusView.setText("倒车状态：" + backCarStatus);
        }

        @Override
        public void onConfigUpdated() {
            updateMoreInfoText();
        }
    };
}
