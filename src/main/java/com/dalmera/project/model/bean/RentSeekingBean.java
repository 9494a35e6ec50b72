/*
 * Holds one page of rent-seeking posts as a count, a collectId and a list of Item entries. Item is
 * a non-static inner class, so each Item keeps a hidden reference to the RentSeekingBean it was
 * created from and must be built as outer.new Item(). Some Item getters replace null with a
 * fallback, such as an empty string, a new empty list or a new AreaBean, while the others return
 * the raw field, which may be null.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RentSeekingBean implements Serializable {
    private int collectId;

    public int getCollectId() {
        return collectId;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }

    /**
     * Stored as given, not computed from rentSeekingList, so it can differ from the number of
     * items actually held.
     */
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    private List<Item> rentSeekingList;

    public List<Item> getRentSeekingList() {
        return rentSeekingList;
    }

    public void setRentSeekingList(List<Item> rentSeekingList) {
        this.rentSeekingList = rentSeekingList;
    }

    /**
     * Because the outer reference is part of each Item, serializing an Item also writes its
     * enclosing RentSeekingBean together with all its other items.
     */
    public class Item implements Serializable {

        private Integer rentSeekingId;
        private String rentSeekingNo;
        private String description;
        private String userId;
        private Boolean phoneProtection;
        private String lastLoginTime;
        /**
         * The budget bounds are primitive floats, so an unset bound reads as 0.0, the same as an
         * explicit zero.
         */
        private float rentBudgetStart;

        // In 元, as the release screen's rent bar gives it; 99999 marks an open upper bound
        public void setRentBudgetStart(float budget) {
            this.rentBudgetStart = budget;
        }

        private float rentBudgetEnd;

        /**
         * Same rule as the start budget.
         */
        public void setRentBudgetEnd(float budget) {
            this.rentBudgetEnd = budget;
        }

        private String desiredArea;
        /**
         * Area bounds are primitive doubles with the same 0.0 default, while the lease bounds
         * below are boxed Integer and stay null when absent.
         */
        private double areaRequirementsStart;
        private double areaRequirementsEnd;
        private Integer expectLeaseStart;
        private Integer expectLeaseEnd;
        private Integer approvalStatus;
        private String releaseDate;
        private Boolean whetherAcceptTransferFees;
        private User user;
        private AreaBean area;
        /**
         * Separate from the outer bean's collectId; the two are set independently, and neither
         * updates the other.
         */
        private int collectId;
        /**
         * Raw industry ids, kept apart from rentSeekingIndustryList; no method builds either list
         * from the other.
         */
        private List<Integer> industryList;

        private List<RentSeekingIndustryBean> rentSeekingIndustryList;

        /**
         * Returns the stored list or null, with no empty-list fallback, unlike getIndustryList.
         */
        public List<RentSeekingIndustryBean> getRentSeekingIndustryBeanList() {
            return rentSeekingIndustryList;
        }

        public void setRentSeekingIndustryBeanList(List<RentSeekingIndustryBean> rentSeekingIndustryList) {
            this.rentSeekingIndustryList = rentSeekingIndustryList;
        }

        public List<Integer> getIndustryList() {
            // A null list yields a new empty ArrayList on every call, and that list is not stored,
            // so anything added to it is lost; only a list passed to setIndustryList is kept.
            return industryList==null?new ArrayList<>():industryList;
        }

        public void setIndustryList(List<Integer> industryList) {
            this.industryList = industryList;
        }

        public Integer getRentSeekingId() {
            return rentSeekingId;
        }

        public void setRentSeekingId(Integer rentSeekingId) {
            this.rentSeekingId = rentSeekingId;
        }

        /**
         * No setter is declared for rentSeekingNo, so other classes can only read it.
         */
        public String getRentSeekingNo() {
            return rentSeekingNo;
        }

        public String getDescription() {
            // Null becomes an empty string, so callers can show or measure it without a check; a
            // stored empty description looks the same.
            return description==null?"":description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public Boolean getPhoneProtection() {
            return phoneProtection;
        }

        public void setPhoneProtection(Boolean phoneProtection) {
            this.phoneProtection = phoneProtection;
        }

        public String getLastLoginTime() {
            return lastLoginTime;
        }

        public void setLastLoginTime(String lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public float getRentBudgetStart() {
            return rentBudgetStart;
        }



        public float getRentBudgetEnd() {
            return rentBudgetEnd;
        }



        public String getDesiredArea() {
            // Follows the same null-to-empty-string rule as getDescription.
            return desiredArea==null?"":desiredArea;
        }

        public void setDesiredArea(String desiredArea) {
            this.desiredArea = desiredArea;
        }

        public double getAreaRequirementsStart() {
            return areaRequirementsStart;
        }

        public void setAreaRequirementsStart(double areaRequirementsStart) {
            this.areaRequirementsStart = areaRequirementsStart;
        }

        public double getAreaRequirementsEnd() {
            return areaRequirementsEnd;
        }

        public void setAreaRequirementsEnd(double areaRequirementsEnd) {
            this.areaRequirementsEnd = areaRequirementsEnd;
        }

        public Integer getExpectLeaseStart() {
            return expectLeaseStart;
        }

        public void setExpectLeaseStart(Integer expectLeaseStart) {
            this.expectLeaseStart = expectLeaseStart;
        }

        public Integer getExpectLeaseEnd() {
            return expectLeaseEnd;
        }

        public void setExpectLeaseEnd(Integer expectLeaseEnd) {
            this.expectLeaseEnd = expectLeaseEnd;
        }

        public Integer getApprovalStatus() {
            return approvalStatus;
        }

        public void setApprovalStatus(Integer approvalStatus) {
            this.approvalStatus = approvalStatus;
        }

        public String getReleaseDate() {
            return releaseDate;
        }

        public void setReleaseDate(String releaseDate) {
            this.releaseDate = releaseDate;
        }

        public Boolean getWhetherAcceptTransferFees() {
            return whetherAcceptTransferFees;
        }

        public void setWhetherAcceptTransferFees(Boolean whetherAcceptTransferFees) {
            this.whetherAcceptTransferFees = whetherAcceptTransferFees;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public AreaBean getArea() {
            // A null area yields a new AreaBean that is not stored, so each call returns a
            // different object and edits to it are discarded; call setArea to keep one.
            return area==null?new AreaBean():area;
        }

        public void setArea(AreaBean area) {
            this.area = area;
        }

        public int getCollectId() {
            return collectId;
        }

        public void setCollectId(int collectId) {
            this.collectId = collectId;
        }


    }
}
