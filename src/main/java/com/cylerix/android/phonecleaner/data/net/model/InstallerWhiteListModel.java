package com.cylerix.android.phonecleaner.data.net.model;

import com.pelrivik.android.base.net.model.ResponseModel;

import java.util.List;

/** A package list from the server, kept whole in the local store. */
public class InstallerWhiteListModel extends ResponseModel<List<String>> {
}
