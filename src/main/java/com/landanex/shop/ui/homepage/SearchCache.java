package com.landanex.shop.ui.homepage;

import com.landanex.shop.bean.goodsdetial.GoodsSummary;

import java.util.ArrayList;

/**
 * What the current search found, shared by the screens that page through it: the goods loaded so
 * far, the next page, the keywords searched and the grid position to return to.
 */
public class SearchCache {

    private static final SearchCache instance = new SearchCache();

    private final ArrayList<GoodsSummary> goodsList = new ArrayList<GoodsSummary>();
    private final ArrayList<String> recordList = new ArrayList<String>();
    private int page;
    private int scrollPosition;

    public static SearchCache getInstance() {
        return instance;
    }

    public ArrayList<GoodsSummary> getGoodsList() {
        return goodsList;
    }

    public void setGoods(ArrayList<GoodsSummary> goods) {
        goodsList.clear();
        goodsList.addAll(goods);
    }

    public void appendGoods(ArrayList<GoodsSummary> goods) {
        goodsList.addAll(goods);
    }

    /**
     * The keywords searched since the search screen opened, the latest last.
     */
    public ArrayList<String> getRecordList() {
        return recordList;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }
}
