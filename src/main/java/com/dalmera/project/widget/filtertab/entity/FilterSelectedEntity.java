package com.dalmera.project.widget.filtertab.entity;

import com.dalmera.project.model.bean.filter.BuyShopPriceEntity;

/**
 * A preset filter option from demo_data.json: tid is its id, name its label (tid -2 = typed range).
 */
public class FilterSelectedEntity extends BuyShopPriceEntity {
}
