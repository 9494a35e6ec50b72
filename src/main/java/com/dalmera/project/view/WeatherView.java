package com.dalmera.project.view;

import com.dalmera.project.model.bean.home.WeatherBean;

/**
 * Receives a weather code as an int and, separately, a WeatherBean.
 */
public interface WeatherView {
    void onWeatherCodeLoaded(int code);
    void onWeatherLoaded(WeatherBean data);
}
