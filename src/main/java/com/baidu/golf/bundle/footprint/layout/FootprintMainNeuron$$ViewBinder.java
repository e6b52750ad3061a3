/*
 * Fills the eight bound view fields of a FootprintMainNeuron from a layout, and nulls them again
 * on unbind. bind asks the finder for each id in the source; the quoted text is the description
 * the finder reports when a required view is absent. The panel, map, list and summary views are
 * cast to their declared types. unbind clears the same eight fields, so the target stops holding
 * the views after bind.
 */
package com.baidu.golf.bundle.footprint.layout;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.mapapi.map.MapView;
import com.baidu.skeleton.widget.slidinguppanel.SlidingUpPanelLayout;

import library.PullToRefreshRecyclerView;

public class FootprintMainNeuron$$ViewBinder<T extends FootprintMainNeuron> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.slidingUpPanel, "field 'mSlidingUpPanel'");
    target.mSlidingUpPanel = finder.castView(view, R.id.slidingUpPanel, "field 'mSlidingUpPanel'");
    view = finder.findRequiredView(source, R.id.mapView, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.mapView, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.pullToRefresh, "field 'mPullToRefresh'");
    target.mPullToRefresh = finder.castView(view, R.id.pullToRefresh, "field 'mPullToRefresh'");
    view = finder.findRequiredView(source, R.id.summaryLayout, "field 'mSummaryLayout'");
    target.mSummaryLayout = finder.castView(view, R.id.summaryLayout, "field 'mSummaryLayout'");
    view = finder.findRequiredView(source, R.id.actionSwitcher, "field 'mActionSwitcher'");
    // The four action fields are declared as plain View, so no cast is needed.
    target.mActionSwitcher = view;
    view = finder.findRequiredView(source, R.id.actionAddFootprint, "field 'mActionAddFootprint'");
    target.mActionAddFootprint = view;
    view = finder.findRequiredView(source, R.id.actionAddScore, "field 'mActionAddScore'");
    target.mActionAddScore = view;
    view = finder.findRequiredView(source, R.id.actionCollapse, "field 'mActionCollapse'");
    target.mActionCollapse = view;
  }

  @Override
  public void unbind(T target) {
    target.mSlidingUpPanel = null;
    target.mMapView = null;
    target.mPullToRefresh = null;
    target.mSummaryLayout = null;
    target.mActionSwitcher = null;
    target.mActionAddFootprint = null;
    target.mActionAddScore = null;
    target.mActionCollapse = null;
  }
}
