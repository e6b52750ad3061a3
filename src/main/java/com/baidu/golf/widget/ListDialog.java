/*
 * Untitled dialog that lists text options, each carrying its own click callback. Items passed to
 * addItem go into an adapter created in the constructor, so they can be added before the dialog is
 * shown. onCreate inflates the layout, binds that adapter to the ListView and sizes the window. A
 * tap looks up the item at that position and calls the item's own listener with it.
 */
package com.baidu.golf.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.golf.R;
import com.baidu.golf.adapter.ListDialogAdapter;

/**
 * 列表选择对话框
 *
 */
public class ListDialog extends Dialog {
	private ListView lvContainer;
	
	private ListDialogAdapter adapter;
	
	public ListDialog(Context context) {
		super(context);
		// Android requires window features to be requested before content is set, so each
		// constructor calls setupDialog ahead of onCreate's setContentView.
		setupDialog();
	}

	public ListDialog(Context context, int theme) {
		super(context, theme);
		setupDialog();
	}

	protected ListDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		setupDialog();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		setContentView(R.layout.layout_dialog_list);
		lvContainer = (ListView) findViewById(R.id.sapi_dialog_list_container);
		lvContainer.setAdapter(adapter);

		lvContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The item's listener is called with no null check, so every Item needs a
				// listener.
				Item item = adapter.getItem(position);
				item.listener.onClick(item);
			}
		});
		
		// Width fills the screen less a horizontal margin of 0.10, a fraction of the screen width,
		// and height wraps the list.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.horizontalMargin = 0.10f;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
		getWindow().setBackgroundDrawableResource(R.color.transparent);
	}

	private void setupDialog() {
		adapter = new ListDialogAdapter(getContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 添加选项
	 * 
	 * @param item 选项数据
	 */
	public void addItem(Item item) {
		adapter.addItem(item);
	}
	
	/**
	 * 列表元素点击监听接口
	 *
	 */
	public interface ItemClickListener {
		/**
		 * 列表元素点击事件监听回调
		 * @param item 列表选项数据结构
		 */
		void onClick(Item item);
	}
	
	/**
	 * 列表数据结构
	 *
	 */
	public static class Item {
		public Item(String text, ItemClickListener listener) {
			this.text = text;
			this.listener = listener;
		}

		/**
		 * extra is an arbitrary payload that travels with the item and comes back to the listener
		 * through getExtra.
		 */
		public Item(String text, ItemClickListener listener, Object extra) {
			this.text = text;
			this.listener = listener;
			this.extra = extra;
		}

		public ItemClickListener listener;
		public String text;
		public Object extra;
		public Object getExtra(){
			return extra;
		}
	}
}
