/*
 * Shows media groups and their files as an expandable grid. getItemType sorts each entry into a
 * numeric type, and createBinder turns that type into a binder sized for the column count. Group
 * binders are remembered so release can end their subscriptions.
 */
package com.cylerix.android.phonecleaner.adapter;

import com.cylerix.android.phonecleaner.adapter.delegate.ExpandableAdapter;
import com.cylerix.android.phonecleaner.adapter.delegate.ItemBinder;
import com.cylerix.android.phonecleaner.adapter.item.GroupMediaHolder;
import com.cylerix.android.phonecleaner.adapter.item.MediaFileHolder;
import com.cylerix.android.phonecleaner.adapter.item.MediaImageHolder;
import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.bean.MediaGroup;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MediaGridAdapter extends ExpandableAdapter {

  private List<GroupMediaHolder> holders = new ArrayList<>();
  private BaseRecyclerAdapter.OnItemClickListener itemClickListener;
  private int columns;

  public MediaGridAdapter(List dataList, int columns) {
    super(dataList);
    this.columns = columns;
  }

  public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  @Override
  public Object getItemType(Object o) {
    // The types are 1 for a MediaGroup, 2 for an image or video, 3 for any other Media, and -1 for
    // anything else. For example, a video yields 2 and a document yields 3.
    if (o instanceof MediaGroup) {
      return 1;
    } else if (o instanceof Media) {
      Media media = (Media) o;
      if (!media.isImage() && !(media.isVideo())) {
        return 3;
      } else {
        return 2;
      }
    }
    return -1;
  }

  public void release() {
    // Ends each tracked group holder's subscription; the holders list itself is kept.
    for (GroupMediaHolder holder : holders) {
      holder.releaseSubscription();
    }
  }

  @Override
  public ItemBinder<Object> createBinder(Object type) {
    // An unknown type such as -1 leaves binder null, and null is returned.
    ItemBinder binder = null;
    switch ((int) type) {
      case 1:
        binder = new GroupMediaHolder(columns);
        holders.add((GroupMediaHolder) binder);
        break;
      case 2:
        binder = new MediaImageHolder(columns);
        break;
      case 3:
        binder = new MediaFileHolder(columns);
        break;
    }
    if (binder != null) {
      // The listener is copied when the binder is created, so setOnItemClickListener must come
      // first; later calls do not reach existing binders.
      binder.setListener(itemClickListener);
    }
    return binder;
  }
}
