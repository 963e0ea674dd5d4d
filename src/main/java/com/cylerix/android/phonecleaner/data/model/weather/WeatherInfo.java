package com.cylerix.android.phonecleaner.data.model.weather;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.cylerix.android.phonecleaner.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * One weather reading at dt (seconds, UTC). setInfo(timezone) works out what the place's clock
 * shows: the hour, the week day, the picture of the weather and the temperature text.
 */
public class WeatherInfo {
    private static final int[] WEEK_DAYS = {R.string.weather_week_sun, R.string.weather_week_mon,
            R.string.weather_week_tue, R.string.weather_week_wed, R.string.weather_week_thu,
            R.string.weather_week_fri, R.string.weather_week_sat};
    private static final int[] AQI_TEXTS = {R.string.weather_aqi_good, R.string.weather_aqi_fair,
            R.string.weather_aqi_moderate, R.string.weather_aqi_poor, R.string.weather_aqi_very_poor};
    private static final int[] AQI_COLORS = {R.color.weather_aqi_good, R.color.weather_aqi_fair,
            R.color.weather_aqi_moderate, R.color.weather_aqi_poor, R.color.weather_aqi_very_poor};
    private static final int[] WIND_DIRECTIONS = {R.string.weather_wind_n, R.string.weather_wind_ne,
            R.string.weather_wind_e, R.string.weather_wind_se, R.string.weather_wind_s,
            R.string.weather_wind_sw, R.string.weather_wind_w, R.string.weather_wind_nw};

    public long dt;
    public Main main;
    public Weather weather;
    public Wind wind;

    public transient int showHour;
    public transient int showWeekDayResId = R.string.weather_week_sun;
    public transient int resId = R.drawable.weather_clouds;
    public transient String tempStr = "";

    /** Thunderstorms, heavy rain, snow, squalls and tornadoes, or 35° and above or -10° and below. */
    public boolean isAbnormalWeather() {
        int id = weather == null ? 0 : weather.id;
        float temp = main == null ? 0f : main.temp;
        return (id >= 200 && id < 300) || (id >= 502 && id <= 531) || (id >= 600 && id < 700)
                || id == 771 || id == 781 || temp >= 35f || temp <= -10f;
    }

    public void setInfo(int timezoneOffset) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis((dt + timezoneOffset) * 1000L);
        showHour = calendar.get(Calendar.HOUR_OF_DAY);
        showWeekDayResId = WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        int id = weather == null ? 0 : weather.id;
        if (id >= 200 && id < 300) {
            resId = R.drawable.weather_storm;
        } else if (id >= 300 && id < 600) {
            resId = R.drawable.weather_rain;
        } else if (id >= 600 && id < 700) {
            resId = R.drawable.weather_snow;
        } else if (id >= 700 && id < 800) {
            resId = R.drawable.weather_fog;
        } else if (id == 800) {
            resId = R.drawable.weather_clear;
        } else {
            resId = R.drawable.weather_clouds;
        }
        tempStr = main == null ? "" : main.getRangTempDes();
    }

    public static class Main {
        public float temp;
        public float tempMin;
        public float tempMax;
        public int humidity;
        /** Air quality index from 1 (good) to 5 (very poor); 0 when unknown. */
        public int aqi;

        public String getRangTempDes() {
            return Math.round(tempMin) + "°/" + Math.round(tempMax) + "°";
        }

        public String getAqi(Context context) {
            return aqi >= 1 && aqi <= 5 ? context.getString(AQI_TEXTS[aqi - 1]) : null;
        }

        public Integer getAqiColor(Context context) {
            return aqi >= 1 && aqi <= 5 ? ContextCompat.getColor(context, AQI_COLORS[aqi - 1]) : null;
        }
    }

    public static class Weather {
        public int id;
        public String main;
        public String description;
        public String icon;
    }

    public static class Wind {
        /** metres per second */
        public float speed;
        /** where the wind comes from, in degrees clockwise from north */
        public int deg;

        public String getWindDes(Context context) {
            return context.getString(WIND_DIRECTIONS[((deg % 360 + 360) % 360 + 22) / 45 % 8]);
        }
    }
}
