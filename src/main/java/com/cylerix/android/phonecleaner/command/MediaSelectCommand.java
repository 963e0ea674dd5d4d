/*
 * Describes a selection change, either for one Media item or for a list plus a position.
 */
package com.cylerix.android.phonecleaner.command;

import com.cylerix.android.phonecleaner.bean.Media;

import java.util.List;

public class MediaSelectCommand {
	public Media media;
	public boolean selected;

	//Multi Media Select
	public List<Media> mediaList;
	public int position;

	/**
	 * Single-item form: mediaList stays null and position stays 0.
	 */
	public MediaSelectCommand(Media media, boolean selected) {
		this.media = media;
		this.selected = selected;
	}

	/**
	 * Multi-item form: media stays null, so readers must check which constructor built the object.
	 */
	public MediaSelectCommand(List<Media> mediaList, int position, boolean selected) {
		this.mediaList = mediaList;
		this.position = position;
		this.selected = selected;
	}
}
