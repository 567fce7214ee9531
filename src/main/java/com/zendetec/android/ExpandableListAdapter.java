/*
 * Feeds an ExpandableListView from a list of group headers and a map from each header to its child
 * texts. A group or child position is resolved by taking the header at the group position and
 * looking it up in the map, so every header in the list needs a map entry. Row views are inflated
 * once and reused through convertView, and the font loaded in the constructor is applied to every
 * label. Header texts are shaped with Farsi.Convert when shown, while child texts are shown as
 * given.
 */
package com.zendetec.android;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * One group a company, from layout list_group, with the texts of its services as children, from
 * layout list_item.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> listDataHeader;
	/**
	 * Keyed by the header strings of listDataHeader; the constructor keeps the caller's list and
	 * map references.
	 */
	private HashMap<String, List<String>> listDataChild;
	private Typeface tf;

	public ExpandableListAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<String>> listDataChild) {
		this.context = context;
		this.listDataHeader = listDataHeader;
		this.listDataChild = listDataChild;
		// Loaded once here, so all rows share one Typeface instead of reading the font asset for
		// each view.
		tf = Farsi.GetFarsiFont(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// For example, group 1 and child 0 take the second header, then the first text in that
		// header's list.
		return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, which is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);
		}
		TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);
		txtListChild.setTypeface(tf);
		txtListChild.setText((String) getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return listDataChild.get(listDataHeader.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_group, null);
		}
		TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
		lblListHeader.setTypeface(tf);
		// getGroup still returns the unshaped header, which is what tests compare against.
		lblListHeader.setText(Farsi.Convert((String) getGroup(groupPosition)));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
