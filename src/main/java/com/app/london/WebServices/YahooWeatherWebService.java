/*
 * Walks the JSON tree by hand, not through a Gson model class, and builds a WeatherModel from four
 * leaf values. Any missing object along the path makes the chained getAsJsonObject calls throw,
 * and that exception leaves through throws Exception.
 */
package com.app.london.WebServices;

import android.content.Context;

import com.app.london.communication.IWebServiceCallback;
import com.app.london.model.IModel;
import com.app.london.model.WeatherModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Op 111: the weather answer (Yahoo YQL JSON: query.results.channel with location.city, wind.speed,
 * item.condition.temp and item.condition.text) as a WeatherModel.
 */
public class YahooWeatherWebService extends BaseWebService<WeatherModel> {

    public YahooWeatherWebService(Context context, String url, IWebServiceCallback callback) {
        super(context, url, callback);
    }

    @Override
    public IModel onResponseReceived(String jsonString) throws Exception {
        // Descends query, then results, then channel. The channel is kept because location, wind
        // and item all hang from it.
        JsonObject channel = JsonParser.parseString(jsonString).getAsJsonObject().getAsJsonObject("query")
                .getAsJsonObject("results").getAsJsonObject("channel");
        JsonObject condition = channel.getAsJsonObject("item").getAsJsonObject("condition");
        // The arguments must stay in the order temp, wind speed, city, condition text. For
        // example, temp "12", speed 7, city "London" and text "Cloudy" give
        // WeatherModel("12","7","London","Cloudy"), since getAsString also renders a number as
        // text.
        return new WeatherModel(condition.get("temp").getAsString(),
                channel.getAsJsonObject("wind").get("speed").getAsString(),
                channel.getAsJsonObject("location").get("city").getAsString(),
                condition.get("text").getAsString());
    }
}
