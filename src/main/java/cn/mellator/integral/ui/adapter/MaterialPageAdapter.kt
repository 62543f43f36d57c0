/*
 * Pages a list of ad materials in a ViewPager, one image per page. The constructor asks the
 * app-wide Volley image loader for every http image ahead of time, so pages made later in
 * instantiateItem find them already loaded. Each page's root view is also its key object, which is
 * why isViewFromObject compares the two directly and destroyItem casts the key back to a View.
 */
package cn.mellator.integral.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import cn.mellator.integral.IntegralApp
import cn.mellator.integral.databinding.AdsSlideItemBinding
import cn.mellator.integral.model.AdsMaterial
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.NetworkImageView

class MaterialPageAdapter(
    private val context: Context,
    private val advs: List<AdsMaterial.RobOilAdv>
) : PagerAdapter() {

    init {
        // Preload remote images into the image loader cache
        for (adv in advs) {
            if (adv.image.startsWith("http")) {
                IntegralApp.getInstance().imageLoader.get(adv.image, object :
                    ImageLoader.ImageListener {
                    override fun onErrorResponse(error: VolleyError?) {

                    }
                    override fun onResponse(response: ImageLoader.ImageContainer?, isImmediate: Boolean) {

                    }
                })
            }
        }
    }

    private fun setImageDrawable(iv: NetworkImageView, imageUrl: String) {
        if (imageUrl.startsWith("resId://")) {
            val resId = imageUrl.removePrefix("resId://").toInt()
            iv.setDefaultImageResId(resId)
        } else {
            iv.setImageUrl(imageUrl, IntegralApp.getInstance().imageLoader)
        }
    }


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount() = advs.size

    /**
     * The view is inflated without a parent, then added to the container by hand and returned as
     * this page's key.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = AdsSlideItemBinding.inflate(LayoutInflater.from(context))
        setImageDrawable(binding.imageView, advs[position].image)
        container.addView(binding.root)
        return binding.root
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

}
