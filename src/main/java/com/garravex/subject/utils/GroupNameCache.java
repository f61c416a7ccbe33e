/*
 * A process-wide list of group members, searched by Easemob user name. getInstance creates the
 * single instance on first use, and each lookup scans the list in order, so the first match wins.
 */
package com.garravex.subject.utils;

import com.garravex.sdk.api.models.Easemob;
import com.garravex.sdk.api.models.EasemobMemberModel;

import java.util.ArrayList;
import java.util.List;

public class GroupNameCache {
	private static GroupNameCache mInstance;
	private List<EasemobMemberModel> mList = new ArrayList<EasemobMemberModel>();

	public static GroupNameCache getInstance() {
		if (mInstance == null) {
			mInstance = new GroupNameCache();
		}
		return mInstance;
	}

	/**
	 * Duplicates are kept; later lookups return the earlier copy.
	 */
	public void addAll(List<EasemobMemberModel> list) {
		mList.addAll(list);
	}

	public void add(EasemobMemberModel m) {
		mList.add(m);
	}

	/**
	 * Removes at most the first entry with a matching id; the break right after remove stops the
	 * loop from iterating a modified list, which would throw ConcurrentModificationException.
	 */
	public void remove(EasemobMemberModel m) {
		for (EasemobMemberModel easemobMemberModel : mList)
			if (m.getId() == easemobMemberModel.getId()) {
				mList.remove(easemobMemberModel);
				break;
			}
	}

	/**
	 * Returns false for a null key or when no member has a matching user name; entries without an
	 * Easemob record are skipped.
	 */
	public boolean exist(String key) {
		if (key == null) return false;
		for (EasemobMemberModel m : mList) {
			Easemob e = m.getEasemob();
			if (e == null) continue;
			String name = e.getEasemob_username();
			if (name.equals(key)) return true;
		}
		return false;
	}

	public EasemobMemberModel get(String key) {
		if (key == null) return null;
		for (EasemobMemberModel m : mList) {
			if(m == null) continue;
			Easemob e = m.getEasemob();
			if (e == null) continue;
			String name = e.getEasemob_username();
			if (name.equals(key)) return m;
		}
		return null;
	}
}
