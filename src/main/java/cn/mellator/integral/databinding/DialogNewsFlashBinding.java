/*
 * Binds the dialog_news_flash layout: inflate creates the tree and bind resolves the close image
 * and the WebView beneath the RelativeLayout root. Both children are required, and a missing one
 * makes bind throw a NullPointerException naming its id.
 */
package cn.mellator.integral.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.mellator.integral.R;

public final class DialogNewsFlashBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Filled from R.id.iv_news_close, not from an id matching the field name.
   */
  @NonNull
  public final ImageView newsClose;

  @NonNull
  public final WebView webNews;

  public DialogNewsFlashBinding(@NonNull RelativeLayout rootView, @NonNull ImageView newsClose,
      @NonNull WebView webNews) {
    this.rootView = rootView;
    this.newsClose = newsClose;
    this.webNews = webNews;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewsFlashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewsFlashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null; inflating detached keeps the returned
    // view the layout root that bind expects.
    View root = inflater.inflate(R.layout.dialog_news_flash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewsFlashBinding bind(@NonNull View rootView) {
    // Every required child must exist; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.iv_news_close;
      ImageView newsClose = ViewBindings.findChildViewById(rootView, id);
      if (newsClose == null) {
        break missingId;
      }

      id = R.id.web_news;
      WebView webNews = ViewBindings.findChildViewById(rootView, id);
      if (webNews == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws ClassCastException.
      return new DialogNewsFlashBinding((RelativeLayout) rootView, newsClose, webNews);
    }
    // For example, if iv_news_close exists but web_news does not, id is R.id.web_news at this
    // point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
