/*
 * Hosts a home screen that switches four fragments in one container from a side menu, shows the
 * current user's name, avatar and membership expiry, and starts login, logout and upgrade checks.
 * onCreate binds the layout, routes every clickable item to onClick, starts collecting the user
 * flow and runs the upgrade check. Each user emission and each successful payment result from a
 * fragment calls requestMemberships, which updates the expiry text. Menu taps go through
 * showFragment, which hides the other fragments, adds or shows the chosen one and leaves exactly
 * one menu item selected.
 */
package cn.mellator.integral.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import cn.mellator.integral.R
import cn.mellator.integral.databinding.ActivityIntegralHomeBinding
import cn.mellator.integral.ui.fragment.AboutFragment
import cn.mellator.integral.ui.fragment.GoCarGoodsFragment
import cn.mellator.integral.ui.fragment.PackagePurchasesFragment
import cn.mellator.integral.utils.ScreenUtils
import cn.mellator.integral.viewmodel.PackagePurchasesViewModel
import com.quamedex.api.basic.util.LongPressHelper
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.api.common.base.BaseActivity
import com.quamedex.api.common.help.GlideHelper
import com.quamedex.api.common.help.UpgradeUtil
import com.quamedex.api.common.help.coroutine.onReleaseModeExceptionHandler
import com.quamedex.api.common.help.coroutine.requestIO
import com.quamedex.api.common.service.user.UserService
import com.quamedex.core.user.UserServiceImpl
import com.quamedex.module.trafficlight.TrafficLightRoadFragment
import com.quamedex.module.trafficlight.core.bdTrafficLightService
import com.quamedex.module.trafficlight.demo.TrafficLightDemoActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint
class IntegralHomeActivity : Hilt_IntegralHomeActivity(), View.OnClickListener {

    /**
     * Set in onCreate and never cleared here, so binding throws if it is read before onCreate has
     * run.
     */
    private var _binding: ActivityIntegralHomeBinding? = null
    internal val binding get() = _binding!!

    @Inject
    lateinit var userService: UserService

    internal val packageViewModel: PackagePurchasesViewModel by viewModels()

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityIntegralHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Marks the traffic light item as selected before any menu tap has gone through
        // showFragment.
        binding.itemTrafficLightSetup.isSelected = true
        // Holding the title for 5 * 1000L = 5000 ms opens the demo activity; the lambda returns
        // true.
        LongPressHelper.attachLongPressListener(
            Handler(Looper.getMainLooper()),
            binding.tvTrafficLightTitle,
            5 * 1000L,
        ) {
            startActivity(Intent(this, TrafficLightDemoActivity::class.java))
            true
        }

        binding.itemGocarGood.setOnClickListener(this)
        binding.itemTrafficLightSetup.setOnClickListener(this)
        binding.itemPackagePurchases.setOnClickListener(this)
        binding.itemAbout.setOnClickListener(this)

        // Uses a safe call because this view is nullable in the binding, unlike the other items.
        binding.tvGocarGood?.setOnClickListener(this)

        binding.tvUserName.setOnClickListener(this)
        binding.ivUserHeader.setOnClickListener(this)

        initUser()

        // Clears a pending upgrade flag on creation; onNewIntent clears it again when the activity
        // is reused.
        hideUpgradeStatus()
        // The first check passes false and, only if it reports an upgrade, a second check runs
        // with true.
        UpgradeUtil.checkUpgradeWithListener(false) {
            if (it.isUpgrade()) {
                UpgradeUtil.checkUpgrade(true)
            }
        }

        // A fragment posting to "key_request" with "key_payment_success" set to true refreshes the
        // membership text; results without that flag are ignored.
        supportFragmentManager.setFragmentResultListener("key_request", this) { requestKey, result ->
            if (result.getBoolean("key_payment_success", false)) {
                requestMemberships()
            }
        }

        compliantBarView()
    }

    private fun compliantBarView() {
        val realScreenResolution = ScreenUtils.getRealScreenResolution(this)
        val realScreenWidth = realScreenResolution?.first
        val realScreenHeight = realScreenResolution?.second
        LogHelper.d(TAG, "compliantBarView realScreenWidth = $realScreenWidth, realScreenHeight = $realScreenHeight")
        // Both values are null when the resolution lookup returns null, so the bar keeps its
        // layout height unless the screen is exactly 768 by 720.
        if (realScreenWidth == 768 && realScreenHeight == 720) {
            val barView = binding.barView
            (barView.layoutParams as ViewGroup.LayoutParams).apply {
                // The dimension is converted to pixels and truncated by toInt; reassigning
                // layoutParams makes the view pick up the new height.
                height = resources.getDimension(com.quamedex.api.common.R.dimen.dp_20).toInt()
                barView.layoutParams = this
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        hideUpgradeStatus()
    }

    private fun hideUpgradeStatus() {
        // Resets the flag only when it is currently true.
        if (bdTrafficLightService.isUpgrade.value) {
            bdTrafficLightService.setUpgrade(false)
        }
    }

    private fun initUser() {
        val flow = userService.userInfoFlow()
        lifecycleScope.launch(onReleaseModeExceptionHandler()) {
            // Collection runs while the activity is at least CREATED and is cancelled when it is
            // destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collectLatest {
                    if (it != null) {
                        binding.tvUserName.text = it.name
                        it.avatarUrl?.let { url ->
                            GlideHelper.setRoundedImageUrl(binding.ivUserHeader, url, true)
                        }
                    } else {
                        binding.ivUserHeader.setImageResource(R.drawable.face_default)
                        binding.tvUserName.setText(R.string.login_click)
                        binding.tvValidTime.text = ""
                    }
                    // Runs on every emission, whether a user is present or null; it launches its
                    // own coroutine, which collectLatest does not cancel.
                    requestMemberships()
                }
            }
        }
    }

    internal fun requestMemberships() {
        lifecycleScope.launch(onReleaseModeExceptionHandler(-1, "", true)) {
            val vip = packageViewModel.getUserCruiseVip()
            // A null result leaves the expiry view unchanged; otherwise vipFlag decides whether
            // the days are shown or the view is removed with GONE.
            vip?.let {
                LogHelper.d(TAG, "设备会员信息：$it")
                if (vip.vipFlag) {
                    binding.tvValidTime.text = getString(R.string.expiration_date, it.days)
                    binding.tvValidTime.visibility = View.VISIBLE
                } else {
                    binding.tvValidTime.visibility = View.GONE
                }
            }
        }
    }

    private inline fun <reified T : Fragment> showFragment() {
        binding.itemTrafficLightSetup.isSelected = false
        binding.itemPackagePurchases.isSelected = false
        binding.itemAbout.isSelected = false
        binding.itemGocarGood.isSelected = false
        // 获取旧的缓存Fragment
        val fragments = supportFragmentManager.fragments
        var fragment: Fragment? = null
        fragments.forEach { v: Fragment ->
            if (v::class.java == T::class.java) {
                fragment = v
            } else {
                supportFragmentManager.commit {
                    hide(v)
                }
            }
        }
        // Falls back first to whatever occupies the container as T, and only then creates a new
        // instance by reflection, which needs a public no-argument constructor.
        if (fragment == null) {
            fragment = supportFragmentManager.findFragmentById(R.id.fragment_container_view) as? T
        }
        if (fragment == null) {
            fragment = T::class.java.newInstance()
        }
        val target = fragment ?: throw NullPointerException("showFragment exception cause by fragment = null")

        // 判断T
        when (target::class.java) {
            GoCarGoodsFragment::class.java -> binding.itemGocarGood.isSelected = true
            TrafficLightRoadFragment::class.java -> binding.itemTrafficLightSetup.isSelected = true
            PackagePurchasesFragment::class.java -> binding.itemPackagePurchases.isSelected = true
            AboutFragment::class.java -> binding.itemAbout.isSelected = true
        }

        // A new fragment is added to the container, while an added but hidden one is shown again.
        // For example, tapping About while the traffic light page is open hides that page and adds
        // a new AboutFragment. Tapping the traffic light item afterwards hides About and shows the
        // existing traffic light fragment.
        supportFragmentManager.commit {
            if (!target.isAdded) {
                add(R.id.fragment_container_view, target)
                setReorderingAllowed(true)
            } else if (!target.isVisible) {
                show(target)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            binding.tvGocarGood -> {
                startActivity(Intent(this, MainActivity::class.java))
            }

            binding.itemTrafficLightSetup -> {
                showFragment<TrafficLightRoadFragment>()
            }

            binding.itemGocarGood -> {
                showFragment<GoCarGoodsFragment>()
            }

            binding.itemPackagePurchases -> {
                showFragment<PackagePurchasesFragment>()
            }

            binding.itemAbout -> {
                showFragment<AboutFragment>()
            }

            // Either view starts login when no user is logged in, and logout otherwise.
            binding.tvUserName, binding.ivUserHeader -> {
                if (!userService.isLogin()) {
                    userService.goToLogin()
                } else {
                    userService.goToLogout()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // 刷新用户信息
        requestIO {
            val user = UserServiceImpl.getUserInfoFromServer()
            LogHelper.d(TAG, "user = $user")
        }
    }

}
