/*
 * Holds typed references to the views of the fragment_go_car_goods layout, so callers need no
 * repeated findViewById calls. inflate builds the view tree from that layout and hands it to bind.
 * bind looks up each required child by resource ID in a fixed order and builds the binding only
 * when all of them are found. The first missing required view stops the lookups and raises a
 * NullPointerException naming its resource, while the tv_my_integral lookup is allowed to come
 * back empty. The root view becomes the value of getRoot, and every field is final, so a binding
 * never changes after construction.
 */
package cn.mellator.integral.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.mellator.integral.R;

import com.quamedex.api.common.view.SwitchView;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot; each field mirrors
 * one view of the layout and is set once by the constructor.
 */
public final class FragmentGoCarGoodsBinding implements ViewBinding {
    /**
     * Root of the inflated layout; bind casts the view it is given to NestedScrollView, so a
     * different root type fails with ClassCastException.
     */
    public final NestedScrollView rootScrollView;

    public final ConstraintLayout integralProgressLayout;

    public final View divider;

    public final SwitchView integralSwitch;

    /**
     * The ten numbered images are declared in the order P1, P10, P2 through P9, which is the same
     * order bind looks them up and passes them, so keep field, parameter and argument lists
     * aligned when adding one.
     */
    public final ImageView integralP1Image;

    public final ImageView integralP10Image;

    public final ImageView integralP2Image;

    public final ImageView integralP3Image;

    public final ImageView integralP4Image;

    public final ImageView integralP5Image;

    public final ImageView integralP6Image;

    public final ImageView integralP7Image;

    public final ImageView integralP8Image;

    public final ImageView integralP9Image;

    public final ImageView integralRuleImage;

    public final ImageView starImage;

    public final ImageView videoTipImage;

    public final LinearLayout integralDetailsLayout;

    public final LinearLayout integralSettingsLayout;

    public final LinearLayout integralTodayLayout;

    public final LinearLayout videoTipLayout;

    public final RecyclerView newsList;

    public final FrameLayout quamedexNewsLayout;

    public final FrameLayout rewardTodayLayout;

    public final TextView quamedexNewsText;

    public final TextView integralRuleText;

    /**
     * May be null, because bind passes the tv_my_integral lookup result without checking it; test
     * this field before use.
     */
    public final TextView myIntegralText;

    public final TextView rewardDetailsText;

    public final TextView rewardTipsText;

    public final TextView rewardTodayText;

    public final TextView tipTodayIntegralText;

    public final TextView todayIntegralText;

    /**
     * Parameters are positional and many share a type, so swapping two ImageView or TextView
     * arguments still compiles but binds the wrong views; bind passes its arguments in exactly
     * this order.
     */
    public FragmentGoCarGoodsBinding(NestedScrollView rootScrollView,
            ConstraintLayout integralProgressLayout, View divider, SwitchView integralSwitch,
            ImageView integralP1Image, ImageView integralP10Image, ImageView integralP2Image,
            ImageView integralP3Image, ImageView integralP4Image, ImageView integralP5Image,
            ImageView integralP6Image, ImageView integralP7Image, ImageView integralP8Image,
            ImageView integralP9Image, ImageView integralRuleImage, ImageView starImage,
            ImageView videoTipImage, LinearLayout integralDetailsLayout,
            LinearLayout integralSettingsLayout, LinearLayout integralTodayLayout,
            LinearLayout videoTipLayout, RecyclerView newsList, FrameLayout quamedexNewsLayout,
            FrameLayout rewardTodayLayout, TextView quamedexNewsText, TextView integralRuleText,
            TextView myIntegralText, TextView rewardDetailsText, TextView rewardTipsText,
            TextView rewardTodayText, TextView tipTodayIntegralText, TextView todayIntegralText) {
        this.rootScrollView = rootScrollView;
        this.integralProgressLayout = integralProgressLayout;
        this.divider = divider;
        this.integralSwitch = integralSwitch;
        this.integralP1Image = integralP1Image;
        this.integralP10Image = integralP10Image;
        this.integralP2Image = integralP2Image;
        this.integralP3Image = integralP3Image;
        this.integralP4Image = integralP4Image;
        this.integralP5Image = integralP5Image;
        this.integralP6Image = integralP6Image;
        this.integralP7Image = integralP7Image;
        this.integralP8Image = integralP8Image;
        this.integralP9Image = integralP9Image;
        this.integralRuleImage = integralRuleImage;
        this.starImage = starImage;
        this.videoTipImage = videoTipImage;
        this.integralDetailsLayout = integralDetailsLayout;
        this.integralSettingsLayout = integralSettingsLayout;
        this.integralTodayLayout = integralTodayLayout;
        this.videoTipLayout = videoTipLayout;
        this.newsList = newsList;
        this.quamedexNewsLayout = quamedexNewsLayout;
        this.rewardTodayLayout = rewardTodayLayout;
        this.quamedexNewsText = quamedexNewsText;
        this.integralRuleText = integralRuleText;
        this.myIntegralText = myIntegralText;
        this.rewardDetailsText = rewardDetailsText;
        this.rewardTipsText = rewardTipsText;
        this.rewardTodayText = rewardTodayText;
        this.tipTodayIntegralText = tipTodayIntegralText;
        this.todayIntegralText = todayIntegralText;
    }

    /**
     * Returns the same NestedScrollView instance bind received, so attaching it or reading its
     * parent acts on the real tree.
     */
    @Override
    public NestedScrollView getRoot() {
        return rootScrollView;
    }

    /**
     * Inflates with attachToRoot false but still passes parent, so the root gets layout parameters
     * generated by that parent; attaching is then done by addView only when asked. With
     * attachToParent true, parent must be non-null or addView throws, while with false a null
     * parent is accepted.
     */
    public static FragmentGoCarGoodsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_go_car_goods, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing view is reported only after the root has
        // already been added to parent.
        return bind(root);
    }

    /**
     * Lookups run top to bottom inside the labeled block; a failed required lookup breaks out with
     * id still holding the ID just searched, so the exception names the first missing view in this
     * order. Reaching the return means every required view was found.
     */
    public static FragmentGoCarGoodsBinding bind(View rootView) {
        // Declared outside the block so its last value survives the break and can be reported
        // below.
        int id;
        missingId: {
            id = R.id.cl_integral_progress;
            // findChildViewById searches the children of rootView, not rootView itself, and its
            // generic result is cast to the declared type, so a view with this ID but another
            // class fails with ClassCastException.
            ConstraintLayout clIntegralProgress = ViewBindings.findChildViewById(rootView, id);
            if (clIntegralProgress == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // Several local names differ from the fields they fill: get_integral_switch becomes
            // integralSwitch, clIntegralProgress becomes integralProgressLayout, and
            // scvRewardToday becomes rewardTodayLayout.
            id = R.id.get_integral_switch;
            SwitchView getIntegralSwitch = ViewBindings.findChildViewById(rootView, id);
            if (getIntegralSwitch == null) {
                break missingId;
            }

            id = R.id.iv_integral_p1;
            ImageView ivIntegralP1 = ViewBindings.findChildViewById(rootView, id);
            if (ivIntegralP1 == null) {
                break missingId;
            }

            id = R.id.iv_integral_p10;
            ImageView ivIntegralP10 = ViewBindings.findChildViewById(rootView, id);
            if (ivIntegralP10 == null) {
                break missingId;
            }

            id = R.id.iv_integral_p2;
            ImageView ivIntegralP2 = ViewBindings.findChildViewById(rootView, id);
            if (ivIntegralP2 == null) {
                break missingId;
            }

            id = R.id.iv_integral_p3;
            ImageView ivIntegralP3 = ViewBindings.findChildViewById(rootView, id);
            if (ivIntegralP3 == null) {
                break missingId;
            }

            id = R.id.iv_integral_p4;
            ImageView ivIntegralP4 = ViewBindings.findChildViewById(rootView, id);
            if (ivIntegralP4 == null) {
                break missingId;
            }

            id = R.id.iv_integral_p5;
            ImageView ivIntegralP5 = ViewBindings.findChildViewById(rootView, id);
            if (ivIntegralP5 == null) {
                break missingId;
            }

            id = R.id.iv_integral_p6;
            ImageView ivIntegralP6 = ViewBindings.findChildViewById(rootView, id);
            if (ivIntegralP6 == null) {
                break missingId;
            }

            id = R.id.iv_integral_p7;
            ImageView ivIntegralP7 = ViewBindings.findChildViewById(rootView, id);
            if (ivIntegralP7 == null) {
                break missingId;
            }

            id = R.id.iv_integral_p8;
            ImageView ivIntegralP8 = ViewBindings.findChildViewById(rootView, id);
            if (ivIntegralP8 == null) {
                break missingId;
            }

            id = R.id.iv_integral_p9;
            ImageView ivIntegralP9 = ViewBindings.findChildViewById(rootView, id);
            if (ivIntegralP9 == null) {
                break missingId;
            }

            id = R.id.iv_integral_rule;
            ImageView ivIntegralRule = ViewBindings.findChildViewById(rootView, id);
            if (ivIntegralRule == null) {
                break missingId;
            }

            id = R.id.iv_star;
            ImageView ivStar = ViewBindings.findChildViewById(rootView, id);
            if (ivStar == null) {
                break missingId;
            }

            id = R.id.iv_video_tip;
            ImageView ivVideoTip = ViewBindings.findChildViewById(rootView, id);
            if (ivVideoTip == null) {
                break missingId;
            }

            id = R.id.ll_integral_details;
            LinearLayout llIntegralDetails = ViewBindings.findChildViewById(rootView, id);
            if (llIntegralDetails == null) {
                break missingId;
            }

            id = R.id.ll_integral_settings;
            LinearLayout llIntegralSettings = ViewBindings.findChildViewById(rootView, id);
            if (llIntegralSettings == null) {
                break missingId;
            }

            id = R.id.ll_integral_today;
            LinearLayout llIntegralToday = ViewBindings.findChildViewById(rootView, id);
            if (llIntegralToday == null) {
                break missingId;
            }

            id = R.id.ll_video_tip;
            LinearLayout llVideoTip = ViewBindings.findChildViewById(rootView, id);
            if (llVideoTip == null) {
                break missingId;
            }

            id = R.id.rv_news;
            RecyclerView rvNews = ViewBindings.findChildViewById(rootView, id);
            if (rvNews == null) {
                break missingId;
            }

            id = R.id.scv_quamedex_news;
            FrameLayout scvQuamedexNews = ViewBindings.findChildViewById(rootView, id);
            if (scvQuamedexNews == null) {
                break missingId;
            }

            id = R.id.scv_reward_today;
            FrameLayout scvRewardToday = ViewBindings.findChildViewById(rootView, id);
            if (scvRewardToday == null) {
                break missingId;
            }

            id = R.id.tv_quamedex_news;
            TextView tvQuamedexNews = ViewBindings.findChildViewById(rootView, id);
            if (tvQuamedexNews == null) {
                break missingId;
            }

            id = R.id.tv_integral_rule;
            TextView tvIntegralRule = ViewBindings.findChildViewById(rootView, id);
            if (tvIntegralRule == null) {
                break missingId;
            }

            // Optional view: may be absent in some layout variants
            TextView tvMyIntegral = ViewBindings.findChildViewById(rootView, R.id.tv_my_integral);

            // A null tv_my_integral never reaches the error path; required checks resume here with
            // the next ID.
            id = R.id.tv_reward_details;
            TextView tvRewardDetails = ViewBindings.findChildViewById(rootView, id);
            if (tvRewardDetails == null) {
                break missingId;
            }

            id = R.id.tv_reward_tips;
            TextView tvRewardTips = ViewBindings.findChildViewById(rootView, id);
            if (tvRewardTips == null) {
                break missingId;
            }

            id = R.id.tv_reward_today;
            TextView tvRewardToday = ViewBindings.findChildViewById(rootView, id);
            if (tvRewardToday == null) {
                break missingId;
            }

            id = R.id.tv_tip_today_integral;
            TextView tvTipTodayIntegral = ViewBindings.findChildViewById(rootView, id);
            if (tvTipTodayIntegral == null) {
                break missingId;
            }

            id = R.id.tv_today_integral;
            TextView tvTodayIntegral = ViewBindings.findChildViewById(rootView, id);
            if (tvTodayIntegral == null) {
                break missingId;
            }

            // The root is cast only after every required child is found, so a missing child is
            // reported before a wrong root type would be.
            return new FragmentGoCarGoodsBinding((NestedScrollView) rootView, clIntegralProgress,
                    divider, getIntegralSwitch, ivIntegralP1, ivIntegralP10, ivIntegralP2,
                    ivIntegralP3, ivIntegralP4, ivIntegralP5, ivIntegralP6, ivIntegralP7,
                    ivIntegralP8, ivIntegralP9, ivIntegralRule, ivStar, ivVideoTip,
                    llIntegralDetails, llIntegralSettings, llIntegralToday, llVideoTip, rvNews,
                    scvQuamedexNews, scvRewardToday, tvQuamedexNews, tvIntegralRule, tvMyIntegral,
                    tvRewardDetails, tvRewardTips, tvRewardToday, tvTipTodayIntegral,
                    tvTodayIntegral);
        }
        // Reached only through a break; id holds the resource that was not found, and
        // getResourceName turns it into the full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // For example, a missing divider produces a message ending in id/divider.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
