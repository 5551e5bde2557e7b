package com.app.london.model;

import java.io.Serializable;

/**
 * Current weather of one place (op 111), as LeftPanelFragment.updateTemprature shows it:
 * temperature in °F, wind speed in mph, city name and condition text (e.g. "Cloudy").
 */
public class WeatherModel implements IModel, Serializable {

    private String temperature;
    private String windSpeed;
    private String city;
    private String conditionText;

    public WeatherModel(String temperature, String windSpeed, String city, String conditionText) {
        this.temperature = temperature;
        this.windSpeed = windSpeed;
        this.city = city;
        this.conditionText = conditionText;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getCity() {
        return city;
    }

    public String getConditionText() {
        return conditionText;
    }
}
