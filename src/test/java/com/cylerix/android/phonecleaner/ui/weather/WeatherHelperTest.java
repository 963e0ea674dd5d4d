package com.cylerix.android.phonecleaner.ui.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylerix.android.phonecleaner.data.LocalApiServer;
import com.cylerix.android.phonecleaner.data.model.weather.WeatherInfo;
import com.pelrivik.android.base.utils.KvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class WeatherHelperTest {

    @Test
    public void weatherOfTheLastLocationComesFromTheServerAndIsCached() throws Exception {
        LocalApiServer.get();
        KvStore.getInstance().putString("KEY_LAST_LOCATION_LAT", "40.7");
        KvStore.getInstance().putString("KEY_LAST_LOCATION_LON", "-74.0");
        List<WeatherInfo> current = new ArrayList<>();
        List<WeatherInfo> days = new ArrayList<>();

        WeatherHelper.INSTANCE.requestWeatherNow((ok, now, today, next) -> {
            current.add(now);
            days.addAll(next);
            return Unit.INSTANCE;
        });

        assertTrue(LocalApiServer.await(() -> !current.isEmpty()));
        assertEquals("New York", LocationHelper.INSTANCE.getLastCity());
        assertEquals(22.5f, current.get(0).main.temp, 0.01f);
        assertEquals(5, days.size());
        assertEquals(22.5f, WeatherHelper.INSTANCE.getCachedWeather().main.temp, 0.01f);
        assertEquals(-14400, WeatherHelper.INSTANCE.getTimezoneOffset());
    }
}
