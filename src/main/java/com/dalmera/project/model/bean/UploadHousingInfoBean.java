/*
 * Serializable carrier for one housing upload: photo and video references, address and
 * coordinates, size, rent and lease terms, business state, contact details, and the caller's user
 * id and token. Most fields are nullable wrappers behind plain accessors, but a few accessors
 * convert or filter: the id getters unbox, the near flags unbox on set, and the coordinate setters
 * drop zero. Several coded fields have a parallel String field stored independently, so a caller
 * that needs both must set both.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UploadHousingInfoBean implements Serializable {
    private String frontPicture;//门头门面图片
    private String leftPicture;//街景左视图
    private String rightPicture;//街景右视图
    private String pictures;//室内环境
    private String video;//视频
    /**
     * code is a String, unlike the Integer codes nearby; codeStr below is a separate field with no
     * link to it.
     */
    private String code;
    private String address;//详细地址
    private String storeName;//商铺名称
    private Float constructionArea;//建筑面积
    private String floor;//所在楼层
    /**
     * Both list setters keep the caller's list object itself, so later changes to that list show
     * through the getters and toString.
     */
    private List<Integer> supportingFacilities;//配套设施
    private List<Integer> operatingIndustry;//经营行业
    private Float width;//门前宽度
    private Float high;//层高
    private Float propertyCosts;//物业费用
    private Integer propertyType;
    private Float monthlyRent;//月租金
    private Integer rentFreePeriod;//是否支持免租期
    private Integer paymentMethod;//付款方式
    private Integer cashPledge;//押金(月)
    private Integer shortestLease;//最短租期
    private String handoverTime;//交接时间
    private Boolean straightLandlordRent;//直店或租/整栋出租
    private Integer transfer;//旧额合同是否可转让
    private Float transferFee;//转让费用(万元)
    private Integer remainingLease;//剩余租期(年数)
    private Boolean whetherIdling;//开业到现在是否闲置
    private Integer businessStatus;//营业状况
    private Integer currentBusinessConditionsId;//目前的情况
    private Boolean whetherStreet;//距商圈街道
    private String peripheralHotShop;//周边热种商铺
    private String ownerReadme;//业主说明
    private String contactPerson;//联系人
    private String contactNumber;//联系电话

    /**
     * userId and token are plain Strings carried beside the listing data; toString prints both.
     */
    private String userId;//用户id
    private String token;
    private String title;
    private String videoCover;
    /**
     * Coordinates stay null until a nonzero value is set, because the setters below drop zero.
     */
    private Double longitude;
    private Double latitude;
    private Integer communityId;


    /**
     * Declared Integer but read and written through int accessors; it stays null until
     * setAddressId runs.
     */
    private  Integer addressId;
    /**
     * Same as addressId: null on a new bean, set only through the int setter.
     */
    private  Integer housingId;
    /**
     * These *Str fields hold text companions to coded fields such as businessStatus; nothing in
     * this class derives one from the other.
     */
    private  String  businessStatusStr;
    private  String  operatingIndustryStr;
    private  String  propertyTypeStr;
    private  String  paymentMethodStr;
    private  String  currentBusinessConditionsIdStr;
    private  String  rentFreePeriodStr;
    private  String  codeStr;
    private  String  supportingFacilitiesStr;
    /**
     * floors is independent of floor; both are plain strings with separate accessors.
     */
    private  String floors;

    public String getAddress() {
        return address;
    }

    /**
     * Unboxes addressId, so setAddressId must run first; on a new bean this throws
     * NullPointerException.
     */
    public int getAddressId() {
        return addressId;
    }

    public Integer getBusinessStatus() {
        return businessStatus;
    }

    public String getBusinessStatusStr() {
        return businessStatusStr;
    }

    public Integer getCashPledge() {
        return cashPledge;
    }

    public String getCode() {
        return code;
    }

    public String getCodeStr() {
        return codeStr;
    }

    public Integer getCommunityId() {
        return communityId;
    }

    public Float getConstructionArea() {
        return constructionArea;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    /**
     * Returns the stored reference, null until setCoverBean is called.
     */
    public SelectPhotoBean getCoverBean() {
        return coverBean;
    }

    public Integer getCurrentBusinessConditionsId() {
        return currentBusinessConditionsId;
    }

    public String getCurrentBusinessConditionsIdStr() {
        return currentBusinessConditionsIdStr;
    }

    public String getFloor() {
        return floor;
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

    /**
     * Unboxes housingId like getAddressId, so it needs setHousingId to have run first.
     */
    public int getHousingId() {
        return housingId;
    }

    /**
     * Null if no nonzero latitude was ever set.
     */
    public Double getLatitude() {
        return latitude;
    }

    public String getLeftPicture() {
        return leftPicture;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Float getMonthlyRent() {
        return monthlyRent;
    }

    /**
     * Returns the primitive flag, false when setNearSchool was never called.
     */
    public boolean getNearSchool() {
        return nearSchool;
    }

    public boolean getNearSubway() {
        return nearSubway;
    }

    public List<Integer> getOperatingIndustry() {
        return operatingIndustry;
    }

    public String getOperatingIndustryStr() {
        return operatingIndustryStr;
    }

    public String getOwnerReadme() {
        return ownerReadme;
    }

    public Integer getPaymentMethod() {
        return paymentMethod;
    }

    public String getPaymentMethodStr() {
        return paymentMethodStr;
    }

    public String getPeripheralHotShop() {
        return peripheralHotShop;
    }

    public String getPictures() {
        return pictures;
    }

    public Float getPropertyCosts() {
        return propertyCosts;
    }

    public Integer getPropertyType() {
        return propertyType;
    }

    public String getPropertyTypeStr() {
        return propertyTypeStr;
    }

    public Integer getRemainingLease() {
        return remainingLease;
    }

    public Integer getRentFreePeriod() {
        return rentFreePeriod;
    }

    public String getRentFreePeriodStr() {
        return rentFreePeriodStr;
    }

    public String getRightPicture() {
        return rightPicture;
    }

    /**
     * Returns the stored ArrayList itself, so a caller that adds to it changes this bean.
     */
    public ArrayList<SelectPhotoBean> getSelectPhotoBeans() {
        return selectPhotoBeans;
    }

    public Integer getShortestLease() {
        return shortestLease;
    }

    public String getStoreName() {
        return storeName;
    }

    public List<Integer> getSupportingFacilities() {
        return supportingFacilities;
    }

    public String getSupportingFacilitiesStr() {
        return supportingFacilitiesStr;
    }

    public String getTitle() {
        return title;
    }

    public String getToken() {
        return token;
    }

    public Integer getTransfer() {
        return transfer;
    }

    public Float getTransferFee() {
        return transferFee;
    }

    public String getUserId() {
        return userId;
    }

    public String getVideo() {
        return video;
    }

    public SelectPhotoBean getVideoBean() {
        return videoBean;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public Float getWidth() {
        return width;
    }

    /**
     * Returns the Boolean wrapper, which is null until set; using it directly in an if throws
     * NullPointerException when unset.
     */
    public Boolean isStraightLandlordRent() {
        return straightLandlordRent;
    }

    /**
     * Same wrapper rule as isStraightLandlordRent: null until setWhetherIdling runs.
     */
    public Boolean isWhetherIdling() {
        return whetherIdling;
    }

    /**
     * Null until setWhetherStreet runs; callers that unbox must check first.
     */
    public Boolean isWhetherStreet() {
        return whetherStreet;
    }


    /**
     * Primitive flags default to false; unlike the Boolean fields above they can never be null.
     */
    private boolean nearSchool;
    private boolean nearSubway;


    /**
     * Photo and video selections are held as SelectPhotoBean objects beside the String picture and
     * video fields; no method here copies one into the other.
     */
    private SelectPhotoBean coverBean;
    private SelectPhotoBean videoBean;
    private ArrayList<SelectPhotoBean> selectPhotoBeans;


    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Boxes the int into addressId; after this call getAddressId is safe to use.
     */
    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public void setBusinessStatus(Integer businessStatus) {
        this.businessStatus = businessStatus;
    }

    public void setBusinessStatusStr(String businessStatusStr) {
        this.businessStatusStr = businessStatusStr;
    }

    public void setCashPledge(Integer cashPledge) {
        this.cashPledge = cashPledge;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeStr(String codeStr) {
        this.codeStr = codeStr;
    }

    public void setCommunityId(Integer communityId) {
        this.communityId = communityId;
    }

    public void setConstructionArea(Float constructionArea) {
        this.constructionArea = constructionArea;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setCoverBean(SelectPhotoBean coverBean) {
        this.coverBean = coverBean;
    }

    public void setCurrentBusinessConditionsId(Integer currentBusinessConditionsId) {
        this.currentBusinessConditionsId = currentBusinessConditionsId;
    }

    public void setCurrentBusinessConditionsIdStr(String currentBusinessConditionsIdStr) {
        this.currentBusinessConditionsIdStr = currentBusinessConditionsIdStr;
    }

    public void setFloor(String floor) {
        this.floor = floor;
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

    public void setHousingId(int housingId) {
        this.housingId = housingId;
    }

    /**
     * Compares the Double with 0 by unboxing: a null argument throws NullPointerException, and 0.0
     * or -0.0 is dropped so the previous value stays. Example: setLatitude(31.2) then
     * setLatitude(0.0) leaves latitude at 31.2; on a new bean it stays null.
     */
    public void setLatitude(Double latitude) {
        if (latitude==0)
            return;
        this.latitude = latitude;
    }

    public void setLeftPicture(String leftPicture) {
        this.leftPicture = leftPicture;
    }

    /**
     * Same zero filter as setLatitude: setLongitude(0.0) on a new bean leaves longitude null, and
     * toString then prints longitude=null.
     */
    public void setLongitude(Double longitude) {
        if (longitude==0)
            return;
        this.longitude = longitude;
    }

    public void setMonthlyRent(Float monthlyRent) {
        this.monthlyRent = monthlyRent;
    }

    /**
     * Unboxes into the primitive field, so passing null throws NullPointerException instead of
     * clearing the flag.
     */
    public void setNearSchool(Boolean nearSchool) {
        this.nearSchool = nearSchool;
    }

    /**
     * Same unboxing as setNearSchool; to reset the flag pass Boolean.FALSE.
     */
    public void setNearSubway(Boolean nearSubway) {
        this.nearSubway = nearSubway;
    }

    public void setOperatingIndustry(List<Integer> operatingIndustry) {
        this.operatingIndustry = operatingIndustry;
    }

    public void setOperatingIndustryStr(String operatingIndustryStr) {
        this.operatingIndustryStr = operatingIndustryStr;
    }

    public void setOwnerReadme(String ownerReadme) {
        this.ownerReadme = ownerReadme;
    }

    public void setPaymentMethod(Integer paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentMethodStr(String paymentMethodStr) {
        this.paymentMethodStr = paymentMethodStr;
    }

    public void setPeripheralHotShop(String peripheralHotShop) {
        this.peripheralHotShop = peripheralHotShop;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public void setPropertyCosts(Float propertyCosts) {
        this.propertyCosts = propertyCosts;
    }

    public void setPropertyType(Integer propertyType) {
        this.propertyType = propertyType;
    }

    public void setPropertyTypeStr(String propertyTypeStr) {
        this.propertyTypeStr = propertyTypeStr;
    }

    public void setRemainingLease(Integer remainingLease) {
        this.remainingLease = remainingLease;
    }

    public void setRentFreePeriod(Integer rentFreePeriod) {
        this.rentFreePeriod = rentFreePeriod;
    }

    public void setRentFreePeriodStr(String rentFreePeriodStr) {
        this.rentFreePeriodStr = rentFreePeriodStr;
    }

    public void setRightPicture(String rightPicture) {
        this.rightPicture = rightPicture;
    }

    /**
     * Stores the caller's ArrayList reference, not a copy.
     */
    public void setSelectPhotoBeans(ArrayList<SelectPhotoBean> selectPhotoBeans) {
        this.selectPhotoBeans = selectPhotoBeans;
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

    /**
     * Keeps the given list object; a null argument is stored as is and printed as null by
     * toString.
     */
    public void setSupportingFacilities(List<Integer> supportingFacilities) {
        this.supportingFacilities = supportingFacilities;
    }

    public void setSupportingFacilitiesStr(String supportingFacilitiesStr) {
        this.supportingFacilitiesStr = supportingFacilitiesStr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTransfer(Integer transfer) {
        this.transfer = transfer;
    }

    public void setTransferFee(Float transferFee) {
        this.transferFee = transferFee;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoBean(SelectPhotoBean videoBean) {
        this.videoBean = videoBean;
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

    /**
     * Builds one line of name=value pairs; String fields are wrapped in single quotes, while
     * numbers, lists and Booleans are not, and propertyType is quoted though it is an Integer. It
     * omits the id fields, the *Str fields, floors, communityId, the near flags and the photo
     * beans, so two beans that differ only there print the same.
     */
    @Override
    public String toString() {
        return "UploadHousingInfoBean{" +
                "frontPicture='" + frontPicture + '\'' +
                ", leftPicture='" + leftPicture + '\'' +
                ", rightPicture='" + rightPicture + '\'' +
                ", pictures='" + pictures + '\'' +
                ", video='" + video + '\'' +
                ", code='" + code + '\'' +
                ", address='" + address + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", storeName='" + storeName + '\'' +
                ", constructionArea=" + constructionArea +
                ", floor='" + floor + '\'' +
                ", supportingFacilities=" + supportingFacilities +
                ", operatingIndustry=" + operatingIndustry +
                ", width=" + width +
                ", high=" + high +
                ", propertyCosts=" + propertyCosts +
                ", propertyType='" + propertyType + '\'' +
                ", monthlyRent=" + monthlyRent +
                ", rentFreePeriod=" + rentFreePeriod +
                ", paymentMethod=" + paymentMethod +
                ", cashPledge=" + cashPledge +
                ", shortestLease=" + shortestLease +
                ", handoverTime='" + handoverTime + '\'' +
                ", straightLandlordRent=" + straightLandlordRent +
                ", transfer=" + transfer +
                ", transferFee=" + transferFee +
                ", remainingLease=" + remainingLease +
                ", whetherIdling=" + whetherIdling +
                ", businessStatus=" + businessStatus +
                ", currentBusinessConditionsId=" + currentBusinessConditionsId +
                ", whetherStreet=" + whetherStreet +
                ", peripheralHotShop='" + peripheralHotShop + '\'' +
                ", ownerReadme='" + ownerReadme + '\'' +
                ", contactPerson='" + contactPerson + '\'' +
                ", contactNumber='" + contactNumber + '\'' +
                ", userId=" + userId +
                ", token='" + token + '\'' +
                ", title='" + title + '\'' +
                ", videoCover='" + videoCover + '\'' +
                '}';
    }
}
