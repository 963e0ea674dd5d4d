/*
 * Shows media groups and files for picking, with group headers that know the maximum selection
 * count. getItemType maps each entry to a type, and createBinder builds the binder for that type
 * with the column count and the shared click listener. Group binders are kept so release can end
 * their subscriptions.
 */
package com.cylerix.android.phonecleaner.adapter;

import com.cylerix.android.phonecleaner.adapter.delegate.ExpandableAdapter;
import com.cylerix.android.phonecleaner.adapter.delegate.ItemBinder;
import com.cylerix.android.phonecleaner.adapter.item.GroupMediaHolder;
import com.cylerix.android.phonecleaner.adapter.item.MediaImageHolder;
import com.cylerix.android.phonecleaner.adapter.item.MediaItemHolder;
import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.bean.MediaGroup;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MediaPickAdapter extends ExpandableAdapter {

  private List<GroupMediaHolder> holders = new ArrayList<>();
  private BaseRecyclerAdapter.OnItemClickListener itemClickListener;
  private int columns;
  private int maxCount;//最大选择数

  public MediaPickAdapter(List dataList, int columns, int maxCount) {
    super(dataList);
    this.columns = columns;
    this.maxCount = maxCount;
  }

  public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  @Override
  public Object getItemType(Object o) {
    // A MediaGroup maps to 1 and every Media maps to 3 whether or not it is an image, so media
    // entries are built as MediaItemHolder; other objects give -1.
    if (o instanceof MediaGroup) {
      return 1;
    } else if (o instanceof Media) {
      Media media = (Media) o;
      if (!media.isImage()) {
        return 3;
      } else {
        return 3;
      }
    }
    return -1;
  }

  public void release() {
    for (GroupMediaHolder holder : holders) {
      holder.releaseSubscription();
    }
  }

  @Override
  public ItemBinder<Object> createBinder(Object type) {
    // A type outside 1, 2 and 3 returns null.
    ItemBinder binder = null;
    switch ((int) type) {
      case 1:
        // Only group binders receive maxCount; item binders get the column count alone.
        binder = new GroupMediaHolder(columns, maxCount);
        holders.add((GroupMediaHolder) binder);
        break;
      case 2:
        binder = new MediaImageHolder(columns);
        break;
      case 3:
        binder = new MediaItemHolder(columns);
        break;
    }
    if (binder != null) {
      // The listener is copied when the binder is created, so it must be set before binders are
      // built.
      binder.setListener(itemClickListener);
    }
    return binder;
  }
}
