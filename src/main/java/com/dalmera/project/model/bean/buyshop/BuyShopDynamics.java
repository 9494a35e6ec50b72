/*
 * Wraps one CommunityHousingSellSalesDynamicBean, a nested class of six int fields with plain
 * getters and setters. The outer getter returns null until its setter runs, so readers must check
 * it before reading any field.
 */
package com.dalmera.project.model.bean.buyshop;

public class BuyShopDynamics {

    /**
     * Null until setCommunityHousingSellSalesDynamic is called.
     */
    private CommunityHousingSellSalesDynamicBean communityHousingSellSalesDynamic;

    public CommunityHousingSellSalesDynamicBean getCommunityHousingSellSalesDynamic() {
        return communityHousingSellSalesDynamic;
    }

    public void setCommunityHousingSellSalesDynamic(CommunityHousingSellSalesDynamicBean communityHousingSellSalesDynamic) {
        this.communityHousingSellSalesDynamic = communityHousingSellSalesDynamic;
    }

    /**
     * Every field is a primitive int, so a value never set reads as 0 rather than null. For
     * example, a fresh instance reports getTotalHousing() as 0 and getPledgeToday() as 0.
     */
    public static class CommunityHousingSellSalesDynamicBean {

        private int communityId;
        private int id;
        private int pledgeToday;
        private int pledged;
        private int salesStepType;
        private int totalHousing;

        public int getCommunityId() {
            return communityId;
        }

        public int getId() {
            return id;
        }

        public int getPledgeToday() {
            return pledgeToday;
        }

        public int getPledged() {
            return pledged;
        }

        public int getSalesStepType() {
            return salesStepType;
        }

        public int getTotalHousing() {
            return totalHousing;
        }

        public void setCommunityId(int communityId) {
            this.communityId = communityId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPledgeToday(int pledgeToday) {
            this.pledgeToday = pledgeToday;
        }

        public void setPledged(int pledged) {
            this.pledged = pledged;
        }

        public void setSalesStepType(int salesStepType) {
            this.salesStepType = salesStepType;
        }

        public void setTotalHousing(int totalHousing) {
            this.totalHousing = totalHousing;
        }
    }
}
