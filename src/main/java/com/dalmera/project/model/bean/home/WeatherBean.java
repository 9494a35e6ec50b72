/*
 * Holds one weather report as a flat set of String fields plus a nested AlarmBean, each with a
 * matching getter and setter. Underscores stay in the accessor names, as in getAir_level. Nothing
 * is computed or converted: each accessor returns or stores the value as is. Numeric readings such
 * as tem, humidity or pressure therefore stay strings, and whoever displays or compares them must
 * parse them. A field never set reads as null.
 */
package com.dalmera.project.model.bean.home;

public class WeatherBean {

    /**
     * Every field is a String, so a missing value is null rather than 0 or an empty string. Check
     * for null before calling String methods on a getter's result.
     */
    private String air;
    private String air_level;
    private String air_pm25;
    private String air_tips;
    private String city;
    private String country;
    private String cityEn;
    private String countryEn;
    private String humidity;
    private String update_time;
    private String wea;
    private String wea_img;
    private String week;
    private String win;
    private String win_meter;
    private String win_speed;
    /**
     * date and update_time are plain text, so comparing them as times first requires parsing them
     * in a known format.
     */
    private String date;
    private String pressure;
    /**
     * tem, tem1 and tem2 are separate strings with no link between them; setting one leaves the
     * others untouched.
     */
    private String tem;
    private String tem1;
    private String cityid;
    private String tem2;
    private String visibility;
    /**
     * Null unless setAlarm is called, so getAlarm().getAlarm_content() throws a
     * NullPointerException on a report with no alarm set.
     */
    private AlarmBean alarm;

    public String getAir() {
        return air;
    }

    public void setAir(String air) {
        this.air = air;
    }

    public String getAir_level() {
        return air_level;
    }

    public void setAir_level(String air_level) {
        this.air_level = air_level;
    }

    public String getAir_pm25() {
        return air_pm25;
    }

    public void setAir_pm25(String air_pm25) {
        this.air_pm25 = air_pm25;
    }

    public String getAir_tips() {
        return air_tips;
    }

    public void setAir_tips(String air_tips) {
        this.air_tips = air_tips;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCityEn() {
        return cityEn;
    }

    public void setCityEn(String cityEn) {
        this.cityEn = cityEn;
    }

    public String getCountryEn() {
        return countryEn;
    }

    public void setCountryEn(String countryEn) {
        this.countryEn = countryEn;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getWea() {
        return wea;
    }

    public void setWea(String wea) {
        this.wea = wea;
    }

    public String getWea_img() {
        return wea_img;
    }

    public void setWea_img(String wea_img) {
        this.wea_img = wea_img;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getWin() {
        return win;
    }

    public void setWin(String win) {
        this.win = win;
    }

    public String getWin_meter() {
        return win_meter;
    }

    public void setWin_meter(String win_meter) {
        this.win_meter = win_meter;
    }

    public String getWin_speed() {
        return win_speed;
    }

    public void setWin_speed(String win_speed) {
        this.win_speed = win_speed;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getTem() {
        return tem;
    }

    public void setTem(String tem) {
        this.tem = tem;
    }

    public String getTem1() {
        return tem1;
    }

    public void setTem1(String tem1) {
        this.tem1 = tem1;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getTem2() {
        return tem2;
    }

    public void setTem2(String tem2) {
        this.tem2 = tem2;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    /**
     * Returns the stored AlarmBean itself, so changes made through its setters show in this
     * report.
     */
    public AlarmBean getAlarm() {
        return alarm;
    }

    public void setAlarm(AlarmBean alarm) {
        this.alarm = alarm;
    }

    /**
     * Three String fields with plain accessors, each null until set.
     */
    public static class AlarmBean {
        private String alarm_content;
        private String alarm_level;
        private String alarm_type;

        public String getAlarm_content() {
            return alarm_content;
        }

        public void setAlarm_content(String alarm_content) {
            this.alarm_content = alarm_content;
        }

        public String getAlarm_level() {
            return alarm_level;
        }

        public void setAlarm_level(String alarm_level) {
            this.alarm_level = alarm_level;
        }

        public String getAlarm_type() {
            return alarm_type;
        }

        public void setAlarm_type(String alarm_type) {
            this.alarm_type = alarm_type;
        }
    }
}
