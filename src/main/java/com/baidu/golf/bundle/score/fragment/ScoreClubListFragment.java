/*
 * A list screen for choosing a golf club, in one of three modes: nearby, frequent or keyword
 * search. The mode comes from frame properties and the keyword and title from the intent, and both
 * are read before the list is set up, because the first load depends on them. getClubsData builds
 * the request for the mode, runs it on an IO thread and handles the reply on the main thread
 * through a fresh subscriber, which fills the pull-to-refresh list through updateUi. Tapping a
 * club returns it as JSON to the caller through finishByResult. When no valid stored location
 * exists in nearby mode, a dialog offers to open location settings.
 */
package com.baidu.golf.bundle.score.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.baidu.golf.R;
import com.baidu.golf.bean.CityLocation;
import com.baidu.golf.bundle.score.adapter.ScoreRecyclerAdapter;
import com.baidu.golf.bundle.score.bean.ClubsResponse;
import com.baidu.golf.bundle.score.bean.FrequentClubsParam;
import com.baidu.golf.bundle.score.bean.NearbyClubsParam;
import com.baidu.golf.bundle.score.bean.ScoreBeans;
import com.baidu.golf.bundle.score.bean.ScoreItem;
import com.baidu.golf.bundle.score.bean.SearchClubsParam;
import com.baidu.golf.net.HttpRequestManager;
import com.baidu.golf.net.HttpRequestParam;
import com.baidu.golf.net.HttpResponseData;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.golf.widget.CustomDialog;
import com.baidu.mobstat.StatService;
import com.baidu.skeleton.BaseGolfFragment;
import com.baidu.skeleton.event.ToolbarActionEvent;
import com.baidu.skeleton.neuron.INeuronAction;
import com.baidu.skeleton.neuron.NeuronPullToRefresh;
import com.baidu.skeleton.neuron.NeuronView;
import com.baidu.skeleton.util.IntentHelper;
import com.baidu.skeleton.util.JsonUtils;
import com.baidu.skeleton.util.NetworkUtils;
import com.baidu.skeleton.util.WidgetUtils;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshRecyclerView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 球场查询列表页
 */
public class ScoreClubListFragment extends BaseGolfFragment {
	/**
	 * Frame property key read in parseParams. A missing property leaves the nearby mode.
	 */
	public static final String LIST_TYPE = "listType";
	/** 0 附近球场. */
	public static final int LIST_TYPE_NEARBY = 0;
	/** 1 常去球场. */
	public static final int LIST_TYPE_FREQUENT = 1;
	/** 2 搜索球场. */
	public static final int LIST_TYPE_SEARCH = 2;
	private int mListType = LIST_TYPE_NEARBY;
	/**
	 * Search keyword from EXTRA_KEYWORD. Search mode sends no request while it is empty.
	 */
	private String mKeyword;
	/**
	 * Title from EXTRA_CLUB_TITLE, passed to transformToList when the reply is turned into list
	 * items.
	 */
	private String mClubTitle;

	@Bind(R.id.openGpsHint)
	TextView mOpenGpsHint;
	@Bind(R.id.pullToRefresh)
	PullToRefreshRecyclerView mPullToRefresh;
	private NeuronPullToRefresh mNeuronPullToRefresh;

	private CustomDialog mConfirmDialog;
	/**
	 * The left button, labelled confirm in initDialog, opens the system location settings. The
	 * right button, labelled cancel, does nothing here.
	 */
	CustomDialog.onClickListerner mOnConfirmClickListener = new CustomDialog.onClickListerner() {

		@Override
		public void onClickRight() {
		}

		@Override
		public void onClickLeft() {
			try {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// NEW_TASK is set on the intent before it is started from the fragment.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				LogUtils.e("e=" + e);
			}
		}
	};

	/**
	 * Action type 0 reloads the list for the current mode, other types are ignored, and null is
	 * returned in every case.
	 */
	private INeuronAction<PullToRefreshRecyclerView> mNeuronAction = new INeuronAction<PullToRefreshRecyclerView>() {

		@Override
		public <P, V> V onAction(NeuronView<PullToRefreshRecyclerView> view, int type,
				P param) {
			switch (type) {
			case 0:
				getClubsData();
				break;
			default:
				break;
			}
			return null;
		}
	};

	@Override
	protected int defaultLayoutId() {
		return R.layout.fragment_score_club_select;
	}

	@Override
	public void onBuildContent() {
		super.onBuildContent();
		// The order matters: parseParams sets mListType and the keyword, initDialog creates
		// mConfirmDialog, and only then does initPullToRefresh run the first getClubsData, which
		// reads the mode and may show that dialog.
		parseParams();
		initDialog();
		initPullToRefresh();
	}

	private void initDialog() {
		mConfirmDialog = new CustomDialog(mContext,
				R.style.dialog_fragment,mOnConfirmClickListener);
		mConfirmDialog.setTitle(mContext.getString(R.string.score_open_gps_please));
		mConfirmDialog.setLeftTitle(mContext.getString(
				R.string.button_confirm));
		mConfirmDialog.setRightTitle(mContext.getString(
				R.string.button_cancel));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = super.onCreateView(inflater, container,
				savedInstanceState);
		// Records a statistics event for the nearby or frequent mode, using mListType as it stands
		// once super.onCreateView returns. Search mode records none.
		switch (mListType) {
		case LIST_TYPE_NEARBY:
			StatService.onEvent(mContext, "200072", "200072");
			break;
		case LIST_TYPE_FREQUENT:
			StatService.onEvent(mContext, "200075", "200075");
			break;
		default:
			break;
		}
		return contentView;
	}

	private void parseParams() {
		if (mFrameProp != null) {
			mListType = mFrameProp.getIntProp(LIST_TYPE, LIST_TYPE_NEARBY);
		}
		Intent intent = getIntent();
		if (intent != null) {
			IntentHelper intentHelper = IntentHelper
					.createHelper(intent);
			mKeyword = intentHelper.getString("EXTRA_KEYWORD");
			mClubTitle = intentHelper.getString("EXTRA_CLUB_TITLE");
		}
		LogUtils.d("mListType=" + mListType +",mKeyword="+mKeyword+",mClubTitle="+mClubTitle);
	}

	private void initPullToRefresh() {
		ScoreRecyclerAdapter adapter = new ScoreRecyclerAdapter(
				mContext);
		adapter.setOnClickListener(mOnClickListener);
		mNeuronPullToRefresh = new NeuronPullToRefresh(mContext,
				mPullToRefresh, adapter);
		mNeuronPullToRefresh.setNeuronAction(mNeuronAction);
		mNeuronPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The first load is started right after the widget is set up, not by a pull gesture.
		mNeuronPullToRefresh.doInit(null);
		getClubsData();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			// Items of type 1 or 14 count as clubs. Type 14 matches the type that updateUi passes
			// to transformToList.
			if (tag != null && tag instanceof IRecyclerItem) {
				IRecyclerItem item = (IRecyclerItem) tag;
				int type = item.getType();
				switch (type) {
				case 1:
				case 14:
					onClubClick(item);
					break;
				default:
					break;
				}
			}
		}
	};

	private void onRefresh(IRecyclerItem item) {
		getClubsData();
	}

	private void onClubClick(IRecyclerItem item) {
		if (item != null) {
			// The item's index is sent as the statistics value. The event id depends on the mode,
			// and search mode sends none.
			int index = item.getInt(ScoreItem.ScoreField.SF_INDEX.name());
			switch (mListType) {
			case LIST_TYPE_NEARBY:
				StatService.onEvent(mContext, "200073", String.valueOf(index));
				break;
			case LIST_TYPE_FREQUENT:
				StatService.onEvent(mContext, "200076", String.valueOf(index));
				break;
			default:
				break;
			}
			Object tag = item.getTag();
			// The statistics event is recorded even when the tag is not a club bean, but then no
			// result is returned.
			if (tag != null && tag instanceof ScoreBeans.ClubBean) {
				ScoreBeans.ClubBean club = (ScoreBeans.ClubBean)tag;
				String clubData = JsonUtils.toJson(ScoreBeans.ClubBean.class, club);
				IntentHelper helper = new IntentHelper();
				helper.putString("EXTRA_CLUB_DATA", clubData);
				finishByResult(Activity.RESULT_OK, helper.build());
			}
		}
	}

	/**
	 * Exactly one request runs per call, chosen by mListType. Only the nearby mode shows the
	 * loading dialog, and each subscriber hides it when its request ends.
	 */
	public void getClubsData() {
		String param = null;
		if (mListType == LIST_TYPE_NEARBY) {
			showLoadingDialog();
			SharePreferencesUtils spUtils = SharePreferencesUtils
					.getInstance(mContext.getApplicationContext());
			CityLocation cityLocation = spUtils.getCityLocation();
			// Worked case: a stored location that is present but invalid still supplies its
			// cityId, while pointX and pointY are sent as empty strings. With no location at all,
			// all three are empty.
			boolean locationValid = cityLocation != null
					&& cityLocation.isValid();
			// 条件，currentPage、cityId、pointX、pointY
			param = HttpRequestParam.toJson(new NearbyClubsParam(
					"",
					cityLocation != null ? cityLocation.cityId : "",
					locationValid ? cityLocation.pointX : "",
					locationValid ? cityLocation.pointY : ""));
			LogUtils.d("param=" + param);
			Observable.just(param)
					.flatMap(buildNearbyFlatFun1())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(buildSubscriber());
			// The request above is already on its way. The prompt only tells the user why the
			// results may lack location: the dialog when GPS is off, a toast when GPS is on but
			// locating failed.
			if (!locationValid) {
				boolean isGpsOpen = NetworkUtils.isGpsOpen(mContext);
				if (!isGpsOpen) {
					mConfirmDialog.show();
				} else {
					WidgetUtils.showToast(mContext,
							R.string.score_gps_locate_failed);
				}
			}
		} else if (mListType == LIST_TYPE_FREQUENT) {
			param = HttpRequestParam.toJson(new FrequentClubsParam());
			LogUtils.d("param=" + param);
			Observable.just(param)
					.flatMap(buildFrequentFlatFun1())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(buildSubscriber());
		} else if (mListType == LIST_TYPE_SEARCH) {
			// Search sends nothing for an empty keyword, so the list and any refresh state stay as
			// they were.
			if (!TextUtils.isEmpty(mKeyword)) {
				String pointX = null;
				String pointY = null;
				SharePreferencesUtils spUtils = SharePreferencesUtils
						.getInstance(mContext.getApplicationContext());
				CityLocation cityLocation = spUtils.getCityLocation();
				boolean locationValid = cityLocation != null
						&& cityLocation.isValid();
				// Unlike nearby mode, search passes null coordinates rather than empty strings
				// when the location is invalid.
				if (locationValid) {
					pointX = cityLocation.pointX;
					pointY = cityLocation.pointY;
				}
				param = HttpRequestParam.toJson(new SearchClubsParam(
						mKeyword, pointX, pointY));
				LogUtils.d("param=" + param);
				Observable.just(param)
						.flatMap(buildSearchFlatFun1())
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(buildSubscriber());
			}
		}

	}

	/**
	 * Each builder maps the JSON parameter string to the matching service call. Because it runs
	 * inside flatMap after subscribeOn, the call is made on the IO scheduler.
	 */
	private Func1<String, Observable<ClubsResponse>> buildSearchFlatFun1() {
		return new Func1<String, Observable<ClubsResponse>>() {

			@Override
			public Observable<ClubsResponse> call(String param) {
				return HttpRequestManager.getGolfService()
						.getSearchClubs(param);
			}
		};
	}

	private Func1<String, Observable<ClubsResponse>> buildNearbyFlatFun1() {
		return new Func1<String, Observable<ClubsResponse>>() {

			@Override
			public Observable<ClubsResponse> call(String param) {
				return HttpRequestManager.getGolfService()
						.getNearbyClubs(param);
			}
		};
	}

	private Func1<String, Observable<ClubsResponse>> buildFrequentFlatFun1() {
		return new Func1<String, Observable<ClubsResponse>>() {

			@Override
			public Observable<ClubsResponse> call(String param) {
				return HttpRequestManager.getGolfService().getFrequentClubs(
						param);
			}
		};
	}

	/**
	 * A new subscriber is built for each request. onNext and onError both end the refresh
	 * animation and update the list. onCompleted and onError both hide the loading dialog.
	 */
	private Subscriber<ClubsResponse> buildSubscriber() {
		return new Subscriber<ClubsResponse>() {

			@Override
			public void onCompleted() {
				hideLoadingDialog();
			}

			@Override
			public void onError(Throwable arg0) {
				LogUtils.d("arg0=" + arg0);
				mNeuronPullToRefresh.doRefreshComplete(false);
				// Passes null so updateUi takes the unsuccessful-response path and shows the
				// failed state.
				updateUi(null);
				hideLoadingDialog();
			}

			@Override
			public void onNext(ClubsResponse response) {
				LogUtils.d("arg0=" + response);
				mNeuronPullToRefresh.doRefreshComplete(false);
				updateUi(response);
			}
		};
	}

	/**
	 * Does nothing until initPullToRefresh has created the widget wrapper. On success the items
	 * replace the list data. Otherwise only the adapter status changes, and the adapter is
	 * notified in both cases.
	 */
	private void updateUi(ClubsResponse response) {
		if (mNeuronPullToRefresh != null) {
			LogUtils.d("response=" + response);
			if (HttpResponseData.isSuccessResonse(response)) {
				List<IRecyclerItem> list = response.transformToList(mContext,
						14,mClubTitle);
				mNeuronPullToRefresh.updateData(list, false, false);
				mNeuronPullToRefresh.updateAdapterStatus(true, false);
				// An empty or null frequent list posts a toolbar event carrying
				// id_hide_frequent_tab for whichever component handles the frequent tab.
				if (mListType == LIST_TYPE_FREQUENT && (list == null || list.size() <= 0)) {
					EventBus.getDefault().post(ToolbarActionEvent.createToolbarActionEvent(mContext,
							Menu.NONE, R.id.id_hide_frequent_tab));
				}
			} else {
				mNeuronPullToRefresh.updateAdapterStatus(false, false);
			}
			mNeuronPullToRefresh.notifyDataSetChanged();
		}
	}
}
