/*
 * Describes navigation entries, each pairing an R.mipmap drawable, a display name and an Activity
 * class to open. getBaseNavigation and getBuyShopNavigation each build a new list on every call,
 * in the order entries are added. Neither reads the receiving object's fields, so both give the
 * same result on an instance made with the no-arg constructor.
 */
package com.dalmera.project.model.bean.home;

import com.dalmera.project.R;
import com.dalmera.project.ui.activity.BrowserActivity;
import com.dalmera.project.ui.activity.MapActivity;
import com.dalmera.project.ui.activity.SearchBuyShopResultActivity;
import com.dalmera.project.ui.activity.SearchResultActivity;
import com.dalmera.project.ui.activity.ShopsCommonActivity;
import com.dalmera.project.ui.activity.SolicitingActivity;
import com.dalmera.project.ui.activity.shops.QFindBuyShopsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航栏
 */
public class NavigationEntity {
    int     iconRes;
    String  name;
    /**
     * Raw Class of the Activity to open. It can be null, as in the fifth base entry, so callers of
     * getActivity must check it before building an Intent.
     */
    Class   activity;

    public NavigationEntity() {
    }

    public Class getActivity() {
        return activity;
    }

    /**
     * Returns five entries. The first four each name an Activity class, and the fifth has a null
     * activity.
     */
    public List<NavigationEntity> getBaseNavigation() {
        List<NavigationEntity> navigationEntities = new ArrayList<>();
        NavigationEntity shops = new NavigationEntity(R.mipmap.shops, "查看商铺", SearchResultActivity.class);
        NavigationEntity map = new NavigationEntity(R.mipmap.map, "地图找铺", MapActivity.class);
        NavigationEntity solicitingMessage = new NavigationEntity(R.mipmap.solicitingmessage, "求租信息", SolicitingActivity.class);
        NavigationEntity shopsCase = new NavigationEntity(R.mipmap.shopscase, "成交案例", ShopsCommonActivity.class);
        NavigationEntity aiService = new NavigationEntity(R.mipmap.aiservice, "人工客服", null);

        navigationEntities.add(shops);
        navigationEntities.add(map);
        navigationEntities.add(solicitingMessage);
        navigationEntities.add(shopsCase);
        navigationEntities.add(aiService);
        return navigationEntities;
    }


    /**
     * Returns four entries, each with a non-null activity class.
     */
    public List<NavigationEntity> getBuyShopNavigation() {
        List<NavigationEntity> navigationEntities = new ArrayList<>();
        NavigationEntity shops = new NavigationEntity(R.mipmap.qbtxcpb, "全部商铺", SearchBuyShopResultActivity.class);
        NavigationEntity map = new NavigationEntity(R.mipmap.ditudtxh, "地图找铺", MapActivity.class);
        NavigationEntity stampCalculator = new NavigationEntity(R.mipmap.fdjsq, "房贷计算器", BrowserActivity.class);
        NavigationEntity task_bill = new NavigationEntity(R.mipmap.wtzp, "委托找铺", QFindBuyShopsActivity.class);
        navigationEntities.add(shops);
        navigationEntities.add(map);
        navigationEntities.add(stampCalculator);
        navigationEntities.add(task_bill);
        return navigationEntities;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }


    /**
     * Stores the arguments as given, without checks; a null activity is accepted.
     */
    public NavigationEntity(int iconRes, String name, Class activity) {
        this.iconRes = iconRes;
        this.name = name;
        this.activity = activity;
    }
}
