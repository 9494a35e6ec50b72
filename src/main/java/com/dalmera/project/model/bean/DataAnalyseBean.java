/*
 * Collects rent averages at city, area, business-district and periphery level, along with the
 * permanent population, a housing-information bean and a per-industry rent list. All numeric
 * values are primitive floats, so absent values read as 0. Industry entries are built as inner
 * objects of an enclosing instance of this bean.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;
import java.util.List;

public class DataAnalyseBean implements Serializable {

    private float cityAvgRent;
    private float areaAvgRent;
    private float businessDistrictAvgRent;
    private float permanentPopulation;
    private float peripheryAvgRent;
    private HousingInfoBean housingInformation;
    private List<Industry> listIndustry;

    public float getAreaAvgRent() {
        return areaAvgRent;
    }

    public float getBusinessDistrictAvgRent() {
        return businessDistrictAvgRent;
    }

    public float getCityAvgRent() {
        return cityAvgRent;
    }

    public HousingInfoBean getHousingInformation() {
        return housingInformation;
    }

    public List<DataAnalyseBean.Industry> getListIndustry() {
        return listIndustry;
    }

    public float getPeripheryAvgRent() {
        return peripheryAvgRent;
    }

    public float getPermanentPopulation() {
        return permanentPopulation;
    }

    public void setAreaAvgRent(float areaAvgRent) {
        this.areaAvgRent = areaAvgRent;
    }

    public void setBusinessDistrictAvgRent(float businessDistrictAvgRent) {
        this.businessDistrictAvgRent = businessDistrictAvgRent;
    }

    public void setCityAvgRent(float cityAvgRent) {
        this.cityAvgRent = cityAvgRent;
    }

    public void setHousingInformation(HousingInfoBean housingInformation) {
        this.housingInformation = housingInformation;
    }

    public void setListIndustry(List<Industry> listIndustry) {
        this.listIndustry = listIndustry;
    }

    public void setPeripheryAvgRent(float peripheryAvgRent) {
        this.peripheryAvgRent = peripheryAvgRent;
    }

    public void setPermanentPopulation(float permanentPopulation) {
        this.permanentPopulation = permanentPopulation;

    }

    /**
     * Being a non-static inner class, each Industry carries a hidden reference to an enclosing
     * DataAnalyseBean, which is serialized along with it.
     */
    public class Industry implements Serializable {
        private float avgRent;
        private String industry;

        public float getAvgRent() {
            // Only an exact zero is replaced, so 0 becomes 0.01 while 3.5 stays 3.5. A -0.0f also
            // compares equal to 0f and is replaced, and negative values pass through unchanged.
            if (avgRent == 0f){
                return 0.01f;
            }
            return avgRent;
        }

        public String getIndustry() {
            return industry;
        }

        public void setAvgRent(float avgRent) {
            this.avgRent = avgRent;
        }

        public void setIndustry(String industry) {
            this.industry = industry;
        }
    }
}
