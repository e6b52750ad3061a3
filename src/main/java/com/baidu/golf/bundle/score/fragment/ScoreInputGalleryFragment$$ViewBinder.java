/*
 * Binds four views from the fragment's layout into its fields and releases them again. bind looks
 * up each id with findRequiredView, so a missing view fails there with the given field
 * description, and it casts each view to the field's type. unbind nulls the same four fields.
 */
package com.baidu.golf.bundle.score.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class ScoreInputGalleryFragment$$ViewBinder<T extends ScoreInputGalleryFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sumText, "field 'mSumText'");
    target.mSumText = finder.castView(view, R.id.sumText, "field 'mSumText'");
    view = finder.findRequiredView(source, R.id.sumContainer, "field 'mSumContainer'");
    // mSumContainer is declared as a plain View, so it is assigned without a cast.
    target.mSumContainer = view;
    view = finder.findRequiredView(source, R.id.pagerContainer, "field 'mPagerContainer'");
    target.mPagerContainer = finder.castView(view, R.id.pagerContainer, "field 'mPagerContainer'");
    view = finder.findRequiredView(source, R.id.gallery, "field 'mGallery'");
    target.mGallery = finder.castView(view, R.id.gallery, "field 'mGallery'");
  }

  @Override
  public void unbind(T target) {
    // unbind clears the same fields that bind set.
    target.mSumText = null;
    target.mSumContainer = null;
    target.mPagerContainer = null;
    target.mGallery = null;
  }
}
