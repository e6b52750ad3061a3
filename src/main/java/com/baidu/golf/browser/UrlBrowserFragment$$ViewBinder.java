/*
 * Butter Knife binder for UrlBrowserFragment: bind finds the WebView and FastBlankLayout by id in
 * the given source and stores them in the fragment's fields, and unbind nulls both fields.
 */
package com.baidu.golf.browser;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.skeleton.widget.adapter.FastBlankLayout;

//Generated code from Butter Knife. Do not modify!
public class UrlBrowserFragment$$ViewBinder<T extends UrlBrowserFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this field description when the id is absent, so the layout must
    // contain both ids.
    view = finder.findRequiredView(source, R.id.wv, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.wv, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.blankView, "field 'mBlankLayout'");
    target.mBlankLayout = finder.castView(view, R.id.blankView, "field 'mBlankLayout'");
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
    target.mBlankLayout = null;
  }
}
