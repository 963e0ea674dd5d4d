package com.cylerix.android.phonecleaner.data.net.model;

import com.pelrivik.android.base.net.model.ResponseModel;

/** The server's answer with the items on sale. */
public class SubscriptionAllItemsModel extends ResponseModel<SubscriptionAllItemModel> {
}
