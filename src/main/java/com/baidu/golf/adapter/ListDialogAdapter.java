package com.baidu.golf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.widget.ListDialog;

/**
 * 列表选择对话框适配器
 *
 * One text row per ListDialog.Item, in the order the items were added.
 */
public class ListDialogAdapter extends IBaseAdapter {

	public ListDialogAdapter(Context context) {
		super(context);
	}

	/**
	 * 添加选项; the list is refreshed at once, so items can also be added while the dialog shows.
	 */
	@SuppressWarnings("unchecked")
	public void addItem(ListDialog.Item item) {
		if (item != null) {
			listData.add(item);
			notifyDataSetChanged();
		}
	}

	@Override
	public ListDialog.Item getItem(int position) {
		return (ListDialog.Item) super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_dialog_textview, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ListDialog.Item item = getItem(position);
		holder.content.setText(item != null ? item.text : "");
		return convertView;
	}

	class ViewHolder {
		private TextView content;

		public ViewHolder(View view) {
			content = (TextView) view.findViewById(R.id.content);
		}
	}
}
