/*
 * Lists locally saved draft videos in a grid and lets the user select and delete them. setData
 * wires the listeners and calls loadData, which builds DraftVideoInfo entries on a background
 * thread from VideoUtils.getDraftDir and passes them to the adapter on the UI thread. The edit
 * checkbox shows or hides the bottom selection bar. In edit mode a tap on an item toggles its
 * selection; otherwise the tap opens the portrait player. Selection is kept in each item's
 * isChecked flag inside the adapter's listData, and setCountText recounts those flags to keep the
 * select-all box and the delete button in step. The delete dialog's left button removes the
 * checked files, rescans the draft folder and leaves edit mode.
 */
package com.baidu.golf.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.golf.BaseActivity;
import com.baidu.golf.R;
import com.baidu.golf.adapter.CenterDraftGridAdapter;
import com.baidu.golf.bean.DraftVideoInfo;
import com.baidu.golf.utils.VideoUtils;
import com.baidu.golf.widget.CustomDialog;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;

/**
 * 草稿列表页面
 */
public class CenterDraftActivity extends BaseActivity {

	private GridView mGridView;
	/**
	 * Filled by the load thread and rebuilt after a deletion, then handed to the adapter with
	 * addAll(..., true).
	 */
	private ArrayList<DraftVideoInfo> draftVideoInfos = new ArrayList<DraftVideoInfo>();
	/**
	 * Paths of the checked items, collected again just before each deletion.
	 */
	private ArrayList<String> draftVideosPath = new ArrayList<String>();
	private CenterDraftGridAdapter mGridAdapter;
	private VideoUtils mVideoUtils;
	private CustomDialog mDeleteDialog;
	private CheckBox mEditCheckBox;
	private LinearLayout draft_box;
	private CheckBox all_selected;
	private TextView delete_selected;
	/**
	 * Set to true by an item tap before setCountText runs. When setCountText changes the
	 * select-all box, allCheckedChangeListener may fire, and this flag stops it from calling
	 * setCheckAll, so one tap never selects or clears every item. setCountText sets the flag back
	 * to false at its end.
	 */
	private boolean isCounting = false;
	/**
	 * Kept so that onDestroy can interrupt it.
	 */
	private Thread loadThread = null;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_center_draft);
	}

	@Override
	public void init() {

		mVideoUtils = new VideoUtils(mContext);

		mGridView = (GridView) findViewById(R.id.gridView);
		mGridAdapter = new CenterDraftGridAdapter(mContext,
				mIonItemClickSelected);
		mGridView.setAdapter(mGridAdapter);
		mDeleteDialog = new CustomDialog(mContext, R.style.dialog_fragment,
				onClickListerner);

		mEditCheckBox = (CheckBox) findViewById(R.id.checkbox);
		draft_box = (LinearLayout) findViewById(R.id.select_box);
		all_selected = (CheckBox) findViewById(R.id.all_selected);
		delete_selected = (TextView) findViewById(R.id.delete_selected);
	}

	@Override
	public void setData() {
		mEditCheckBox.setOnCheckedChangeListener(mEditCheckBoxClickListener);
		all_selected.setOnCheckedChangeListener(allCheckedChangeListener);
		delete_selected.setOnClickListener(deleteSelectedClickListener);
		loadData();
	}

	public void loadData() {
		loadingDialog.show();
		loadingDialog.setMessage("正在加载...");
		loadThread = new Thread() {
			public void run() {
				super.run();
				// The draft folder is scanned off the UI thread. Entries are appended to
				// draftVideoInfos, which is still empty when setData makes the first call.
				ArrayList<String> draftVideos = mVideoUtils.getDraftDir();

				for (String filePath : draftVideos) {
					DraftVideoInfo info = new DraftVideoInfo();
					info.filePath = filePath;
					draftVideoInfos.add(info);
				}
				// The adapter and the dialog are touched only on the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mGridAdapter.addAll(draftVideoInfos, true);
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
				});
			}
		};
		loadThread.start();
	}

	CompoundButton.OnCheckedChangeListener mEditCheckBoxClickListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// Checking the box enters edit mode and slides the selection bar in. Unchecking it
			// clears the selection and every item flag, then hides the bar.
			if (isChecked) {
				mEditCheckBox.setText(getString(R.string.draft_cancle));
				draft_box.setVisibility(View.VISIBLE);
				draft_box.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.slide_in_from_bottom));
				StatService.onEvent(CenterDraftActivity.this, "200046",
						"200046");
			} else {
				// Unchecking select-all may already call setCheckAll(false) through its listener.
				// The explicit call below also covers the case where the box was already unchecked
				// and no event fires.
				all_selected.setChecked(false);
				setCheckAll(isChecked);
				mEditCheckBox.setText(getString(R.string.draft_edit));
				draft_box.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.slide_out_to_bottom));
				draft_box.setVisibility(View.GONE);
				StatService.onEvent(CenterDraftActivity.this, "200047",
						"200047");
			}

		}
	};
	CompoundButton.OnCheckedChangeListener allCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// Skipped while isCounting is true, that is, when setCountText caused the change after
			// a single item tap.
			if (!isCounting)
				setCheckAll(isChecked);
		}
	};

	/**
	 * Flags, the adapter refresh and the counter update all run on the UI thread.
	 * The delete button is enabled right away so it matches the requested state
	 * before the count is redone.
	 */
	public void setCheckAll(final boolean isCheck) {
		delete_selected.setEnabled(isCheck);// 如果全选，就点亮删除
		loadingDialog.setMessage("请稍后...");
		loadingDialog.show();
		new Thread() {
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						for (DraftVideoInfo info : (java.util.List<DraftVideoInfo>) mGridAdapter.listData) {
							info.isChecked = isCheck;
						}
						mGridAdapter.notifyDataSetChanged();
						// setCountText also resets isCounting, so the select-all listener works
						// again afterwards.
						setCountText();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
				});
			}
		}.start();
	}

	// 点击全选时、单选时修改
	public void setCountText() {
		// Counts the checked items in listData. Select-all is checked only when the count is above
		// zero and equals the list size: 3 of 3 checks it and shows "删除(3)", 2 of 3 leaves it
		// unchecked, and 0 disables the button with plain "删除".
		int size = 0;
		for (DraftVideoInfo info : (java.util.List<DraftVideoInfo>) mGridAdapter.listData) {
			if (info.isChecked) {
				size++;
			}
		}

		if (mGridAdapter.listData != null && size > 0
				&& size == mGridAdapter.listData.size()) {
			all_selected.setChecked(true);
		} else {
			all_selected.setChecked(false);
		}

		if (size == 0) {
			delete_selected.setEnabled(false);
			delete_selected.setText("删除");
		} else {
			delete_selected.setEnabled(true);
			delete_selected.setText("删除(" + size + ")");
		}
		isCounting = false;
	}

	/*
	 * 底部删除
	 */
	View.OnClickListener deleteSelectedClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mDeleteDialog.show();
		}
	};

	CenterDraftGridAdapter.IonItemClickSelected mIonItemClickSelected = new CenterDraftGridAdapter.IonItemClickSelected() {

		@Override
		public void OnItemClickSelected(DraftVideoInfo videoPath, View view) {
			// In edit mode the tap flips the item's flag, shows or hides the passed view to match,
			// and recounts. Outside edit mode it plays the file and logs the item's index.
			if (mEditCheckBox.isChecked()) {
				// 标记是否是数数的时候触发点击事件，因为数数的时候，全选比较耗时。
				isCounting = true;
				videoPath.isChecked = !videoPath.isChecked;
				if (videoPath.isChecked) {
					view.setVisibility(View.VISIBLE);
					// 更新选中计数
					setCountText();

				} else {
					view.setVisibility(View.INVISIBLE);
					// 更新选中计数
					setCountText();
				}
			} else {
				// 竖屏
				String videoThumbPath = videoPath.filePath;
				VideoPlayPortraitActivity.startActivity(mContext, "",
						videoThumbPath, true);
				StatService.onEvent(CenterDraftActivity.this, "200048",
						String.valueOf(videoPath.index));
			}
		}
	};
	CustomDialog.onClickListerner onClickListerner = new CustomDialog.onClickListerner() {

		@Override
		public void onClickLeft() {
			// Left button of the confirm dialog: deletes every checked draft.
			delete_selected.setText("删除");
			delete_selected.setEnabled(false);
			// 删除文件
			if (draftVideosPath != null && draftVideosPath.size() > 0) {
				draftVideosPath.clear();
			}

			for (DraftVideoInfo info : (java.util.List<DraftVideoInfo>) mGridAdapter.listData) {
				if (info.isChecked) {
					draftVideosPath.add(info.filePath);
				}
			}

			// Only success rebuilds the list: the folder is scanned again and each entry is
			// numbered from 0. On failure the list stays as it is, but the selection is still
			// reset below.
			boolean drafts = mVideoUtils.deleteLocalVideoFile(mContext,
					draftVideosPath);
			if (drafts) {
				if (draftVideoInfos != null) {
					draftVideoInfos.clear();
				}
				int index=0;
				for (String filePath : mVideoUtils.getDraftDir()) {
					DraftVideoInfo info = new DraftVideoInfo();
					info.filePath = filePath;
					info.index = index;
					draftVideoInfos.add(info);
					index++;
				}
				mGridAdapter.addAll(draftVideoInfos, true);
				showText(R.drawable.toast_success, "删除成功");
			} else {
				showText(R.drawable.toast_error, "删除失败");
			}

			// Clears all flags and the bar. Unchecking the edit box then fires its listener, which
			// leaves edit mode if it was on.
			all_selected.setChecked(false);
			setCheckAll(false);// 如果不全选，也就让底部不可编辑
			mEditCheckBox.setChecked(false);// 如果不选草稿，就停掉编辑,
		}

		@Override
		public void onClickRight() {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatService.onEvent(this, "200044", "200044");
	}

	@Override
	protected void onDestroy() {
		try {
			if (loadThread != null) {
				// Interrupts the load thread if one was started; any exception here is ignored.
				loadThread.interrupt();
			}
		} catch (Exception e) {

		}
		super.onDestroy();
		StatService.onEvent(this, "200045", "200045");
	}

	@Override
	public void onClick(int viewid) {
	}
}
