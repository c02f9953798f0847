/*
 * Adapter that shows each string as a centred text row inflated from R.layout.item. Row 0, and row
 * 2 when name is non-empty, get the large yellow padded style. All other rows get the small white
 * style.
 */
package com.melmelix.xiyou.xiyoumaopao;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class listAdapter extends BaseAdapter {	
	 private List<String> list;
	 LayoutInflater inflater;
     private String name;
	/**
	 * name is compared with equals for row 2, so it must not be null.
	 */
	public listAdapter(Context context,List<String> list,String name) {		
		this.list=list;
		inflater=LayoutInflater.from(context);		
		this.name=name;
	}	
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns null, so callers read the list directly by position instead.
		return null;
		}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		// Inflates a fresh row on every call; convertView is not reused.
		RelativeLayout layoutmain = (RelativeLayout) inflater.inflate(R.layout.item, null);
		TextView textView=(TextView)layoutmain.findViewById(R.id.info);
		textView.setText(list.get(position));
		// Example: with name "", row 2 falls through to the small white style like every other
		// row.
		if(position==0){
			// An opaque ARGB colour literal.
			textView.setTextColor(0xffffea00);
			textView.setTextSize(20);
			textView.setPadding(0,10, 0, 10);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setBackgroundResource(R.drawable.diyi);
		}
		else if(position==1){
			textView.setTextColor(Color.WHITE);
			textView.setPadding(0,2, 0, 2);
			textView.setTextSize(15);
			textView.setSelected(true);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setBackgroundResource(R.drawable.diyi);
		}
		else if(position==2&&!name.equals("")){
			textView.setTextColor(0xffffea00);
			textView.setTextSize(20);
			textView.setPadding(0,10, 0, 10);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setBackgroundResource(R.drawable.diyi);
		}
		else{
			textView.setTextColor(Color.WHITE);
			textView.setPadding(0,2, 0, 2);
			textView.setTextSize(15);
			textView.setSelected(true);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setBackgroundResource(R.drawable.diyi);
		}
		return layoutmain ;
	}
}
