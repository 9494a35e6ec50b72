/*
 * Holds one for-sale property listing as nullable fields behind getters and setters, and also
 * serves as a row model for the BaseRecyclerViewAdapterHelper multi-type adapter through
 * MultiItemEntity. The adapter reads getItemType, which returns the item field. item starts at
 * AdapterModel.List's index and changes only through setItem, so a different row layout needs
 * setItem to be called before the row is bound. Several facts are held twice, such as an id beside
 * its object or a code beside its display text, and no method here keeps these pairs in agreement.
 */
package com.dalmera.project.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dalmera.project.model.bean.enums.AdapterModel;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 卖房信息
 */
public class HousingSellInformation implements Serializable , MultiItemEntity {
    /**
     * Fixed so that Java serialization can read back copies written before compatible field
     * changes; changing the number makes those copies fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1477170252224341256L;

    /**
     * Returns the stored item value without checking it against the adapter's registered layouts,
     * so an unknown value reaches the adapter unchanged.
     */
    @Override
    public int getItemType() {
        return item;
    }

    /**
     * Initialised when the object is constructed; setItem is the only method that changes it.
     */
    private int item= AdapterModel.List.getIndex();

    /**
     * A String, while userId and every other id field here is Integer, so comparing it with those
     * ids needs a conversion.
     */
    private String id;
    private Integer userId;
    private String title;
    private Integer propertyType;
    private Integer everySearchCategory;
    /**
     * Money and size fields are boxed Double: an absent value stays null, and unboxing it into a
     * double throws NullPointerException.
     */
    private Double totalPrice;
    private Double propertyCosts;
    private Double constructionArea;
    /**
     * floor and floorString are separate strings; each setter writes only its own field, so one
     * can be updated while the other keeps an old value.
     */
    private String floor;
    private Integer communityInformationId;
    private String houseNo;
    private String floorString;
    private String dayLightFirst;
    private String dayLightSecond;
    private Double high;
    private Double width;
    private Double depthLength;
    /**
     * Time values are kept as raw strings; nothing in this class parses or checks their format.
     */
    private String handoverTime;
    private Integer advisoryNumber;
    private Integer collectNumber;
    private Integer recommendedNumber;
    /**
     * Independent of picturesList: setPictures does not fill the list and setPicturesList does not
     * rebuild this string.
     */
    private String pictures;
    private Integer approvalStatus;
    private String lightUpTime;
    /**
     * Boolean flags are boxed and exposed through getX rather than isX, so they can be null and
     * need a null check before use in a condition.
     */
    private Boolean pinned;
    private Boolean transactionStatus;
    private Integer addressId;
    private String video;
    private String videoCover;
    private String ownerReadme;
    private Integer collectId;
    private Integer communityBuildingNumberFloorShopId;
    private String headerPicture;
    /**
     * Held apart from addressId, and communityInformation is likewise held apart from
     * communityInformationId; setting an id does not reload the object, so the two can disagree.
     */
    private AddressBean address;
    private CommunityInformation communityInformation;
    /**
     * Boxed like the advisory, collect and recommended counters, so a listing with no recorded
     * views returns null instead of 0.
     */
    private Integer pageviews;
    /**
     * Returns a primitive, so an inside area that was never set reads as 0 rather than null,
     * unlike the boxed numeric fields.
     */
    public int getInsideArea() {
        return insideArea;
    }

    private int insideArea;

    public String getPeripheralHotShop() {
        return peripheralHotShop;
    }

    public void setPeripheralHotShop(String peripheralHotShop) {
        this.peripheralHotShop = peripheralHotShop;
    }

    private String peripheralHotShop;


    /**
     * Text kept beside the numeric propertyType, with no mapping between the two in this class.
     */
    private String propertyTypeString;
    private String releaseString;

    public Integer getPageviews() {
        return pageviews;
    }

    public void setPageviews(Integer pageviews) {
        this.pageviews = pageviews;
    }

    public String getPropertyTypeString() {
        return propertyTypeString;
    }

    public void setPropertyTypeString(String propertyTypeString) {
        this.propertyTypeString = propertyTypeString;
    }

    public String getReleaseString() {
        return releaseString;
    }

    public void setReleaseString(String releaseString) {
        this.releaseString = releaseString;
    }

    /**
     * Both lists start null, and their getters return the stored reference itself, so callers must
     * handle null, and any change they make to a returned list changes this bean.
     */
    private List<DictBean> supportingFacilitiesDict;
    private List<String> picturesList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(Integer propertyType) {
        this.propertyType = propertyType;
    }

    public Integer getEverySearchCategory() {
        return everySearchCategory;
    }

    public void setEverySearchCategory(Integer everySearchCategory) {
        this.everySearchCategory = everySearchCategory;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Double getPropertyCosts() {
        return propertyCosts;
    }

    public void setPropertyCosts(Double propertyCosts) {
        this.propertyCosts = propertyCosts;
    }

    public Double getConstructionArea() {
        return constructionArea;
    }

    public void setConstructionArea(Double constructionArea) {
        this.constructionArea = constructionArea;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public Integer getCommunityInformationId() {
        return communityInformationId;
    }

    public void setCommunityInformationId(Integer communityInformationId) {
        this.communityInformationId = communityInformationId;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getFloorString() {
        return floorString;
    }

    public void setFloorString(String floorString) {
        this.floorString = floorString;
    }

    public String getDayLightFirst() {
        return dayLightFirst;
    }

    public void setDayLightFirst(String dayLightFirst) {
        this.dayLightFirst = dayLightFirst;
    }

    public String getDayLightSecond() {
        return dayLightSecond;
    }

    public void setDayLightSecond(String dayLightSecond) {
        this.dayLightSecond = dayLightSecond;
    }

    public Double getHigh() {
        return high;
    }

    public void setHigh(Double high) {
        this.high = high;
    }

    public Double getWidth() {
        return width;
    }

    public void setWidth(Double width) {
        this.width = width;
    }

    public Double getDepthLength() {
        return depthLength;
    }

    public void setDepthLength(Double depthLength) {
        this.depthLength = depthLength;
    }

    public String getHandoverTime() {
        return handoverTime;
    }

    public void setHandoverTime(String handoverTime) {
        this.handoverTime = handoverTime;
    }

    public Integer getAdvisoryNumber() {
        return advisoryNumber;
    }

    public void setAdvisoryNumber(Integer advisoryNumber) {
        this.advisoryNumber = advisoryNumber;
    }

    public Integer getCollectNumber() {
        return collectNumber;
    }

    public void setCollectNumber(Integer collectNumber) {
        this.collectNumber = collectNumber;
    }

    public Integer getRecommendedNumber() {
        return recommendedNumber;
    }

    public void setRecommendedNumber(Integer recommendedNumber) {
        this.recommendedNumber = recommendedNumber;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public Integer getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(Integer approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public String getLightUpTime() {
        return lightUpTime;
    }

    public void setLightUpTime(String lightUpTime) {
        this.lightUpTime = lightUpTime;
    }

    public Boolean getPinned() {
        return pinned;
    }

    public void setPinned(Boolean pinned) {
        this.pinned = pinned;
    }

    public Boolean getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(Boolean transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public Integer getAddressId() {
        return addressId;
    }

    public void setAddressId(Integer addressId) {
        this.addressId = addressId;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getOwnerReadme() {
        return ownerReadme;
    }

    public void setOwnerReadme(String ownerReadme) {
        this.ownerReadme = ownerReadme;
    }

    public Integer getCollectId() {
        return collectId;
    }

    public void setCollectId(Integer collectId) {
        this.collectId = collectId;
    }

    public Integer getCommunityBuildingNumberFloorShopId() {
        return communityBuildingNumberFloorShopId;
    }

    public void setCommunityBuildingNumberFloorShopId(Integer communityBuildingNumberFloorShopId) {
        this.communityBuildingNumberFloorShopId = communityBuildingNumberFloorShopId;
    }

    public String getHeaderPicture() {
        return headerPicture;
    }

    public void setHeaderPicture(String headerPicture) {
        this.headerPicture = headerPicture;
    }

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public CommunityInformation getCommunityInformation() {
        return communityInformation;
    }

    public void setCommunityInformation(CommunityInformation communityInformation) {
        this.communityInformation = communityInformation;
    }

    public List<DictBean> getSupportingFacilitiesDict() {
        return supportingFacilitiesDict;
    }

    public void setSupportingFacilitiesDict(List<DictBean> supportingFacilitiesDict) {
        this.supportingFacilitiesDict = supportingFacilitiesDict;
    }

    public List<String> getPicturesList() {
        return picturesList;
    }

    public void setPicturesList(List<String> picturesList) {
        this.picturesList = picturesList;
    }

    /**
     * Replaces the layout index that getItemType reports; getItemType returns the new value from
     * its next call on.
     */
    public void setItem(int item) {
        this.item = item;
    }

    /**
     * Takes a primitive int, so the inside area cannot be reset to unknown; 0 is the nearest
     * value.
     */
    public void setInsideArea(int insideArea) {
        this.insideArea = insideArea;
    }
}
