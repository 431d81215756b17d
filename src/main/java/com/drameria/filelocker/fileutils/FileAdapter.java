/*
 * Binds a list of FileInfo entries to list rows, each showing a name, a folder-or-document icon
 * and a checkbox whose state is kept in the entry's isSelected field. Rows are inflated once and
 * then reused through a holder stored in the view tag, so each later bind only sets the text, icon
 * and checkbox state again.
 */
package com.drameria.filelocker.fileutils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.le17.btjmds.R;

import java.util.List;

public class FileAdapter extends BaseAdapter {
	/**
	 * Held by reference, so checkbox changes are written into the caller's own FileInfo objects.
	 */
	private List<FileInfo> _files;
	private LayoutInflater _inflater;

	public FileAdapter(Context context, List<FileInfo> files) {
		this._files = files;
		this._inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return _files.size();
	}

	@Override
	public Object getItem(int index) {
		return _files.get(index);
	}

	@Override
	public long getItemId(int id) {
		// The position itself serves as the row id.
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = this._inflater.inflate(R.layout.file_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.file_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.file_icon);
			holder.checkbox = (CheckBox) convertView
					.findViewById(R.id.file_checkbox);
			convertView.setTag(holder);
		} else {
			// A reused row already carries its holder, so the findViewById lookups are not
			// repeated.
			holder = (ViewHolder) convertView.getTag();
		}

		FileInfo file = _files.get(position);

		// A recycled row still holds the listener of its old position; drop it before setChecked.
		holder.checkbox.setOnCheckedChangeListener(null);
		holder.checkbox.setChecked(file.isSelected);
		holder.checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Writes the user's choice back into the entry, so the selection is kept
						// when the row scrolls away and is bound to another position.
						_files.get(position).isSelected = isChecked;
					}
				});
		holder.name.setText(file.Name);
		holder.icon.setImageResource(file.getIconResourceId());
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		ImageView icon;
		CheckBox checkbox;
	}

}
