/*
 * Shows a score card's details in a pull-to-refresh list, loading them from a locally stored score
 * when a positive local id was passed in, or from the server when a server id was passed in.
 * onBuildContent reads the intent extras, builds the handicap dialog, then wires the list and
 * starts the first load; each pull-down repeats that load. Both load paths feed one subscriber,
 * which ends the refresh, fills the list through updateUi and caches the club, date and share URL.
 * Toolbar share and edit events, received over EventBus between onCreate and onDestroy, act on
 * those cached values.
 */
package com.baidu.golf.bundle.score.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.baidu.golf.R;
import com.baidu.golf.activity.ShareNewDialogActivity;
import com.baidu.golf.browser.UrlBrowserUtils;
import com.baidu.golf.bundle.score.adapter.ScoreRecyclerAdapter;
import com.baidu.golf.bundle.score.bean.CardDetailParam;
import com.baidu.golf.bundle.score.bean.CardDetailResponse;
import com.baidu.golf.bundle.score.bean.ScoreBeans;
import com.baidu.golf.bundle.score.bean.ScoreEntity;
import com.baidu.golf.bundle.score.bean.ScoreItem;
import com.baidu.golf.bundle.score.service.ScoreUploadHelper;
import com.baidu.golf.net.HttpRequestManager;
import com.baidu.golf.net.HttpRequestParam;
import com.baidu.golf.net.HttpResponseData;
import com.baidu.golf.widget.CustomDialog;
import com.baidu.mobstat.StatService;
import com.baidu.skeleton.BaseGolfFragment;
import com.baidu.skeleton.SkeletonUtils;
import com.baidu.skeleton.core.FrameProp;
import com.baidu.skeleton.event.ToolbarActionEvent;
import com.baidu.skeleton.event.ToolbarChangedEvent;
import com.baidu.skeleton.neuron.INeuronAction;
import com.baidu.skeleton.neuron.NeuronPullToRefresh;
import com.baidu.skeleton.neuron.NeuronView;
import com.baidu.skeleton.util.BundleHelper;
import com.baidu.skeleton.util.CommonUtils;
import com.baidu.skeleton.util.IntentHelper;
import com.baidu.skeleton.util.JsonUtils;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshRecyclerView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * <pre>
 *     FileName: ScoreCardDetailFragment.java
 *     Description: 分数卡详情
 * </pre>
 */
public class ScoreCardDetailFragment extends BaseGolfFragment {
	/**
	 * Injected by the generated ViewBinder, so it is null before binding and after unbind.
	 */
	@Bind(R.id.pullToRefresh)
	PullToRefreshRecyclerView mPullToRefresh;

	/**
	 * A positive mLocalId takes precedence over mServerId, both when loading and when editing.
	 */
	private int mLocalId;
	private String mServerId;

	/**
	 * Built in initDialog during onBuildContent and shown when a comment item is clicked.
	 */
	private CustomDialog mHandicapDialog;

	/**
	 * Holds the string resource id of the caller's title; updateUi compares it to decide whether
	 * to append an extra list item.
	 */
	private int mFrom;

	/**
	 * These four fields stay unset until a response carrying data is handled; a failed reload
	 * leaves the earlier values in place.
	 */
	private String mShareUrl;
	private String mClub;
	private String mDate;
	private long mDateTs;

	private NeuronPullToRefresh mNeuronPullToRefresh;

	@Override
	protected int defaultLayoutId() {
		return R.layout.fragment_score_card_detail;
	}

	@Override
	public void onBuildContent() {
		super.onBuildContent();

		// This must run before initPullToRefresh, because the first load reads mLocalId and
		// mServerId.
		parseParams();

		initDialog();

		initPullToRefresh();
	}

	/**
	 * 初始化对话框
	 */
	private void initDialog() {
		mHandicapDialog = new CustomDialog(mContext, R.style.dialog_fragment, null);
		mHandicapDialog.setTitle(mContext.getString(R.string.score_handicap_comment));
		mHandicapDialog.hideButton();
	}

	/**
	 * 解析参数
	 */
	private void parseParams() {
		Intent intent = getIntent();
		if (intent != null) {
			IntentHelper helper = IntentHelper.createHelper(intent);
			mLocalId = helper.getInt("EXTRA_LOCAL_ID", 0);
			mFrom = helper.getInt("EXTRA_FROM", 0);
			mServerId = helper.getString("EXTRA_SERVER_ID");
		}
		LogUtils.d("mLocalId=" + mLocalId + ",mFrom=" + mFrom + ",mServerId=" + mServerId);

		// A later toolbar change with both flags false is posted by updateUi whenever no share URL
		// has been cached.
		EventBus.getDefault().post(ToolbarChangedEvent.createToolbarChangedBundle(mContext, true, false));
	}

	/**
	 * 初始化下拉刷新
	 */
	private void initPullToRefresh() {
		ScoreRecyclerAdapter adapter = new ScoreRecyclerAdapter(mContext);
		adapter.setOnClickListener(mOnClickListener);
		mNeuronPullToRefresh = new NeuronPullToRefresh(mContext, mPullToRefresh, adapter);
		mNeuronPullToRefresh.setNeuronAction(mNeuronAction);
		// With PULL_FROM_START only pulling down triggers a refresh; there is no load-more from
		// the end.
		mNeuronPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mNeuronPullToRefresh.doInit(null);

		// The first load starts immediately instead of waiting for the user to pull.
		getCradDetailData();// 获取分数卡详细数据
	}

	private INeuronAction<PullToRefreshRecyclerView> mNeuronAction = new INeuronAction<PullToRefreshRecyclerView>() {
		@Override
		public <P, V> V onAction(NeuronView<PullToRefreshRecyclerView> view, int action, P param) {
			// Any other action is ignored, and null is returned for every action.
			switch (action) {
				case 0:// 刷新动作
					onRefresh((IRecyclerItem) param);
					break;
			}
			return null;
		}
	};

	private void onRefresh(IRecyclerItem item) {
		getCradDetailData();// 获取分数卡详细数据
	}

	/**
	 * 获取分数卡详细数据,本地数据和在线数据的获取方式不同
	 */
	public void getCradDetailData() {
		// When neither id is usable, no request is made and the list is left untouched.
		if (mLocalId > 0) {
			//本地分数转换
			showLoadingDialog();
			// The database read and JSON conversion run on the io scheduler, and results are
			// delivered on the main thread so the subscriber can touch views.
			Observable.just(mLocalId).map(buildMapFunc1())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(buildSubscriber());
		} else if (!TextUtils.isEmpty(mServerId)) {
			//在线分数获取
			showLoadingDialog();
			// The server id is wrapped in CardDetailParam and serialised to a JSON string, which
			// flatMap passes on as the request body.
			Observable.just(HttpRequestParam.toJson(new CardDetailParam(mServerId))).flatMap(buildDetailFlatFun1())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(buildSubscriber());
		}
	}

	/**
	 * 获取服务端上的数据
	 *
	 * @return
	 */
	private Func1<String, Observable<CardDetailResponse>> buildDetailFlatFun1() {
		return new Func1<String, Observable<CardDetailResponse>>() {
			@Override
			public Observable<CardDetailResponse> call(String s) {
				return HttpRequestManager.getGolfService().getCardDetail(s);
			}
		};
	}

	/**
	 * 将本地数据转成响应实体
	 *
	 * @return
	 */
	private Func1<Integer, CardDetailResponse> buildMapFunc1() {
		return new Func1<Integer, CardDetailResponse>() {
			@Override
			public CardDetailResponse call(Integer id) {
				// Null is returned for a non-positive id, a missing stored entity or unparsable
				// score data. RxJava 1 forwards that null to onNext.
				CardDetailResponse response = null;
				if (id != null && id > 0) {
					ScoreEntity scoreEntity = ScoreUploadHelper.getScore(mContext, id);
					if (scoreEntity != null) {
						response = new CardDetailResponse();
						response.data = JsonUtils.fromJson(ScoreBeans.HolesData.class, scoreEntity.scoreData);
						if (response.data != null) {
							// A URL inside the stored JSON wins; the entity's own contentUrl is
							// only a fallback.
							if (TextUtils.isEmpty(response.data.contentUrl)) {
								response.data.contentUrl = scoreEntity.contentUrl;
							}
							//预处理分数
							response.data.buildScoring();
						}
					}
				}
				return response;
			}
		};
	}

	/**
	 * 构建订阅者
	 *
	 * @return
	 */
	private Subscriber<CardDetailResponse> buildSubscriber() {
		return new Subscriber<CardDetailResponse>() {
			@Override
			public void onNext(CardDetailResponse response) {
				LogUtils.d("arg0=" + response);
				//刷新完成
				mNeuronPullToRefresh.doRefreshComplete(false);
				updateUi(response);
			}

			@Override
			public void onCompleted() {
				// The loading dialog is hidden here on success and in onError on failure, because
				// RxJava calls onCompleted only after a successful stream.
				hideLoadingDialog();
			}

			@Override
			public void onError(Throwable throwable) {
				LogUtils.d("arg0=" + throwable);
				//刷新完成
				mNeuronPullToRefresh.doRefreshComplete(false);
				updateUi(null);
				hideLoadingDialog();
			}

		};
	}

	/**
	 * 更新界面
	 *
	 * @param response
	 */
	private void updateUi(CardDetailResponse response) {
		if (mNeuronPullToRefresh != null) {
			LogUtils.d("response=" + response);
			if (HttpResponseData.isSuccessResonse(response)) {
				// The boolean tells the conversion whether this card came from the server.
				List<IRecyclerItem> list = response.transformToList(mContext, !TextUtils.isEmpty(mServerId));
				if (list != null) {
					// With the footprint title and a response that has a footprint gross score,
					// nothing is appended. With the score-input title nothing is ever appended.
					// Any other mFrom, including the default 0, always gets item type 13 appended.
					if (mFrom == R.string.footprint_card_list_title) {//足迹
						if (!response.hasFootprintGrossScore()) {
							list.add(new ScoreItem(13));
						}
					} else if (mFrom != R.string.score_input_title) {//分数
						list.add(new ScoreItem(13));
					}
				}
				mNeuronPullToRefresh.updateData(list, false, true);
				// The cached fields are only overwritten when data is present.
				if (response.data != null) {
					mShareUrl = response.data.contentUrl;
					mClub = response.data.club;
					mDate = response.data.date;
					mDateTs = response.data.dateTs;
				}
				mNeuronPullToRefresh.updateAdapterStatus(true, true);
			} else {
				mNeuronPullToRefresh.updateAdapterStatus(false, true);
			}
			// The adapter is refreshed on both the success and the failure branch.
			mNeuronPullToRefresh.notifyDataSetChanged();
		}

		// This check uses the cached URL, so a URL from an earlier successful load suppresses the
		// event.
		if (TextUtils.isEmpty(mShareUrl)) {
			EventBus.getDefault().post(ToolbarChangedEvent.createToolbarChangedBundle(mContext, false, false));
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The id switch and the tag handling below both run for the same click.
			switch (v.getId()) {
				case R.id.actionEdit:
					onActionEdit();
					break;
				case R.id.itemComment:
					mHandicapDialog.show();
					break;
			}

			Object tag = v.getTag();
			// Tag-based navigation applies only to server-loaded cards; a type 6 item opens its
			// content URL in the in-app browser under its title.
			if (!TextUtils.isEmpty(mServerId)) {
				if (tag != null && tag instanceof IRecyclerItem) {
					IRecyclerItem item = (IRecyclerItem) tag;
					switch (item.getType()) {
						case 6: {
							String title = item.getString(ScoreItem.ScoreField.SF_TITLE.name());
							String url = item.getString(ScoreItem.ScoreField.SF_CONTENT_URL.name());
							UrlBrowserUtils.startUrlBrowser(mContext, title, url, true);
							break;
						}
					}
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here is paired with unregister in onDestroy, so toolbar events reach only a
		// live fragment.
		EventBus.getDefault().register(this);
		StatService.onEvent(mContext, "200080", "200080");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEvent(ToolbarActionEvent event) {
		BundleHelper bundleHelper = BundleHelper.createHelper(event.getBundle());
		// A missing action id defaults to 0, which matches no case, so the event is ignored.
		int actionId = bundleHelper.getInt(FrameProp.FramePropType.actionId.name(), 0);
		switch (actionId) {
			case R.id.id_toolbar_share:
				onActionShare();
				break;
			case R.id.id_toolbar_edit:
				onActionEdit();
				break;
		}
	}

	/**
	 * 点击编辑，同样区分本地数据和线上数据
	 */
	private void onActionEdit() {
		if (mLocalId > 0) {
			StatService.onEvent(mContext, "200081", "200081");
			IntentHelper helper = IntentHelper.createHelper();
			helper.putInt("EXTRA_LOCAL_ID", mLocalId);
			SkeletonUtils.startFrameActivity(mContext, SkeletonUtils.RawType.RT_SCORE_INPUT, helper.build());
			// After the editor is launched, this screen is closed.
			finishActivity();
		} else if (!TextUtils.isEmpty(mServerId)) {
			StatService.onEvent(mContext, "200081", "200081");
			IntentHelper helper = IntentHelper.createHelper();
			helper.putString("intent_extra_title", mContext.getString(R.string.footprint_edit_title));
			helper.putString("EXTRA_CLUB_TITLE", mClub);
			helper.putString("EXTRA_SERVER_ID", mServerId);
			// The date comes from the cached mDateTs, which is still 0 if no successful load has
			// happened yet.
			helper.putLong("EXTRA_DATE", CommonUtils.transferFromUnixTimeStamp(mDateTs));
			SkeletonUtils.startFrameActivity(mContext, SkeletonUtils.RawType.RT_FOOTPRINT_EDIT, helper.build());
			finishActivity();
		}
	}

	/**
	 * 点击分享
	 */
	private void onActionShare() {
		// Sharing does nothing until a load has supplied a URL; the share text is formatted with
		// the cached club and date.
		if (!TextUtils.isEmpty(mShareUrl)) {
			StatService.onEvent(mContext, "200082", "200082");
			String title = mContext.getString(R.string.score_detail_share_title);
			String text = mContext.getString(R.string.score_detail_share_content, mClub, mDate);
			ShareNewDialogActivity.startActivity(mContext, R.string.score_card_detail_title, mShareUrl, title, text, null);
		}
	}

}
