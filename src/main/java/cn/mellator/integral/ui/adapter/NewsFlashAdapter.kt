/*
 * Binds topic items into a numbered list. Each row shows its 1-based position, the "、" separator
 * and then the item's title, or the introduction rendered from HTML when the title is null or
 * blank.
 */
package cn.mellator.integral.ui.adapter

import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.mellator.integral.databinding.ItemNewsFlashBinding
import cn.mellator.integral.model.TopicContentBean
import com.quamedex.api.common.base.BaseBindingQuickAdapter
import com.quamedex.api.common.base.BaseBindingViewHolder

class NewsFlashAdapter :
    BaseBindingQuickAdapter<TopicContentBean, ItemNewsFlashBinding>(){
    override fun convert(
        holder: BaseBindingViewHolder<TopicContentBean, ItemNewsFlashBinding>,
        item: TopicContentBean
    ) {
        if (item.title.isNullOrBlank()){
            // API 24 and above use the overload that takes a mode flag; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= 24){
                // Joining the parsed HTML to a String with + gives plain text, so any styling is
                // lost. For example, the third row with a blank title and introduction "<b>Hi</b>"
                // shows "3、Hi".
                holder.viewBinding.newsContentText.text = (holder.adapterPosition + 1).toString() + "、"+ Html.fromHtml(item.introduction, Html.FROM_HTML_MODE_COMPACT)
            }else{
                holder.viewBinding.newsContentText.text = (holder.adapterPosition + 1).toString() + "、"+ Html.fromHtml(item.introduction)
            }

        }else {
            holder.viewBinding.newsContentText.text = (holder.adapterPosition + 1).toString() + "、"+ item.title
        }

    }

    override fun getViewBinding(
        parent: ViewGroup,
        inflater: LayoutInflater,
        viewType: Int
    ): ItemNewsFlashBinding {
       return ItemNewsFlashBinding.inflate(inflater,parent,false)
    }

}
