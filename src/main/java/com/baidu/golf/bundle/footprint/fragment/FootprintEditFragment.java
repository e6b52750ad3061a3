/*
 * Screen for adding or editing a golf footprint, made of a club, a play date and a gross score.
 * These are shown as three rows in a RecyclerView, and updateUi rebuilds the rows whenever one of
 * them changes. The values come from the launching intent, a nearby-club lookup based on the saved
 * city location, the club picker result, the date popup and typed input. A toolbar save event
 * validates the input and asks the server through beforeAddFootprints about existing records, then
 * either saves directly or shows a dialog whose left button replaces one. Network calls run on the
 * io scheduler and deliver their results on the main thread.
 */
package com.baidu.golf.bundle.footprint.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.Bind;

import com.baidu.golf.R;
import com.baidu.golf.bean.CityLocation;
import com.baidu.golf.bundle.footprint.adapter.FootprintRecyclerAdapter;
import com.baidu.golf.bundle.footprint.bean.BeforeAddParam;
import com.baidu.golf.bundle.footprint.bean.BeforeAddResponse;
import com.baidu.golf.bundle.footprint.bean.FootprintItem;
import com.baidu.golf.bundle.footprint.bean.SaveFootprintParam;
import com.baidu.golf.bundle.footprint.bean.SaveFootprintResponse;
import com.baidu.golf.bundle.footprint.layout.FootprintEditInputLayout;
import com.baidu.golf.bundle.score.bean.ClubsResponse;
import com.baidu.golf.bundle.score.bean.NearbyClubsParam;
import com.baidu.golf.bundle.score.bean.ScoreBeans;
import com.baidu.golf.bundle.score.bean.ScoreItem;
import com.baidu.golf.net.HttpRequestManager;
import com.baidu.golf.net.HttpRequestParam;
import com.baidu.golf.net.HttpResponseData;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.golf.widget.CustomDialog;
import com.baidu.skeleton.BaseGolfFragment;
import com.baidu.skeleton.SkeletonUtils;
import com.baidu.skeleton.core.FrameProp;
import com.baidu.skeleton.event.ToolbarActionEvent;
import com.baidu.skeleton.util.BundleHelper;
import com.baidu.skeleton.util.CommonUtils;
import com.baidu.skeleton.util.IntentHelper;
import com.baidu.skeleton.util.JsonUtils;
import com.baidu.skeleton.util.WidgetUtils;
import com.baidu.skeleton.widget.popup.DateSelectPopupMenu;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.baidu.skeleton.widget.recycler.WrapLinearLayoutManager;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FootprintEditFragment extends BaseGolfFragment {
	@Bind(R.id.recyclerView)
	RecyclerView mRecyclerView;

	private FootprintRecyclerAdapter mRecyclerAdapter;
	/**
	 * Play date in epoch milliseconds. It starts as the current time and is formatted with
	 * footprint_date_format both for display and for requests.
	 */
	private long mCurrentDate;
	/**
	 * Latest gross score text from the input row. It stays null until something is typed, or
	 * becomes null when the listener receives null, and checkInputData rejects it while empty.
	 */
	private String mGrossScore;
	/**
	 * Id from the launching intent. When it is non-empty, taps on the club and date rows are
	 * ignored and a direct save sends it as the update id.
	 */
	private String mServerId;

	/**
	 * Selected club; only its title is read here. It is null until set from the intent, the nearby
	 * lookup or the picker.
	 */
	private ScoreBeans.ClubBean mClub;
	/**
	 * Row from the last before-add response that carries an FF_ID; the dialog's left button
	 * replaces that record.
	 */
	private IRecyclerItem itemTemp;
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Rapid repeated taps are dropped.
			if (!WidgetUtils.isFastClick()) {
				Object tag = v.getTag();
				// Only rows whose view tag is an IRecyclerItem carry the item type needed to route
				// the click.
				if (tag == null || !(tag instanceof IRecyclerItem)) {
					return;
				}

				IRecyclerItem item = (IRecyclerItem) tag;
				int itemType = item
						.getInt(FootprintItem.FootprintField.FF_ITEM_TYPE
								.name());
				onItemClick(v, itemType);
			}
		}
	};

	private FootprintEditInputLayout.OnEditInputListener mOnEditInputListener = new FootprintEditInputLayout.OnEditInputListener() {
		@Override
		public void onTextChanged(View inputView, CharSequence s) {
			mGrossScore = s != null ? s.toString() : null;
			LogUtils.d("mGrossScore=" + mGrossScore);
		}
	};

	private DateSelectPopupMenu.OnDateSelectListener mOnDateSelectListener = new DateSelectPopupMenu.OnDateSelectListener() {
		@Override
		public void onDateChanged(long date) {
			// Picking the same date again skips rebuilding the rows.
			if (date != mCurrentDate) {
				mCurrentDate = date;
				updateUi();
			}
		}
	};
	/**
	 * Callbacks of the dialog opened by showClubPopupMenu. The right button only logs, so nothing
	 * is saved, while the left button saves over itemTemp's record with replace flag "1".
	 */
	CustomDialog.onClickListerner onClickListerner = new CustomDialog.onClickListerner() {

		@Override
		public void onClickRight() {
			LogUtils.d("onClickRight");
		}

		@Override
		public void onClickLeft() {
			// itemTemp is still null when no returned row had an id, and then the left button does
			// nothing.
			if(itemTemp!=null) {
				String updateId  = itemTemp.getString(FootprintItem.FootprintField.FF_ID.name());
				doSaveFootprint(updateId, "1");
			}
		}
	};

	@Override
	protected int defaultLayoutId() {
		return R.layout.fragment_footprint_edit;
	}

	@Override
	public void onBuildContent() {
		super.onBuildContent();

		// The date is set to now first because parseParams only overrides it when a club title was
		// passed.
		initCurrentDate();
		parseParams();
		// Runs after parseParams so that the first rows already show the passed club and date.
		initRecyclerView();
		// The nearby lookup is only needed when the intent gave no club title.
		if(mClub == null) {
			getNearbyClubsData();
		}
	}

	/**
	 * Reads the club title, server id and date extras. The date and server id are applied only
	 * when the title is non-empty, and otherwise they are ignored.
	 */
	private void parseParams() {
		IntentHelper helper = IntentHelper.createHelper(getIntent());

		String clubTitle = helper
				.getString("EXTRA_CLUB_TITLE");
		String serverId = helper
				.getString("EXTRA_SERVER_ID");
		long date = helper
				.getLong("EXTRA_DATE",
						System.currentTimeMillis());
		LogUtils.d("clubTitle=" + clubTitle + ",date=" + date);

		if (!TextUtils.isEmpty(clubTitle)) {
			mCurrentDate = date;
			mServerId = serverId;

			mClub = new ScoreBeans.ClubBean();
			mClub.title = clubTitle;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request code 0 is the one onItemClick uses to open the club picker; cancelled results
		// are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				onClubSelectResponse(data);
				break;
			default:
				break;
			}
		}
	}

	private void initCurrentDate() {
		mCurrentDate = System.currentTimeMillis();
	}

	private String getCurrentDate() {
		return CommonUtils
				.longToDate(
						mCurrentDate,
						mContext.getString(R.string.footprint_date_format));
	}

	/**
	 * The click and text listeners are wired into the adapter before the first updateUi, so every
	 * row built afterwards reports back to this fragment.
	 */
	private void initRecyclerView() {
		WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(
				mContext, LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerAdapter = new FootprintRecyclerAdapter(mContext);
		mRecyclerAdapter.setOnClickListener(mOnClickListener);
		mRecyclerAdapter.setOnEditInputListener(mOnEditInputListener);
		mRecyclerView.setAdapter(mRecyclerAdapter);

		updateUi();
	}

	/**
	 * Item type 0 opens the club picker with the current title, and type 1 opens the date popup.
	 * The score row (type 2) is handled by its input listener instead. Nothing happens while
	 * mServerId is set, so an existing record's club and date can't be changed here.
	 */
	private void onItemClick(View v, int itemType) {
		if (TextUtils.isEmpty(mServerId)) {
			switch (itemType) {
			case 0:
				IntentHelper helper = IntentHelper.createHelper();
				helper.putString(
						"EXTRA_CLUB_TITLE",
						mClub != null ? mClub.title : null);
				SkeletonUtils.startFrameActivityForResult(mContext,
						FootprintEditFragment.this,
						SkeletonUtils.RawType.RT_SCORE_CLUB_SELECT, helper.build(),
						0);
				break;
			case 1:
				onActionDateSelect(v);
				break;
			default:
				break;
			}
		}
	}

	private void onActionDateSelect(View v) {
		DateSelectPopupMenu popupMenu = new DateSelectPopupMenu(mContext,
				mCurrentDate);
		popupMenu.setOnDateSelectListener(mOnDateSelectListener);
		popupMenu.showAtLocation(v, Gravity.BOTTOM);
	}

	/**
	 * Returns a prompt for the first missing field, or null when both club and gross score are
	 * set. The club is checked first, so with both missing only the club prompt is shown.
	 */
	private String checkInputData() {
		String message = null;
		if (mClub == null) {
			message = mContext.getString(R.string.score_select_please)
					+ mContext
							.getString(R.string.score_club_title);
		} else if (TextUtils.isEmpty(mGrossScore)) {
			message = mContext.getString(R.string.general_input_please)
					+ mContext
							.getString(R.string.footprint_gross_score_title);
		}

		return message;
	}
	/**
	 * Looks up clubs near the saved city location and takes the first one. Nothing is requested
	 * without a valid location, and errors are only logged.
	 */
	public void getNearbyClubsData() {
		CityLocation loc = SharePreferencesUtils.getInstance(mContext.getApplicationContext()).getCityLocation();
		if(loc != null && loc.isValid()) {
			String input = HttpRequestParam
					.toJson(new NearbyClubsParam("",
							loc.cityId, loc.pointX, loc.pointY));
			LogUtils.d("param=" + input);
			Observable
					.just(input)
					.flatMap(buildNearbyFlatFun1())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(buildNearbySubscriber());
		}
	}
	private Func1<String, Observable<ClubsResponse>> buildNearbyFlatFun1() {
		return new Func1<String, Observable<ClubsResponse>>() {
			@Override
			public Observable<ClubsResponse> call(String input) {
				return HttpRequestManager.getGolfService().getNearbyClubs(input);
			}
		};
	}

	private Subscriber<ClubsResponse> buildNearbySubscriber() {
		return new Subscriber<ClubsResponse>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable arg0) {
				LogUtils.d("arg0=" + arg0);
			}

			@Override
			public void onNext(ClubsResponse arg0) {
				LogUtils.d("arg0=" + arg0);
				updateClubInfo(arg0);
			}
		};
	}
	/**
	 * Ignores null or unsuccessful responses. getFirstClub may still return null, which the bean
	 * overload skips.
	 */
	private void updateClubInfo(ClubsResponse response) {
		if (response != null && HttpResponseData.isSuccessResonse(response)) {
			ScoreBeans.ClubBean club = response.getFirstClub();
			updateClubInfo(club);
		}
	}
	/**
	 * Replaces mClub and rebuilds the rows only when there was no club or the title differs. A
	 * result with the same title therefore keeps the current bean.
	 */
	private void updateClubInfo(ScoreBeans.ClubBean bean) {
		if (bean != null) {
			boolean changed = false;
			if (this.mClub == null) {
				changed = true;
			} else if (!CommonUtils.stringCompare(bean.title, this.mClub.title)) {
				changed = true;
			}

			if (changed) {
				this.mClub = bean;
				updateUi();
			}
		}
	}
	private SaveFootprintParam buildSaveFootprintParam(String updateId) {
		return buildSaveFootprintParam(updateId, "0");
	}
	/**
	 * The club title and formatted date are read at call time, so any change to mClub or
	 * mCurrentDate made before the save is included.
	 */
	private SaveFootprintParam buildSaveFootprintParam(String updateId,String replace) {
		String clubName = mClub != null ? mClub.title : null;
		String playDate = getCurrentDate();

		return new SaveFootprintParam(clubName, playDate, mGrossScore,
				updateId, replace);
	}

	private Func1<String, Observable<SaveFootprintResponse>> buildSaveFootprintFlatFun1() {
		return new Func1<String, Observable<SaveFootprintResponse>>() {
			@Override
			public Observable<SaveFootprintResponse> call(String input) {
				return HttpRequestManager.getGolfService().doSaveFootprint(
						input);
			}
		};
	}

	/**
	 * onNext shows a success or failure toast based on the response, and onCompleted then finishes
	 * the activity. RxJava does not call onCompleted after onError, so a failed request leaves the
	 * screen open with a failure toast.
	 */
	private Subscriber<SaveFootprintResponse> buildSaveFootprintSubscriber() {
		return new Subscriber<SaveFootprintResponse>() {
			@Override
			public void onCompleted() {
				finishActivity();
			}

			@Override
			public void onError(Throwable arg0) {
				LogUtils.d("arg0=" + arg0);
				WidgetUtils
						.showToast(
								mContext,
								R.string.footprint_add_failed);
			}

			@Override
			public void onNext(SaveFootprintResponse arg0) {
				LogUtils.d("arg0=" + arg0);
				if (HttpResponseData.isSuccessResonse(arg0)) {
					WidgetUtils
							.showToast(
									mContext,
									R.string.footprint_add_succeed);
				} else {
					WidgetUtils
							.showToast(
									mContext,
									R.string.footprint_add_failed);
				}
			}
		};
	}

	/**
	 * Builds one row, where FF_ITEM_TYPE drives click routing and FF_TITLE and FF_TEXT drive
	 * display. Type 0 shows the club title or, with no club, the select prompt joined to the club
	 * title string, and type 1 shows the formatted date. Type 2 shows the typed score plus an
	 * FF_INPUT_HINT made of the input prompt and the score title. Any other type leaves title and
	 * text null.
	 */
	private ScoreItem buildItem(int spanSizeLevel, int itemType) {
		String text = null;
		ScoreItem item = new ScoreItem(spanSizeLevel);
		item.setInt(FootprintItem.FootprintField.FF_ITEM_TYPE.name(),
				itemType);

		String tip1 = mContext.getString(R.string.score_select_please);
		String tip2 = mContext.getString(R.string.general_input_please);

		String title = null;
		switch (itemType) {
		case 0:
			title = mContext.getString(R.string.score_club_title);
			text = mClub != null ? mClub.title : tip1 + title;
			break;
		case 1:
			title = mContext.getString(R.string.footprint_date_title);
			text = getCurrentDate();
			break;
		case 2:
			title = mContext
					.getString(R.string.footprint_gross_score_title);
			text = mGrossScore;

			String inputHint = tip2 + title;
			item.setString(
					FootprintItem.FootprintField.FF_INPUT_HINT.name(),
					inputHint);
			break;
		default:
			break;
		}
		item.setString(
				FootprintItem.FootprintField.FF_TITLE.name(), title);
		item.setString(
				FootprintItem.FootprintField.FF_TEXT.name(), text);

		return item;
	}

	/**
	 * Rebuilds all three rows from the current state and replaces the adapter's list; rows 0 and 1
	 * use span level 6 and row 2 uses 7. Before initRecyclerView the adapter is null, so the call
	 * does nothing.
	 */
	private void updateUi() {
		if (mRecyclerAdapter != null) {
			List<IRecyclerItem> list = new ArrayList<IRecyclerItem>();
			list.add(buildItem(6, 0));
			list.add(buildItem(6, 1));
			list.add(buildItem(7, 2));

			mRecyclerAdapter.replaceDataList(list, true);
		}
	}
	/**
	 * Parses the picker's EXTRA_CLUB_DATA JSON into a ClubBean and applies it through
	 * updateClubInfo.
	 */
	public void onClubSelectResponse(Intent data) {
		if (data != null) {
			String json = data
					.getStringExtra("EXTRA_CLUB_DATA");
			ScoreBeans.ClubBean bean = JsonUtils.fromJson(
					ScoreBeans.ClubBean.class, json);
			updateClubInfo(bean);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here and unregistering in onDestroy bounds the period in which toolbar
		// events reach onEvent.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEvent(ToolbarActionEvent event) {
		BundleHelper helper = BundleHelper
				.createHelper(event.getBundle());
		int actionId = helper.getInt(
				FrameProp.FramePropType.actionId.name(), 0);
		LogUtils.d("actionId=" + actionId);

		switch (actionId) {
		case R.id.id_toolbar_save:
			onActionSave();
			break;
		default:
			break;
		}
	}

	private void onActionSave() {
		hideKeyboard();
		String tip = checkInputData();
		if (!TextUtils.isEmpty(tip)) {
			WidgetUtils.showToast(mContext, tip);
		} else {
			// Valid input goes through the server check before any save.
			doBeforeAdd();
		}
	}

	/**
	 * 执行球迹添加
	 */
	private void doSaveFootprint(String updateId) {
		// A known id replaces that record ("1"), as SaveFootprintParam does; none is a plain save.
		doSaveFootprint(updateId, TextUtils.isEmpty(updateId) ? "0" : "1");
	}

	/**
	 * 执行球迹添加
	 */
	private void doSaveFootprint(String updateId,String replace) {
		// The params are serialized on the calling thread; only the request itself runs on io.
		String input = HttpRequestParam.toJson(buildSaveFootprintParam(updateId,replace));
		LogUtils.d("param=" + input);
		Observable.just(input).flatMap(buildSaveFootprintFlatFun1())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(buildSaveFootprintSubscriber());
	}

	/**
	 * Sends the club title and formatted date to beforeAddFootprints, and the subscriber then
	 * chooses between the replace dialog and a direct save.
	 */
	private void doBeforeAdd() {
		String clubName = mClub != null ? mClub.title : null;
		String playDate = getCurrentDate();
		String input = HttpRequestParam
						.toJson(new BeforeAddParam(clubName, playDate));
		LogUtils.d("param=" + input);
		Observable
				.just(input)
				.flatMap(buildBeforeAddFlatFun1())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(buildBeforeAddSubscriber());
	}



	private Func1<String, Observable<BeforeAddResponse>> buildBeforeAddFlatFun1() {
		return new Func1<String, Observable<BeforeAddResponse>>() {
			@Override
			public Observable<BeforeAddResponse> call(String input) {
				return HttpRequestManager.getGolfService().beforeAddFootprints(
						input);
			}
		};
	}

	private Subscriber<BeforeAddResponse> buildBeforeAddSubscriber() {
		return new Subscriber<BeforeAddResponse>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable arg0) {
				LogUtils.d("arg0=" + arg0);
				WidgetUtils
						.showToast(
								mContext,
								R.string.footprint_add_failed);
			}

			@Override
			public void onNext(BeforeAddResponse arg0) {
				LogUtils.d("arg0=" + arg0);
				// After a successful check, a null list from transformToList means an immediate
				// save with mServerId; otherwise the dialog decides.
				if (HttpResponseData.isSuccessResonse(arg0)) {
							if(!showClubPopupMenu(arg0)) {
								doSaveFootprint(mServerId);
							}

				} else {
					WidgetUtils
							.showToast(
									mContext,
									R.string.footprint_add_failed);
				}
			}
		};
	}


	/**
	 * Returns true once a dialog is shown, which happens for any non-null list, even an empty one.
	 * A null list or an exception returns false, so the caller saves directly.
	 */
	private boolean showClubPopupMenu(BeforeAddResponse response) {
		try {
			List<IRecyclerItem> list = null;
			if (response != null) {
				list = response.transformToList(mContext);
			}
			if (list == null) {
				return false;
			}

			for (int i = 0; i < list.size(); i++) {
				IRecyclerItem item = list.get(i);
				// The last footprint row is kept for the replace; the trailing "save as new" row
				// (also type 3) has no FF_ID.
				if (3 == item.getType() && !TextUtils.isEmpty(item.getString(FootprintItem.FootprintField.FF_ID.name()))) {
					itemTemp = item;
				}
			}

			CustomDialog customDialog = new CustomDialog(mContext,
					R.style.dialog_fragment, onClickListerner);
			customDialog.setTitle(mContext.getString(R.string.score_record_confirm));
			customDialog.setLeftTitle(mContext.getString(R.string.score_record_replace));
			customDialog.show();
			return true;
		} catch (Exception e) {
			LogUtils.e("e=" + e);
			return false;
		}
	}
	/**
	 * Hides the soft keyboard for the window of the fragment's root view when the input method is
	 * active.
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(mFragmentView.getWindowToken(), 0);

		}
	}
}
