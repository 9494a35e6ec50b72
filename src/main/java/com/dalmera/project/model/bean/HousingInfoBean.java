/*
 * Holds one property listing as a serializable data object: address, rent and fee figures, lease
 * terms, pictures, contact details, counters, and linked dictionary, industry, community and user
 * objects, each reached through a plain getter and setter. Identity rests on housingId alone,
 * since equals and hashCode both look only at that field. Several getters for nested objects
 * return a fresh empty instance instead of null, and getContactDirectly turns a missing value into
 * false. Through MultiItemEntity the item field tells a multi-item list adapter which row layout
 * to use.
 */
package com.dalmera.project.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dalmera.project.model.bean.enums.AdapterModel;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Wrapper-typed fields (Integer, Boolean, Float) stay null when never set, while the int and
 * double fields start at 0. For counts such as pageviews, or sums such as monthlyRent and
 * transferFee, an absent value therefore cannot be told apart from a real zero. Several values are
 * stored twice, as a raw code or id and as a resolved object: propertyType and propertyTypeDict,
 * userId and user, addressId and address, and others. No method keeps each pair consistent, so
 * whoever fills the bean must set both.
 */
public class HousingInfoBean implements Serializable, MultiItemEntity {
    /**
     * 普通列表
     */
    public static final int TYPE_COMMON = 1;
    /**
     * 条形列表界面
     */
    public static final int TYPE_Line = 2;
    /**
     * 附近列表界面
     */
    public static final int TYPE_NEAR = 3;
    /**
     * 没有更多了
     */
    public static final int TYPE_NOMORE = 4;
    /**
     * 地址
     */
    private AddressBean address;
    /**
     * 地址id
     */
    private Integer addressId;
    /**
     * 咨询数量
     */
    private int advisoryNumber;
    /**
     * 代租手续费
     */
    private Boolean agreeToHelp;
    /**
     * 审核状态
     */
    private Integer approvalStatus;
    /**
     * 经营行业
     */
    private IndustryBean businessIndustry;
    /**
     * 经营状态
     */
    private Integer businessStatus;
    /**
     * 经营状态
     */
    private DictBean businessStatusDict;
    /**
     * 定金 业主要求（元）
     */
    private Integer cashPledge;
    /**
     * 房产证照片
     */
    private String certificatePicture;
    /**
     * 认证状态
     */
    private Boolean certificationStatus;
    /**
     * 收藏Id
     */
    private int collectId;
    /**
     * 收藏数量
     */
    private int collectNumber;
    /**
     * 园区Id
     */
    private Integer communityInformationId;
    /**
     * 园区
     */
    private CommunityInformation communityInformation;
    /**
     * 建筑面积（平米）
     */
    private Float constructionArea;
    /**
     * 是否直接联系房东
     */
    private Boolean contactDirectly;
    /**
     * 联系人电话
     */
    private String contactNumber;
    /**
     * 联系人
     */
    private String contactPerson;
    /**
     * 目前经营情况
     */
    private Integer currentBusinessConditionsId;
    /**
     * 楼层
     */
    private String floor;
    /**
     * 楼层
     */
    private DictBean floorDict;
    /**
     * 总楼层数
     */
    private String floors;
    /**
     * 正面图片地址
     */
    private String frontPicture;
    /**
     * 接手时间
     */
    private String handoverTime;
    /**
     * 门头高度(米）
     */
    private Float high;
    /**
     * 门牌编号
     */
    private String houseNo;
    /**
     * ID
     */
    private String housingId;
    /**
     * 物业对应的标签列表
     */
    private List<HousingLabelBean> housingLabelList;
    /**
     * 商铺周边配套设施列表
     */
    private List<HousingSupportingFacilitiesBean> housingSupportingFacilitiesList;
    /**
     * 经营行业
     */
    private List<HousingOperatingIndustryBean> industryList;
    /**
     * 左面图片地址
     */
    private String leftPicture;
    /**
     * 点亮时间
     */
    private String lightUpTime;
    /**
     * 最长租期
     */
    private Integer longestLease;
    /**
     * 月租金 业主要求（元）
     */
    private double monthlyRent;
    /**
     * 产权方备注
     */
    private String ownerReadme;
    /**
     * 浏览数量
     */
    private int pageviews;
    /**
     * 房东支付方式
     */
    private Integer paymentMethod;
    /**
     * 房东支付方式
     */
    private DictBean paymentMethodDict;
    /**
     * 周边热门商铺名称
     */
    private String peripheralHotShop;
    /**
     * 预览图
     */
    private String pictures;
    /**
     * 图片地址
     */
    private List<String> picturesList;
    /**
     * 置顶
     */
    private Boolean pinned;
    /**
     * 物业成本（万元）
     */
    private Float propertyCosts;
    /**
     * 物业类型
     */
    private Integer propertyType;
    /**
     * Resolved counterpart of propertyType; getPropertyTypeDict substitutes an empty DictBean
     * while this is null.
     */
    private DictBean propertyTypeDict;
    /**
     * 推荐数量
     */
    private int recommendedNumber;
    /**
     * 发布时间
     */
    private String releaseDate;
    /**
     * 剩余租期
     */
    private Integer remainingLease;
    /**
     * 备注
     */
    private String remark;
    /**
     * 免租期
     */
    private Integer rentFreePeriod;
    /**
     * 右面图片地址
     */
    private String rightPicture;
    /**
     * 最短租期
     */
    private Integer shortestLease;
    /**
     * 门头名称
     */
    private String storeName;
    /**
     * 是否房东直租
     */
    private Boolean straightLandlordRent;
    /**
     * 标题
     */
    private String title;
    /**
     * 是否交易
     */
    private Boolean transactionStatus;
    /**
     * 过户方式
     */
    private Integer transfer;
    /**
     * 过户方式
     */
    private DictBean transferDict;
    /**
     * 转让费
     */
    private double transferFee;
    /**
     * Linked user object; getUser returns a new empty User while this is null, so callers can read
     * its fields without a null check.
     */
    private User user;
    /**
     * Raw id of the linked user, kept apart from user and null when absent.
     */
    private Integer userId;
    /**
     * 是否闲置
     */
    private Boolean whetherIdling;
    /**
     * 是否街边
     */
    private Boolean whetherStreet;
    /**
     * 门头宽度
     */
    private Float width;
    /**
     * 视频地址
     */
    private String video;
    /**
     * 视频封面
     */
    private String videoCover;

    /**
     * Plain flag with a primitive default of false, read through isLight() and written through
     * setLight(boolean).
     */
    private boolean isLight;
    /**
     * View-type code reported by getItemType. Every new bean starts with the index of
     * AdapterModel.List. The TYPE_ constants above are never applied by this class, so a different
     * row layout needs an explicit setItem call.
     */
    private int item = AdapterModel.List.getIndex();

    @Override
    public boolean equals(Object o) {
        // The same reference is equal without comparing any fields.
        if (this == o) return true;
        // Comparing runtime classes rather than using instanceof means a subclass instance is
        // never equal to a plain HousingInfoBean, even with the same housingId, which keeps equals
        // symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        HousingInfoBean that = (HousingInfoBean) o;
        // Only housingId decides equality. Two beans with id "A1" but different rents or titles
        // are equal, and two beans whose housingId is still null are equal to each other. This
        // matches hashCode, so list removal, contains checks and hash sets treat listings with the
        // same id as one.
        return Objects.equals(housingId, that.housingId);
    }

    public AddressBean getAddress() {
        return address;
    }

    public Integer getAddressId() {
        return addressId;
    }

    public int getAdvisoryNumber() {
        return advisoryNumber;
    }

    public Boolean getAgreeToHelp() {
        return agreeToHelp;
    }

    public Integer getApprovalStatus() {
        return approvalStatus;
    }

    public IndustryBean getBusinessIndustry() {
        // A missing industry yields a new empty IndustryBean that is not stored in the field, so
        // every call returns a different object and changes made to it are lost.
        if (null == businessIndustry) {
            return new IndustryBean();
        }
        return businessIndustry;
    }

    public Integer getBusinessStatus() {
        return businessStatus;
    }

    public DictBean getBusinessStatusDict() {
        // Same placeholder rule as getBusinessIndustry: a null field gives a fresh, unstored
        // DictBean, and businessStatus is not consulted.
        if (null == businessStatusDict) {
            return new DictBean();
        }
        return businessStatusDict;
    }

    public Integer getCashPledge() {
        return cashPledge;
    }

    public String getCertificatePicture() {
        return certificatePicture;
    }

    public Boolean getCertificationStatus() {
        return certificationStatus;
    }

    public int getCollectId() {
        return collectId;
    }

    public int getCollectNumber() {
        return collectNumber;
    }

    public CommunityInformation getCommunityInformation() {
        return communityInformation;
    }

    public Integer getCommunityInformationId() {
        return communityInformationId;
    }

    public Float getConstructionArea() {
        return constructionArea;
    }

    public Boolean getContactDirectly() {
        // Both null and FALSE map to false, so unlike the other Boolean getters this one never
        // returns null and can be unboxed without a null check.
        if (contactDirectly != null && contactDirectly) {
            return true;
        }
        return false;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public Integer getCurrentBusinessConditionsId() {
        return currentBusinessConditionsId;
    }

    public String getFloor() {
        return floor;
    }

    public DictBean getFloorDict() {
        // Returns a fresh unstored DictBean when floorDict is null; the raw floor string is kept
        // separately and is not used here.
        if (null == floorDict) {
            return new DictBean();
        }
        return floorDict;
    }

    public String getFloors() {
        return floors;
    }

    public String getFrontPicture() {
        return frontPicture;
    }

    public String getHandoverTime() {
        return handoverTime;
    }

    public Float getHigh() {
        return high;
    }

    public String getHouseNo() {
        return houseNo;
    }

    /**
     * housingId is the sole key used by equals and hashCode.
     */
    public String getHousingId() {
        return housingId;
    }

    /**
     * Returns the stored list itself, or null when none was set; unlike the nested single objects,
     * no empty substitute is made here.
     */
    public List<HousingLabelBean> getHousingLabelList() {
        return housingLabelList;
    }

    public List<HousingSupportingFacilitiesBean> getHousingSupportingFacilitiesList() {
        return housingSupportingFacilitiesList;
    }

    public List<HousingOperatingIndustryBean> getIndustryList() {
        return industryList;
    }

    @Override
    public int getItemType() {
        return item;
    }

    public String getLeftPicture() {
        return leftPicture;
    }

    public String getLightUpTime() {
        return lightUpTime;
    }

    public Integer getLongestLease() {
        return longestLease;
    }

    public double getMonthlyRent() {
        return monthlyRent;
    }

    public String getOwnerReadme() {
        return ownerReadme;
    }

    public int getPageviews() {
        return pageviews;
    }

    public Integer getPaymentMethod() {
        return paymentMethod;
    }

    public DictBean getPaymentMethodDict() {
        // Returns a fresh unstored DictBean when paymentMethodDict is null; paymentMethod is not
        // used to build it.
        if (null == paymentMethodDict) {
            return new DictBean();
        }
        return paymentMethodDict;
    }

    public String getPeripheralHotShop() {
        return peripheralHotShop;
    }

    public String getPictures() {
        return pictures;
    }

    /**
     * picturesList is a separate field from the pictures string; neither setter updates the other,
     * so the two can disagree.
     */
    public List<String> getPicturesList() {
        return picturesList;
    }

    /**
     * May return null when the flag was never set, and unboxing that result into a boolean throws
     * NullPointerException. The same holds for every other Boolean getter except
     * getContactDirectly.
     */
    public Boolean getPinned() {
        return pinned;
    }

    public Float getPropertyCosts() {
        return propertyCosts;
    }

    public Integer getPropertyType() {
        return propertyType;
    }

    public DictBean getPropertyTypeDict() {
        // Returns a fresh unstored DictBean when propertyTypeDict is null.
        if (null == propertyTypeDict) {
            return new DictBean();
        }
        return propertyTypeDict;
    }

    public int getRecommendedNumber() {
        return recommendedNumber;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public Integer getRemainingLease() {
        return remainingLease;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getRentFreePeriod() {
        return rentFreePeriod;
    }

    public String getRightPicture() {
        return rightPicture;
    }

    public Integer getShortestLease() {
        return shortestLease;
    }

    public String getStoreName() {
        return storeName;
    }

    public Boolean getStraightLandlordRent() {
        return straightLandlordRent;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getTransactionStatus() {
        return transactionStatus;
    }

    public Integer getTransfer() {
        return transfer;
    }

    public DictBean getTransferDict() {
        // Returns a fresh unstored DictBean when transferDict is null; transfer keeps only the raw
        // code.
        if (null == transferDict) {
            return new DictBean();
        }
        return transferDict;
    }

    public double getTransferFee() {
        return transferFee;
    }

    public User getUser() {
        // Returns a fresh unstored User when user is null; userId is not used to look one up.
        if (null == user) {
            return new User();
        }
        return user;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public Boolean getWhetherIdling() {
        return whetherIdling;
    }

    public Boolean getWhetherStreet() {
        return whetherStreet;
    }

    public Float getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        return Objects.hash(housingId);
    }

    public boolean isLight() {
        return isLight;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public void setAddressId(Integer addressId) {
        this.addressId = addressId;
    }

    public void setAdvisoryNumber(int advisoryNumber) {
        this.advisoryNumber = advisoryNumber;
    }

    public void setAgreeToHelp(Boolean agreeToHelp) {
        this.agreeToHelp = agreeToHelp;
    }

    public void setApprovalStatus(Integer approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    /**
     * Storing null here does not make getBusinessIndustry return null; it switches that getter to
     * the empty placeholder.
     */
    public void setBusinessIndustry(IndustryBean businessIndustry) {
        this.businessIndustry = businessIndustry;
    }

    public void setBusinessStatus(Integer businessStatus) {
        this.businessStatus = businessStatus;
    }

    /**
     * Sets only the resolved object; businessStatus keeps whatever code it had.
     */
    public void setBusinessStatusDict(DictBean businessStatusDict) {
        this.businessStatusDict = businessStatusDict;
    }

    public void setCashPledge(Integer cashPledge) {
        this.cashPledge = cashPledge;
    }

    public void setCertificatePicture(String certificatePicture) {
        this.certificatePicture = certificatePicture;
    }

    public void setCertificationStatus(Boolean certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }

    public void setCollectNumber(int collectNumber) {
        this.collectNumber = collectNumber;
    }

    public void setCommunityInformation(CommunityInformation communityInformation) {
        this.communityInformation = communityInformation;
    }

    public void setCommunityInformationId(Integer communityInformationId) {
        this.communityInformationId = communityInformationId;
    }

    public void setConstructionArea(Float constructionArea) {
        this.constructionArea = constructionArea;
    }

    public void setContactDirectly(Boolean contactDirectly) {
        this.contactDirectly = contactDirectly;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setCurrentBusinessConditionsId(Integer currentBusinessConditionsId) {
        this.currentBusinessConditionsId = currentBusinessConditionsId;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    /**
     * Independent of setFloor; the floor string and this dict are not kept in sync.
     */
    public void setFloorDict(DictBean floorDict) {
        this.floorDict = floorDict;
    }

    public void setFloors(String floors) {
        this.floors = floors;
    }

    public void setFrontPicture(String frontPicture) {
        this.frontPicture = frontPicture;
    }

    public void setHandoverTime(String handoverTime) {
        this.handoverTime = handoverTime;
    }

    public void setHigh(Float high) {
        this.high = high;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    /**
     * Changes the bean's identity for equals and hashCode, so set it before the bean goes into any
     * hash-based collection.
     */
    public void setHousingId(String housingId) {
        this.housingId = housingId;
    }

    public void setHousingLabelList(List<HousingLabelBean> housingLabelList) {
        this.housingLabelList = housingLabelList;
    }

    public void setHousingSupportingFacilitiesList(List<HousingSupportingFacilitiesBean> housingSupportingFacilitiesList) {
        this.housingSupportingFacilitiesList = housingSupportingFacilitiesList;
    }

    public void setIndustryList(List<HousingOperatingIndustryBean> industryList) {
        this.industryList = industryList;
    }

    /**
     * Overrides the AdapterModel.List default read by getItemType; any int is accepted without
     * checks.
     */
    public void setItem(int item) {
        this.item = item;
    }

    public void setLeftPicture(String leftPicture) {
        this.leftPicture = leftPicture;
    }

    public void setLight(boolean light) {
        isLight = light;
    }

    public void setLightUpTime(String lightUpTime) {
        this.lightUpTime = lightUpTime;
    }

    public void setLongestLease(Integer longestLease) {
        this.longestLease = longestLease;
    }

    /**
     * Primitive double, so a listing with no rent set and one set to 0 look the same.
     */
    public void setMonthlyRent(double monthlyRent) {
        this.monthlyRent = monthlyRent;
    }

    public void setOwnerReadme(String ownerReadme) {
        this.ownerReadme = ownerReadme;
    }

    public void setPageviews(int pageviews) {
        this.pageviews = pageviews;
    }

    public void setPaymentMethod(Integer paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentMethodDict(DictBean paymentMethodDict) {
        this.paymentMethodDict = paymentMethodDict;
    }

    public void setPeripheralHotShop(String peripheralHotShop) {
        this.peripheralHotShop = peripheralHotShop;
    }

    /**
     * Does not split or rebuild picturesList.
     */
    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public void setPicturesList(List<String> picturesList) {
        this.picturesList = picturesList;
    }

    public void setPinned(Boolean pinned) {
        this.pinned = pinned;
    }

    public void setPropertyCosts(Float propertyCosts) {
        this.propertyCosts = propertyCosts;
    }

    public void setPropertyType(Integer propertyType) {
        this.propertyType = propertyType;
    }

    public void setPropertyTypeDict(DictBean propertyTypeDict) {
        this.propertyTypeDict = propertyTypeDict;
    }

    public void setRecommendedNumber(int recommendedNumber) {
        this.recommendedNumber = recommendedNumber;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setRemainingLease(Integer remainingLease) {
        this.remainingLease = remainingLease;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRentFreePeriod(Integer rentFreePeriod) {
        this.rentFreePeriod = rentFreePeriod;
    }

    public void setRightPicture(String rightPicture) {
        this.rightPicture = rightPicture;
    }

    public void setShortestLease(Integer shortestLease) {
        this.shortestLease = shortestLease;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStraightLandlordRent(Boolean straightLandlordRent) {
        this.straightLandlordRent = straightLandlordRent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransactionStatus(Boolean transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setTransfer(Integer transfer) {
        this.transfer = transfer;
    }

    public void setTransferDict(DictBean transferDict) {
        this.transferDict = transferDict;
    }

    public void setTransferFee(double transferFee) {
        this.transferFee = transferFee;
    }

    /**
     * Passing null makes getUser fall back to a new empty User; userId is left unchanged.
     */
    public void setUser(User user) {
        this.user = user;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public void setWhetherIdling(Boolean whetherIdling) {
        this.whetherIdling = whetherIdling;
    }

    public void setWhetherStreet(Boolean whetherStreet) {
        this.whetherStreet = whetherStreet;
    }

    public void setWidth(Float width) {
        this.width = width;
    }
}
