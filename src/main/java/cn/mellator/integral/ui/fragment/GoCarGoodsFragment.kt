/*
 * Shows the points screen: the points total, a ten-step bar for today's points, today's reward
 * list, a news list and an optional cached guide video, plus a switch that starts or stops
 * accumulation. initView registers an IntegralListener with AccumulateManager, and its callbacks
 * drive the view: point changes refresh the total and the bar, a fetched material starts a video
 * download keyed by the MD5 of its URL, and a reward success reloads the reward list. The video id
 * is stored under "integral_video_url_id" and the file is kept in the app's private files
 * directory, so the video counts as cached only when both exist. The listener is removed again in
 * onDestroyView.
 */
package cn.mellator.integral.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.BounceInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import integral.events.AccumulateManager
import integral.events.IntegralListener

import cn.mellator.integral.IntegralApp
import cn.mellator.integral.R
import cn.mellator.integral.databinding.FragmentGoCarGoodsBinding
import cn.mellator.integral.model.AdsMaterial
import cn.mellator.integral.model.TopicContentBean
import cn.mellator.integral.task.FetchMaterialsTask
import cn.mellator.integral.ui.activity.IntegralVideoActivity
import cn.mellator.integral.ui.activity.IntegralWebActivity
import cn.mellator.integral.ui.adapter.NewsFlashAdapter
import cn.mellator.integral.ui.dialog.ContentDialog
import cn.mellator.integral.ui.dialog.SwitchTipDialog
import cn.mellator.integral.utils.Downloader
import cn.mellator.integral.utils.IntegralUtils
import cn.mellator.integral.viewmodel.GoCarGoodsViewModel

import com.quamedex.api.common.base.BaseVBFragment
import com.quamedex.api.common.help.coroutine.onReleaseModeExceptionHandler
import com.quamedex.bases.utils.FeatureSwitchUtils
import com.tencent.mars.xlog.DFLog

import app.account.Md5Utils

import kotlinx.coroutines.launch

import java.io.File
import java.util.LinkedList

import kotlin.math.roundToInt

/**
 * 去车淘积分界面
 */
class GoCarGoodsFragment : BaseVBFragment<FragmentGoCarGoodsBinding>() {
    /**
     * Ten step backgrounds, one per child of the progress layout, so entry i styles child i. The
     * order of the entries sets the order in which the bar fills.
     */
    private val integralProgressBgList = LinkedList<Int>()

    private val goCarGoodsViewModel by viewModels<GoCarGoodsViewModel>()

    /**
     * Created on first use and kept for the fragment's lifetime, so each getNewsFlash call
     * replaces the data of this same adapter.
     */
    private val newsFlashAdapter by lazy {
        NewsFlashAdapter()
    }

    // 积分监听
    private val mEventListener: IntegralListener = object : IntegralListener() {
        override fun onIntegralChanged(integral: Long) {
            showIntegral()
        }

        override fun onTodayIntegralChanged(integral: Long) {
            showTodayIntegralProgress(integral)
        }


        // The material's guide URL is hashed with MD5 to give the video id, which is also the
        // cache file name. A null or empty guide leaves any cached video as it is.
        override fun onMaterialFetched(material: AdsMaterial) {
            DFLog.d(TAG, "ads config: %s", material)
            val guide = material.guide
            if (guide.isNullOrEmpty()) {
                return
            }
            val vid: String = Md5Utils.md5(guide)
            DFLog.d(TAG, "本地视频vid=%s,后台视频vid=%s", getIntegralVideoId(), vid)
            // Skips the download only when the cached file still exists and its stored id equals
            // the new one. A matching id whose file was deleted is downloaded again.
            if (getIntegralVideoPath() != null && vid == getIntegralVideoId()) {
                DFLog.d(TAG, "vid相同,跳过下载")
                return
            }
            //视频缓存文件
            val vf = requireContext().getFileStreamPath(vid)
            // 开始下载
            DFLog.d(TAG, "准备下载视频:%s", guide)
            // Download attempts are counted from 1; downloadVideo raises the count on each retry.
            downloadVideo(guide, vid, vf, 1)
        }

        override fun onRewardSuccess() {
            getReward()
        }

        override fun onMileStoneSwitchChange(state: Boolean) {
            super.onMileStoneSwitchChange(state)
        }
    }

    /**
     * Number of bar steps already painted. It starts at 50, so the first call with a count of 50
     * or less resets it to 0 and paints from the first step.
     */
    private var currentIndex = 50

    /**
     * Orientation is read from the application's resources when the instance is built. The list is
     * only filled here, so it matches the orientation at that moment.
     */
    init {
        //横竖屏不同布局
        if (IntegralApp.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            integralProgressBgList.add(R.drawable.integral_p1_bg)
            integralProgressBgList.add(R.drawable.integral_p2_bg)
            integralProgressBgList.add(R.drawable.integral_p3_bg)
            integralProgressBgList.add(R.drawable.integral_p4_bg)
            integralProgressBgList.add(R.drawable.integral_p5_bg)
            integralProgressBgList.add(R.drawable.integral_p6_bg)
            integralProgressBgList.add(R.drawable.integral_p7_bg)
            integralProgressBgList.add(R.drawable.integral_p8_bg)
            integralProgressBgList.add(R.drawable.integral_p9_bg)
            integralProgressBgList.add(R.drawable.integral_p10_bg)
        } else {
            integralProgressBgList.add(R.drawable.integral_p1_bg_port);
            integralProgressBgList.add(R.drawable.integral_p2_bg_port);
            integralProgressBgList.add(R.drawable.integral_p3_bg_port);
            integralProgressBgList.add(R.drawable.integral_p4_bg_port);
            integralProgressBgList.add(R.drawable.integral_p5_bg_port);
            integralProgressBgList.add(R.drawable.integral_p6_bg_port);
            integralProgressBgList.add(R.drawable.integral_p7_bg_port);
            integralProgressBgList.add(R.drawable.integral_p8_bg_port);
            integralProgressBgList.add(R.drawable.integral_p9_bg_port);
            integralProgressBgList.add(R.drawable.integral_p10_bg_port);
        }
    }

    /**
     * Builds the confirmation shown when the user turns the switch off. Cancelling in any way
     * turns the switch back on; only confirming keeps it off.
     */
    private fun getBaseDialog(title: String, content: String): ContentDialog {
        val switchTipDialog =
            SwitchTipDialog(requireContext(), title, content, object : SwitchTipDialog.SwitchTipListener {
                override fun onClickCancel() {
                    DFLog.d(TAG, "onClickCancel")
                    // The click has already flipped the switch to off, so cancelling sets it back
                    // to on.
                    binding.integralSwitch.isOpened = true
                }

                override fun onClickConfirm() {
                    //主动关闭，预埋Switch状态
                    FeatureSwitchUtils.putBoolean(requireContext(), "integral_switch", false)
                    AccumulateManager.getInstance().stopAccumulate()
                    AccumulateManager.getInstance().stopUpload()
                }
            })
        val contentDialog = ContentDialog(requireContext(), switchTipDialog)
        // Closing with back or by touching outside is handled like the cancel button.
        contentDialog.setOnCancelListener {
            DFLog.d(TAG, "onCancel")
            binding.integralSwitch.isOpened = true
        }
        return contentDialog
    }

    /**
     * 获取上次积分视频下载的id值:视频网络地址的MD5值
     */
    private fun getIntegralVideoId(): String {
        // An empty default means no video id has been stored yet.
        return FeatureSwitchUtils.getString(requireContext(), "integral_video_url_id", "")
    }

    /**
     * 积分视频缓存文件完整路径(包含文件名)
     */
    private fun getIntegralVideoPath(): String? {
        val vid = getIntegralVideoId()
        DFLog.d(TAG, "上次积分视频缓存的id:%s", vid)
        if (TextUtils.isEmpty(vid)) {
            return null
        }
        // Same location that onMaterialFetched passes to downloadVideo, so a finished download is
        // found here.
        val vf = requireContext().getFileStreamPath(vid)
        return if (vf.exists()) vf.absolutePath else null
    }

    /**
     * 获取新闻资讯[不做缓存]
     */
    private fun getNewsFlash() {
        // Runs on each resume and is not cached. A null result leaves the current list in place.
        lifecycleScope.launch(onReleaseModeExceptionHandler(-1, "", true)) {
            val result = goCarGoodsViewModel.getTopicNewsFlash()
            result?.let {
                newsFlashAdapter.setList(it.list)
            }
        }
    }

    private fun getReward() {
        lifecycleScope.launch(onReleaseModeExceptionHandler(-1, "", true)) {
            val result = goCarGoodsViewModel.getTodayReward()
            // Numbers each reward line, e.g. ["a", "b"] becomes "1、a\n2、b". A null result sets the
            // text to null.
            val formatted = result?.mapIndexed { index, item ->
                "${index + 1}、$item"
            }?.joinToString("\n")
            binding.rewardDetailsText.text = formatted
        }
    }

    private fun initIntegralSwitch() {
        // The initial position comes from AccumulateManager, not from the saved preference.
        binding.integralSwitch.isOpened = AccumulateManager.isSwitchOn()
        // 当切换积分开关时
        binding.integralSwitch.setOnClickListener {
            DFLog.d(TAG, "isOpened:" + binding.integralSwitch.isOpened)
            // 当切换到开启时
            if (binding.integralSwitch.isOpened) {
                FeatureSwitchUtils.putBoolean(requireContext(), "integral_switch", true)
                AccumulateManager.getInstance().startAccumulate()
                AccumulateManager.getInstance().startUpload()
            } else {// 当切换到关闭时
                val title = getString(R.string.tip)
                // HTML-styled text: a bold dark prefix followed by the explanation string, passed
                // to SwitchTipDialog as content.
                val content =
                    String.format(
                        "<font color='#0A1532'><b>%s</b></font>%s",
                        getString(R.string.tip_confirm),
                        getString(R.string.get_integral_tip)
                    )
                val dialog = getBaseDialog(title, content)
                dialog.show()
            }
        }
    }

    private fun initVideoTipLayout() {
        binding.videoTipLayout.setOnClickListener {
            // The path is looked up again on every click, so a video that finished downloading
            // after initVideoTipLayout ran can still be played.
            val videoPath = getIntegralVideoPath()
            if (videoPath.isNullOrEmpty()) {
                return@setOnClickListener
            }
            IntegralVideoActivity.launch(videoPath)
        }
        if (TextUtils.isEmpty(getIntegralVideoPath())) {
            DFLog.w(TAG, "无积分视频缓存,直接隐藏积分视频界面")
            showVideoTipLayout(false)
        } else {
            DFLog.d(TAG, "显示积分视频界面")
            showVideoTipLayout(true)
        }
    }

    /**
     * 存入视频缓存的id:视频的网络地址的MD5值
     */
    private fun putIntegralVideoId(vid: String) {
        // Empty ids are ignored, so a stored id is never replaced by an empty one.
        if (!TextUtils.isEmpty(vid)) {
            FeatureSwitchUtils.putString(requireContext(), "integral_video_url_id", vid)
        }
    }

    /**
     * 更新界面显示积分
     */
    private fun showIntegral() {
        // Totals above 999999 show the fixed text "100.00k", e.g. 1000000 does; 999999 is still
        // shown as a number.
        var integral = AccumulateManager.getInstance().availableIntegral
        if (integral > 999999L) {
            binding.todayIntegralText.text = "100.00k"
        } else {
            binding.todayIntegralText.text = integral.toString()
        }
    }

    private fun showIntegralRuleDialog() {
        ContentDialog(requireContext(), object : ContentDialog.ContentDialogListener {
            override fun getContentView(context: Context, di: DialogInterface): View {
                val contentFrame = FrameLayout(requireContext())
                layoutInflater.inflate(R.layout.layout_integral_rule, contentFrame, true)
                // The !! throws if layout_integral_rule has no view with this id.
                val btnDesc = contentFrame.findViewById<View>(R.id.continue_use_integral)!!
                btnDesc.setOnClickListener {
                    di.dismiss()
                }
                return contentFrame
            }

            override fun onShow(di: DialogInterface) {
            }

            override fun onDismiss(di: DialogInterface) {
            }

            override fun viewWH(dialogWindow: Window): Pair<Int, Int>? {
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    val dm = resources.displayMetrics
                    // In landscape the dialog is 72% of the screen width, e.g. 2000 px gives 1440
                    // px, and its height wraps the content. In portrait null is returned.
                    val maxWidth = (Math.round(dm.widthPixels * 0.72f).toInt())
                    return Pair(maxWidth, FrameLayout.LayoutParams.WRAP_CONTENT)
                }
                return null
            }
        }).show()
    }

    /**
     * 展示今日积分进度条
     * @param todayIntegral 今日积分
     */
    private fun showTodayIntegralProgress(todayIntegral: Long) {
        // The label shows only the value passed in; initView later overwrites it with the server
        // value added to the local one.
        binding.tipTodayIntegralText.text=("今日+${todayIntegral}")
        //积分检查时间，默认400000
        val integralCheckTime = FeatureSwitchUtils.getLong(
            requireContext(),
            "sp_key_max_time_by_day_accumulation", 400000
        )
        //今日积分占最大积分比例[取值0-1]
        val integralRatio = todayIntegral / (integralCheckTime / 4000f)
        //对应10个进度间隔
        val remainder = integralRatio * 10
        // With the default of 400000, the divisor is 400000 / 4000 = 100 points for a full bar.
        // For 37 points the ratio is 0.37, remainder is 3.7 and rounding gives 4 steps.
        DFLog.d(TAG, "今日积分比：%s/10=%s", remainder * 10, remainder)
        //四舍五入
        val currentCount = Math.round(remainder).toInt()
        DFLog.d(TAG, "四舍五入后：%d", currentCount)
        // When the count has not grown past what is painted, painting starts again from step 0;
        // otherwise only the new steps are painted. E.g. 4 then 6 paints steps 4 and 5.
        if (currentIndex >= currentCount) {
            currentIndex = 0
        }
        // Counts above 10 reach indexes with no drawable, and possibly no child view. These throw,
        // are logged per index, and the loop carries on.
        for (i in currentIndex..<currentCount) {
            try {
                val view = binding.integralProgressLayout.getChildAt(i)
                view.setBackgroundResource(integralProgressBgList[i])
            } catch (e: Exception) {
                DFLog.e(TAG, e, "set local today integral progress error")
            }
        }
        //记录本次进度，下次从此处继续计数
        currentIndex = currentCount
    }

    override fun initViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentGoCarGoodsBinding {
        return FragmentGoCarGoodsBinding.inflate(inflater, container, false)
    }

    /**
     * 展示视频提示布局
     * @param isShow Boolean false 隐藏视频提示布局
     */
    private fun showVideoTipLayout(isShow: Boolean) {
        // Landscape hides with INVISIBLE and a fixed 25 dp height so the single-row layout keeps
        // its space; with density 2.0 that is 50 px. Portrait uses GONE and frees the space.
        val orientation = resources.configuration.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.videoTipLayout.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
            //横屏为单行显示
            val layoutParams = binding.videoTipLayout.layoutParams
            layoutParams.height =
                if (isShow) ViewGroup.LayoutParams.WRAP_CONTENT else (25 * resources.displayMetrics.density).roundToInt()
            binding.videoTipLayout.layoutParams = layoutParams
        } else {
            binding.videoTipLayout.visibility = if (isShow) View.VISIBLE else View.GONE
        }

    }

    /**
     * Pairs with the registration in initView. Without it, callbacks could reach this fragment
     * after its binding is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        //解绑监听
        AccumulateManager.getInstance().unregisterListener(mEventListener)
    }

    /**
     * Reloads the news on every resume, in addition to the call made in initView.
     */
    override fun onResume() {
        super.onResume()
        getNewsFlash()
    }

    /**
     * The listener is registered before the first values are drawn, so updates that arrive while
     * the screen is being set up also reach the view.
     */
    @SuppressLint("SetTextI18n")
    override fun initView(
        vBinding: FragmentGoCarGoodsBinding,
        savedInstanceState: Bundle?
    ) {
        //注册积分监听
        AccumulateManager.getInstance().registerListener(mEventListener)
        //'去车淘'开关监听
        initIntegralSwitch()
        //积分规则点击事件
        binding.integralRuleImage.setOnClickListener {
            showIntegralRuleDialog()
        }
        // 如果是打开的，则开始积分上传
        if (AccumulateManager.isSwitchOn()) {
            // Only upload is started here; accumulation itself is started from the switch.
            AccumulateManager.getInstance().startUpload()
        }
        //更新积分
        showIntegral()
        //更新积分进度
        showTodayIntegralProgress(IntegralUtils.getTodayIntegral())
        binding.newsList.layoutManager = LinearLayoutManager(requireContext(),RecyclerView.VERTICAL,false)
        binding.newsList.adapter = newsFlashAdapter
        //获取素材
        val fetchTask = FetchMaterialsTask()
        // The task runs once right away on this thread and is queued again on the task manager 900
        // ms later.
        fetchTask.run()
        // 延迟900毫秒再提交广告素材拉取任务
        Handler(android.os.Looper.getMainLooper()).postDelayed({
            IntegralApp.getInstance().taskManager.addTask(fetchTask)
        }, (9 * 100).toLong())
        //积分视频布局
        initVideoTipLayout()
        //今日奖励
        getReward()
        //今日获取积分
        lifecycleScope.launch(onReleaseModeExceptionHandler(-1, "", true)) {
            // The server's value for today is added to the local count, e.g. 20 from the server
            // plus 15 locally shows "今日+35". A null result keeps the earlier label.
            val result = goCarGoodsViewModel.getTodayIntegral()
            result?.let {
                binding.tipTodayIntegralText.text = ("今日+${result + IntegralUtils.getTodayIntegral()}")
            }
        }
        //获取新闻资讯
        getNewsFlash()
        //条目的点击事件
        newsFlashAdapter.setOnItemClickListener { adapter, _, position ->
            val item =
                (newsFlashAdapter.data[position] as TopicContentBean)
            DFLog.d(TAG, """url:base_url+"${item.id}"""")
            // Opens the article page for the clicked item's id in the in-app web screen.
            IntegralWebActivity.launchWeb("https://bbs.example/article/${item.id}");
        }
    }

    /**
     * 下载积分视频素材
     * @param videoUrl 视频url
     * @param vid 视频唯一id
     * @param vf 视频文件
     * @param retry 下载次数
     */
    private fun downloadVideo(videoUrl: String, vid: String, vf: File, retry: Int) {
        // One thread downloads straight into vf, the cache file that getIntegralVideoPath looks
        // up.
        Downloader.get()
            .addDownload(videoUrl, vf)
            .setThreadCount(1)
            .setOnDownLoadListener(object : Downloader.OnDownloadListener {
                override fun onCompleted(file: File) {
                    if (file.exists()) {
                        // 校验视频是否可以正常播放
                        if (verifyVideo(file) || retry > 3) {
                            DFLog.d(
                                TAG,
                                "积分视频 %s 下载完成,总大小 %sm",
                                file,
                                file.length() / (1024f * 1024f)
                            )
                            //存入vid到缓存
                            putIntegralVideoId(vid)
                            //显示积分视频区域
                            showVideoTipLayout(true)
                            //添加缩放动画
                            val scaleAnimation = ScaleAnimation(
                                0.7f, 1f,
                                0.7f, 1f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f
                            )
                            scaleAnimation.duration = 500
                            scaleAnimation.interpolator = BounceInterpolator()
                            binding.videoTipLayout.startAnimation(scaleAnimation)
                        } else {
                            DFLog.d(TAG, "重新下载视频,第%d次下载", retry)
                            // The old file is removed before the next attempt writes to the same
                            // path.
                            file.delete()
                            downloadVideo(videoUrl, vid, vf, retry + 1)
                        }
                    }
                }


                override fun onProgress(size: Int, total: Int, file: File) {

                }

                /**
                 * 视频校验
                 */
                fun verifyVideo(vf: File): Boolean {
                    // Passes only when the metadata value read from the file equals "yes". A file
                    // that cannot be opened or read throws and fails the check.
                    return try {
                        val metaRetriever = MediaMetadataRetriever()
                        metaRetriever.setDataSource(vf.absolutePath);
                        "yes" == metaRetriever.extractMetadata(17)
                    } catch (e: java.lang.Exception) {
                        DFLog.e(TAG, e, "failed to load video")
                        DFLog.w(TAG, "视频校验不通过")
                        false
                    }
                }

                // Failures are only logged and not retried, so the video area keeps its previous
                // state.
                override fun onFailed(err: String?, file: File) {
                    DFLog.e(TAG, "积分视频下载失败:%s", err)
                }

                override fun onPrepare(file: File) {
                    DFLog.d(TAG, "视频将保存到:%s", file.absolutePath)
                }
            })
            .start()
    }
}
