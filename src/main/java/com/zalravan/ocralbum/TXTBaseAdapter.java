/*
 * Binds a list of TXTDao records to txtlist_item rows showing name, path, last-modified time and
 * size. getView keeps a holder in each row's tag, so recycled rows skip the view lookups.
 * updateView refreshes a single row already on screen.
 */
package com.zalravan.ocralbum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalravan.scanocr.R;

import java.util.ArrayList;

public class TXTBaseAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<TXTDao> list;
	private LayoutInflater mInflater;
	/**
	 * Holds only the holder of the row most recently bound, not per-row state.
	 */
	private TXTBaseAdapter.ViewHolder viewHolder;


	public TXTBaseAdapter(Context context, ArrayList<TXTDao> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated once and keeps its holder in its tag. A recycled row reuses that
		// holder.
		if (convertView == null) 
		{
			viewHolder = new TXTBaseAdapter.ViewHolder();
			// Inflating with no parent means the row root's layout params are not applied.
			convertView = mInflater.inflate(R.layout.txtlist_item, null);  
			viewHolder.txt_title=(TextView)convertView.findViewById(R.id.txt_title);
			viewHolder.txt_path=(TextView)convertView.findViewById(R.id.txt_path);
			viewHolder.txtlasttime_textview=(TextView)convertView.findViewById(R.id.txtlasttime_textview);
			viewHolder.txtsize_textview=(TextView)convertView.findViewById(R.id.txtsize_textview);
			convertView.setTag(viewHolder);
		}
		else 
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		  viewHolder.txt_title.setText(list.get(position).getName());
		  viewHolder.txt_path.setText(list.get(position).getTxtpath());
		  viewHolder.txtlasttime_textview.setText(list.get(position).getLastModificationTime());
		  viewHolder.txtsize_textview.setText(list.get(position).getFilesize());
		  	return convertView;
	}
	private void setData(ViewHolder vh, int position)
	{
		TXTDao info = list.get(position);
		vh.txt_title.setText(info.getName());
		vh.txt_path.setText(info.getTxtpath());
		vh.txtlasttime_textview.setText(info.getLastModificationTime());
		vh.txtsize_textview.setText(info.getFilesize());
	}
	public class ViewHolder {
		public TextView txt_title;
		public TextView txt_path;
		public TextView txtlasttime_textview;
		public TextView txtsize_textview;
	}

	public void updateView(View view, int position)
	{
		if (view == null)
		{
			return;
		}
		ViewHolder holder = (ViewHolder)view.getTag();
		holder.txt_title = (TextView)view.findViewById(R.id.txt_title);
		holder.txt_path = (TextView)view.findViewById(R.id.txt_path);
		holder.txtlasttime_textview=(TextView)view.findViewById(R.id.txtlasttime_textview);
		holder.txtsize_textview=(TextView)view.findViewById(R.id.txtsize_textview);

		setData(holder, position);
	}
}
