package com.cylerix.android.phonecleaner.ui.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.data.LocalApiServer;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.cylerix.android.phonecleaner.util.CountryConfigHelper;
import com.cylerix.android.phonecleaner.util.TemperatureFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = WeatherJobTest.TextRecorder.class)
public class WeatherJobTest {

    /** Records each text that a view draws. */
    @Implements(Canvas.class)
    public static class TextRecorder extends ShadowLegacyCanvas {
        static final List<String> drawn = new ArrayList<>();

        @Implementation
        @Override
        protected void drawText(String text, float x, float y, Paint paint) {
            drawn.add(text);
        }
    }

    /** Tools, Weather: the page shows the server's weather for where the device is. */
    @Test
    public void theWeatherPageShowsTheServersWeatherForTheDevicesPosition() throws Exception {
        LocalApiServer.get();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        MainActivity main = AppFlow.home();
        // the tile shows where the server's country config turns weather on (fetched as the app opens)
        assertTrue(LocalApiServer.await(CountryConfigHelper::isWeatherEnabled));
        ((ViewGroup) AppFlow.find(main, "tab_layout")).getChildAt(1).performClick();
        AppFlow.idle(1000);
        View weather = AppFlow.find(main, "tv_utilities6");
        assertTrue(LocalApiServer.await(weather::isShown));
        AppFlow.click(weather);
        Activity page = AppFlow.follow(main);

        Location mumbai = new Location(LocationManager.GPS_PROVIDER);
        mumbai.setLatitude(19.07);
        mumbai.setLongitude(72.88);
        mumbai.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(mumbai);

        TextView city = (TextView) AppFlow.find(page, "tv_city");
        assertTrue(LocalApiServer.await(() -> "Mumbai".contentEquals(city.getText())));
        assertEquals(TemperatureFormatter.formatTemperature(31, page), ((TextView) AppFlow.find(page, "tv_temp")).getText().toString());
        // the hourly chart's labels: each hour's temperature (Mumbai's first hour: 31.8, rounded) with one degree sign
        View hourly = AppFlow.find(page, "day_weather_view");
        TextRecorder.drawn.clear();
        hourly.draw(new Canvas(Bitmap.createBitmap(hourly.getWidth(), hourly.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(TextRecorder.drawn.toString(), TextRecorder.drawn.contains(TemperatureFormatter.formatTemperatureShort(32, page) + "°"));
    }
}
