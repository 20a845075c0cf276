/*
 * Shows a three-day forecast for today, tomorrow and the day after, with a link that opens
 * WeatherActivity. refreshData runs WeatherTask, which calls TourHttpApi.queryWeather off the UI
 * thread with device identifiers from ConstantData. A non-null result goes to loadDate, which
 * writes dates, temperature ranges and weather names into static TextViews. The views are static
 * so the static task can reach them: initControl sets them, onDestroyView clears them, and
 * loadDate drops a result once they are gone.
 */
package com.minovik.jiuzhai;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.Calendar;
import java.util.List;

public class HomeFragment_Weather extends Fragment{
    private View mFragmentView;
    private TextView m_txt_seven;
    private static TextView m_txt_today_date;
    private static TextView m_txt_today_temperature;
    private static TextView m_txt_today_weather;

    private static TextView m_txt_tomorrow_date;
    private static TextView m_txt_tomorrow_temperature;
    private static TextView m_txt_tomorrow_weather;

    private static TextView m_txt_last_date;
    private static TextView m_txt_last_weather;
    private static TextView m_txt_last_temperature;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.fragment_home_weather, null);
        return mFragmentView;
    }
    @Override
    public void onDestroyView() {
        // Clears the static views only if they still belong to this fragment's view, so views
        // already set by a newer instance are left alone.
        if (m_txt_today_date == mFragmentView.findViewById(R.id.txt_today_date)) {
            m_txt_today_date = m_txt_today_temperature = m_txt_today_weather = null;
            m_txt_tomorrow_date = m_txt_tomorrow_temperature = m_txt_tomorrow_weather = null;
            m_txt_last_date = m_txt_last_weather = m_txt_last_temperature = null;
        }
        super.onDestroyView();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initControl();
        // initControl must come first so that loadDate finds views to fill.
        refreshData();
    }
    public static void refreshData(){
        WeatherTask task = new WeatherTask();
        task.execute();
    }

    private void initControl() {
        m_txt_today_date = (TextView) mFragmentView.findViewById(R.id.txt_today_date);
        m_txt_today_weather = (TextView) mFragmentView.findViewById(R.id.txt_today_content);
        m_txt_today_temperature = (TextView) mFragmentView.findViewById(R.id.txt_today_temperature);

        m_txt_tomorrow_date = (TextView) mFragmentView.findViewById(R.id.txt_tomorrow_date);
        m_txt_tomorrow_temperature = (TextView) mFragmentView.findViewById(R.id.txt_tomorrow_temperature);
        m_txt_tomorrow_weather = (TextView) mFragmentView.findViewById(R.id.txt_tomorrow_content);

        m_txt_last_date = (TextView) mFragmentView.findViewById(R.id.txt_last_date);
        m_txt_last_weather = (TextView) mFragmentView.findViewById(R.id.txt_last_content);
        m_txt_last_temperature = (TextView) mFragmentView.findViewById(R.id.txt_last_temperature);

        m_txt_seven = (TextView) mFragmentView.findViewById(R.id.txt_seven);
        m_txt_seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WeatherActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Static, so it keeps no fragment reference. onProgressUpdate only calls super, so a failed
     * query leaves the previous text on screen.
     */
    public static class WeatherTask extends AsyncTask<Void,WebServiceError,WeatherSubject> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected WeatherSubject doInBackground(Void... voids) {
            TourHttpApi service = new TourHttpApi();
            WeatherSubject weather = null;
            try {
                // Any WebServiceError leaves weather null, and onPostExecute then skips loadDate.
                weather = service.queryWeather(ConstantData.mstrIMEI, ConstantData.mstrJpush, ConstantData.mstrDevice);
            } catch (WebServiceError e) {
                e.printStackTrace();
                publishProgress(e);
            }
            return weather;
        }

        @Override
        protected void onProgressUpdate(WebServiceError... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(WeatherSubject result) {
            if (result != null) {
                loadDate(result);

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
    /**
     * Reads items 0, 1 and 2 as today, tomorrow and the day after; a shorter list fills only the
     * days it has.
     */
    private static void loadDate(WeatherSubject result){
        List<WeatherItems> items = result.getWeatherSubjectList();
        Calendar c = Calendar.getInstance();
        String strDate,strweather,strtemp;
        // The null check drops results that arrive after onDestroyView has cleared the views; the
        // other eight views are always set and cleared together with this one.
        if (items.size()>0 && m_txt_today_date != null){
            WeatherItems item = items.get(0);
            // Reads high then low: 18 and 6 give 18℃~6℃.
            strtemp = item.getHightTemperature()+"℃~"+item.getLowTemperature()+"℃";
            strweather=item.getWeatherName();
            // Today is labelled with a word; the later days get a month and day.
            m_txt_today_date.setText("今天");
            m_txt_today_temperature.setText(strtemp);
            m_txt_today_weather.setText(strweather);

            if (items.size()<2) return;
            item = items.get(1);
            // Adding a day past the month's end rolls Calendar into the next month or year. MONTH
            // is zero-based, hence the +1.
            c.add(Calendar.DAY_OF_MONTH, 1);
            strDate = (c.get(Calendar.MONTH) + 1 )+"月"+c.get(Calendar.DAY_OF_MONTH)+"日";
            strtemp = item.getHightTemperature()+"℃~"+item.getLowTemperature()+"℃";
            strweather=item.getWeatherName();
            m_txt_tomorrow_date.setText(strDate);
            m_txt_tomorrow_temperature.setText(strtemp);
            m_txt_tomorrow_weather.setText(strweather);

            if (items.size()<3) return;
            item = items.get(2);
            // Adds a second day to the same Calendar, so this date is two days after now.
            c.add(Calendar.DAY_OF_MONTH, 1);
            strDate = (c.get(Calendar.MONTH) + 1 )+"月"+c.get(Calendar.DAY_OF_MONTH)+"日";
            strtemp = item.getHightTemperature()+"℃~"+item.getLowTemperature()+"℃";
            strweather=item.getWeatherName();
            m_txt_last_date.setText(strDate);
            m_txt_last_weather.setText(strweather);
            m_txt_last_temperature.setText(strtemp);


        }

    }
}
