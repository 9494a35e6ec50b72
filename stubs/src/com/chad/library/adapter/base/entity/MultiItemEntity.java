// Stand-in for BaseRecyclerViewAdapterHelper 3.x MultiItemEntity: an item that names its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
