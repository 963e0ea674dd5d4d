/*
 * Pairs a Media list with a separate count. The constructor stores the list reference as given and
 * does not check that count matches the list size.
 */
package com.cylerix.android.phonecleaner.command;

import com.cylerix.android.phonecleaner.bean.Media;

import java.util.List;

public class MediaListCommand {
	public int count;
	public List<Media> mediaList;

	public MediaListCommand(List<Media> mediaList, int count) {
		this.mediaList = mediaList;
		this.count = count;
	}
}
