/*
 * Holds one community's listing and detail data in a serializable bean that is also an item for a
 * multi-type list adapter. getItemType returns the item field, which starts at AdapterModel.List's
 * index and can be changed with setItem. Most members are plain get/set pairs, but several getters
 * reshape values for display: empty text becomes the placeholder "暂无", null counts and rents
 * become zero, and the built-year strings pass through DateUtils. Nested beans carry the
 * surrounding facilities, grouped pictures and industries, and getShowPic reads a single cover
 * image out of the picture groups.
 */
package com.dalmera.project.model.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dalmera.project.model.bean.enums.AdapterModel;
import com.dalmera.project.utils.DateUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class is Serializable, any AddressBean, AreaBean, list or nested bean stored in its
 * fields must itself be serializable for the whole object to serialize. MultiItemEntity links it
 * to the adapter only through getItemType.
 */
public class CommunityInformation implements Serializable, MultiItemEntity {
    private Integer id;
    private Integer communityId;
    /**
     * A bean that never goes through setItem reports the List model's index as its item type.
     * getItem and getItemType both return this field.
     */
    private int item = AdapterModel.List.getIndex();
    /**
     * The primitive counters here default to 0 when never set, whereas the Integer and Double
     * fields below stay null.
     */
    private int collectId;//收藏的小区
    private int selling;//在售数量
    private int sold;//已售数量
    /**
     * This is a primitive double, so a missing price reads as 0.0 rather than null.
     */
    private double averageSell;//默认单价
    /**
     * getOpeningDate keeps only the text before the first space, so this is expected to hold a
     * date and time separated by a space.
     */
    private String openingDate;//开盘时间
    private String communityName;//小区名称
    private String builtYear;//建成年代
    /**
     * The start and end values are stored raw and only formatted by their getters, on every read.
     */
    private String builtYearStart;//建成年代开始
    private String builtYearEnd;//建成年代结束
    private AddressBean address;//地址
    private Double areaCovered;//占地面积
    private Double buildingArea;//建筑面积
    private String formatComposition;//建制规模
    private Double commercialVolume;//商服体量
    private String commercialResidentialRatio;//商居比
    private Double volumeRate;//容积率
    private String greeningRate;//绿化率
    private Integer planningHouseholds;//规划户数
    private String parkingRatio;//车位比
    private String hydropowerGas;//水电燃气
    private String developmentEnterprise;//开发企业
    private String propertyCompany;//物业公司
    private String propertyCosts;//物业费用
    private Integer propertyType;//物业类型
    private String areaCode;//商圈区域
    /**
     * The stored value may be null. Its getter hides that as 0.0, but toString prints the raw
     * null.
     */
    private Double averageRent;//平均租金
    private String realEstateHighlights;//楼盘亮点
    private String settledBrand;//入驻品牌
    /**
     * getLeasingShops maps null to 0, while getRented returns null for rented unchanged.
     */
    private Integer leasingShops;//租赁商铺数量
    private Integer rented;//已出租商铺数量
    /**
     * The accessors for this field are isNew and setNew rather than get/set names.
     */
    private boolean isNew;//新图标（详情页）
    private List<String> pictures;//轮播图
    private String propertyTypeStr;//物业类型中文
    private String businessPlanning;//商业规划
    private String waterType;//供水类型
    private String powerSupplyType;//供电类型
    private String heatingMethod;//供暖方式
    private String propertyRight;//产权年限
    private String planningParking;//规划停车位
    private String planningTheBuilding;//规划楼栋
    /**
     * getConstructionArea may rewrite this field by appending a unit.
     */
    private String constructionArea;//建筑面积
    private String buildingType;//楼栋规划

    private AreaBean area;

    private List<CommunityPeripheralSupporting> listCommunityPeripheralSupporting;
    /**
     * Each entry is a group of pictures. getShowPic uses only the first picture of the first
     * group.
     */
    private List<CommunityPicture> listCommunityPicture;//图片可能多类型

    private List<IndustryBean> listIndustry;

    public AddressBean getAddress() {
        return address;
    }

    public AreaBean getArea() {
        return area;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public Double getAreaCovered() {
        return areaCovered;
    }

    public Double getAverageRent() {
        // Null maps to 0.0 so callers can unbox without a NullPointerException. As a result, a
        // stored 0.0 and a missing value look the same to callers.
        if (averageRent == null){
            return 0.0;
        }
        return averageRent;
    }

    public double getAverageSell() {
        return averageSell;
    }

    public Double getBuildingArea() {
        return buildingArea;
    }

    public String getBuildingType() {
        // This placeholder rule repeats in several getters below. TextUtils.isEmpty treats only
        // null and "" as empty, so whitespace-only text is returned as is.
        if (TextUtils.isEmpty(buildingType)){
            return "暂无";
        }
        return buildingType;
    }

    public String getBuiltYear() {
        return builtYear;
    }

    public String getBuiltYearEnd() {
        // DateUtils.formatDate runs on every call. The setter keeps the raw string, so toString
        // prints the unformatted value.
        return DateUtils.formatDate(builtYearEnd);
    }

    public String getBuiltYearStart() {
        return DateUtils.formatDate(builtYearStart);
    }

    public String getBusinessPlanning() {
        if (TextUtils.isEmpty(businessPlanning)){
            return "暂无";
        }
        return businessPlanning;
    }

    public int getCollectId() {
        return collectId;
    }

    public String getCommercialResidentialRatio() {
        return commercialResidentialRatio;
    }

    public Double getCommercialVolume() {
        return commercialVolume;
    }

    public Integer getCommunityId() {
        return communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getConstructionArea() {
        // Null or empty text returns the placeholder without touching the field.
        if (TextUtils.isEmpty(constructionArea)){
            return "暂无";
        }
        // append the unit only when it is missing
        if (!constructionArea.contains("㎡") && !constructionArea.contains("m²")){
            // The suffixed text is written back into the field, so later calls find the unit and
            // return the value unchanged. For example, "120" becomes "120 ㎡" on the first call and
            // stays "120 ㎡" after.
            constructionArea = constructionArea + " ㎡";
        }

        return constructionArea;
    }

    public String getDevelopmentEnterprise() {
        if (TextUtils.isEmpty(developmentEnterprise)){
            return "暂无";
        }
        return developmentEnterprise;
    }

    public String getFormatComposition() {
        return formatComposition;
    }

    public String getGreeningRate() {
        return greeningRate;
    }

    public String getHeatingMethod() {
        return heatingMethod;
    }

    public String getHydropowerGas() {
        if (TextUtils.isEmpty(hydropowerGas)){
            return "暂无";
        }
        return hydropowerGas;
    }

    public Integer getId() {
        return id;
    }

    public int getItem() {
        return item;
    }

    @Override
    public int getItemType() {
        return item;
    }

    public Integer getLeasingShops() {
        // A null count is reported as 0, so callers can unbox the result directly.
        if (leasingShops == null){
            return 0;
        }
        return leasingShops;
    }

    public List<CommunityPeripheralSupporting> getListCommunityPeripheralSupporting() {
        return listCommunityPeripheralSupporting;
    }

    public List<CommunityPicture> getListCommunityPicture() {
        return listCommunityPicture;
    }

    public List<IndustryBean> getListIndustry() {
        return listIndustry;
    }

    public String getOpeningDate() {
        // Both null and "" give the placeholder.
        if (TextUtils.isEmpty(openingDate)){
            return "暂无";
        }

        // Only the part before the first space is kept. A value shaped like "yyyy-MM-dd HH:mm:ss"
        // yields "yyyy-MM-dd".
        if (openingDate.contains(" ")){
            return openingDate.substring(0,openingDate.indexOf(" "));
        }
        // A non-empty value without any space also yields the placeholder, so a bare date without
        // a time part is never returned.
        return "暂无";
    }

    public String getParkingRatio() {
        return parkingRatio;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public Integer getPlanningHouseholds() {
        return planningHouseholds;
    }

    public String getPlanningParking() {
        return planningParking;
    }

    public String getPlanningTheBuilding() {
        return planningTheBuilding;
    }

    public String getPowerSupplyType() {
        return powerSupplyType;
    }

    public String getPropertyCompany() {
        if (TextUtils.isEmpty(propertyCompany)){
            return "暂无";
        }
        return propertyCompany;
    }

    public String getPropertyCosts() {
        if (TextUtils.isEmpty(propertyCosts)){
            return "暂无";
        }
        return propertyCosts;
    }

    public String getPropertyRight() {
        if (TextUtils.isEmpty(propertyRight)){
            return "暂无";
        }
        return propertyRight;
    }

    public Integer getPropertyType() {
        return propertyType;
    }

    public String getPropertyTypeStr() {
        if (TextUtils.isEmpty(propertyTypeStr)){
            return "暂无";
        }
        return propertyTypeStr;
    }

    public String getRealEstateHighlights() {
        if (TextUtils.isEmpty(realEstateHighlights)){
            return "暂无";
        }

        return realEstateHighlights;
    }

    public Integer getRented() {
        // Unlike getLeasingShops, this getter passes null through, so unboxing its result needs a
        // null check.
        return rented;
    }

    public int getSelling() {
        return selling;
    }

    public String getSettledBrand() {
        return settledBrand;
    }

    /**
     * Returns the first URL of the first picture group, or null when the group list, that group's
     * picture list, or either list's contents are missing.
     */
    public String getShowPic(){
        if (listCommunityPicture == null){
            return null;
        }
        // An empty group list is treated the same as a null one.
        if (listCommunityPicture.size() < 1){
            return null;
        }
        // Only the first group is consulted. If its pictures are empty, the result is null even
        // when later groups hold pictures.
        List<String> list = listCommunityPicture.get(0).getPictures();
        if (list == null){
            return null;
        }
        if (list.size() < 1){
            return null;
        }

        return list.get(0);
    }

    public int getSold() {
        return sold;
    }

    public Double getVolumeRate() {
        return volumeRate;
    }

    public String getWaterType() {
        return waterType;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public void setArea(AreaBean area) {
        this.area = area;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaCovered(Double areaCovered) {
        this.areaCovered = areaCovered;
    }

    public void setAverageRent(Double averageRent) {
        this.averageRent = averageRent;
    }

    public void setAverageSell(double averageSell) {
        this.averageSell = averageSell;
    }

    public void setBuildingArea(Double buildingArea) {
        this.buildingArea = buildingArea;
    }

    public void setBuildingType(String buildingType) {
        this.buildingType = buildingType;
    }

    public void setBuiltYear(String builtYear) {
        this.builtYear = builtYear;
    }

    public void setBuiltYearEnd(String builtYearEnd) {
        this.builtYearEnd = builtYearEnd;
    }

    public void setBuiltYearStart(String builtYearStart) {
        this.builtYearStart = builtYearStart;
    }

    public void setBusinessPlanning(String businessPlanning) {
        this.businessPlanning = businessPlanning;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }

    public void setCommercialResidentialRatio(String commercialResidentialRatio) {
        this.commercialResidentialRatio = commercialResidentialRatio;
    }

    public void setCommercialVolume(Double commercialVolume) {
        this.commercialVolume = commercialVolume;
    }

    public void setCommunityId(Integer communityId) {
        this.communityId = communityId;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public void setConstructionArea(String constructionArea) {
        // The raw value is stored here. The unit is added lazily by getConstructionArea.
        this.constructionArea = constructionArea;
    }

    public void setDevelopmentEnterprise(String developmentEnterprise) {
        this.developmentEnterprise = developmentEnterprise;
    }

    public void setFormatComposition(String formatComposition) {
        this.formatComposition = formatComposition;
    }

    public void setGreeningRate(String greeningRate) {
        this.greeningRate = greeningRate;
    }

    public void setHeatingMethod(String heatingMethod) {
        this.heatingMethod = heatingMethod;
    }

    public void setHydropowerGas(String hydropowerGas) {
        this.hydropowerGas = hydropowerGas;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setItem(int item) {
        // Changing this changes the value getItemType reports, and so the view type the adapter
        // uses for this bean.
        this.item = item;
    }

    public void setLeasingShops(Integer leasingShops) {
        this.leasingShops = leasingShops;
    }

    public void setListCommunityPeripheralSupporting(List<CommunityPeripheralSupporting> listCommunityPeripheralSupporting) {
        this.listCommunityPeripheralSupporting = listCommunityPeripheralSupporting;
    }

    public void setListCommunityPicture(List<CommunityPicture> listCommunityPicture) {
        this.listCommunityPicture = listCommunityPicture;
    }

    public void setListIndustry(List<IndustryBean> listIndustry) {
        this.listIndustry = listIndustry;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setOpeningDate(String openingDate) {
        this.openingDate = openingDate;
    }

    public void setParkingRatio(String parkingRatio) {
        this.parkingRatio = parkingRatio;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public void setPlanningHouseholds(Integer planningHouseholds) {
        this.planningHouseholds = planningHouseholds;
    }

    public void setPlanningParking(String planningParking) {
        this.planningParking = planningParking;
    }

    public void setPlanningTheBuilding(String planningTheBuilding) {
        this.planningTheBuilding = planningTheBuilding;
    }

    public void setPowerSupplyType(String powerSupplyType) {
        this.powerSupplyType = powerSupplyType;
    }

    public void setPropertyCompany(String propertyCompany) {
        this.propertyCompany = propertyCompany;
    }

    public void setPropertyCosts(String propertyCosts) {
        this.propertyCosts = propertyCosts;
    }

    public void setPropertyRight(String propertyRight) {
        this.propertyRight = propertyRight;
    }

    public void setPropertyType(Integer propertyType) {
        this.propertyType = propertyType;
    }

    public void setPropertyTypeStr(String propertyTypeStr) {
        this.propertyTypeStr = propertyTypeStr;
    }

    public void setRealEstateHighlights(String realEstateHighlights) {
        this.realEstateHighlights = realEstateHighlights;
    }

    public void setRented(Integer rented) {
        this.rented = rented;
    }

    public void setSelling(int selling) {
        this.selling = selling;
    }

    public void setSettledBrand(String settledBrand) {
        this.settledBrand = settledBrand;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    public void setVolumeRate(Double volumeRate) {
        this.volumeRate = volumeRate;
    }

    public void setWaterType(String waterType) {
        this.waterType = waterType;
    }

    @Override
    public String toString() {
        // Reads fields directly rather than through getters. Null rents, raw built-year strings
        // and empty texts therefore appear as stored, not as zero, formatted text or the
        // placeholder.
        return "CommunityInformation{" +
                "id=" + id +
                ", communityId=" + communityId +
                ", item=" + item +
                ", collectId=" + collectId +
                ", selling=" + selling +
                ", sold=" + sold +
                ", averageSell=" + averageSell +
                ", openingDate='" + openingDate + '\'' +
                ", communityName='" + communityName + '\'' +
                ", builtYear='" + builtYear + '\'' +
                ", builtYearStart='" + builtYearStart + '\'' +
                ", builtYearEnd='" + builtYearEnd + '\'' +
                ", address=" + address +
                ", areaCovered=" + areaCovered +
                ", buildingArea=" + buildingArea +
                ", formatComposition='" + formatComposition + '\'' +
                ", commercialVolume=" + commercialVolume +
                ", commercialResidentialRatio='" + commercialResidentialRatio + '\'' +
                ", volumeRate=" + volumeRate +
                ", greeningRate='" + greeningRate + '\'' +
                ", planningHouseholds=" + planningHouseholds +
                ", parkingRatio='" + parkingRatio + '\'' +
                ", hydropowerGas='" + hydropowerGas + '\'' +
                ", developmentEnterprise='" + developmentEnterprise + '\'' +
                ", propertyCompany='" + propertyCompany + '\'' +
                ", propertyCosts='" + propertyCosts + '\'' +
                ", propertyType=" + propertyType +
                ", areaCode='" + areaCode + '\'' +
                ", averageRent=" + averageRent +
                ", realEstateHighlights='" + realEstateHighlights + '\'' +
                ", settledBrand='" + settledBrand + '\'' +
                ", leasingShops=" + leasingShops +
                ", rented=" + rented +
                ", pictures=" + pictures +
                ", propertyTypeStr='" + propertyTypeStr + '\'' +
                ", businessPlanning='" + businessPlanning + '\'' +
                ", listCommunityPicture=" + listCommunityPicture +
                ", area=" + area +
                ", listCommunityPeripheralSupporting=" + listCommunityPeripheralSupporting +
                '}';
    }

}
