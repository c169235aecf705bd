/*
 * Lets the user pick a province, city and district on three linked wheels built from a JSON asset,
 * and returns the pick to the caller. onCreate first loads every name into three nested lists,
 * indexed by province, then city, then district. It then installs the province adapter and calls
 * updateCities, which rebuilds the city wheel and then the district wheel from the wheels' current
 * positions. onChanged repeats that cascade whenever the province or city wheel moves. The OK
 * button reads the three current positions back through the same lists and puts the three names
 * into the result intent.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.widget.OnWheelChangedListener;
import cn.it.picliu.fanyu.shuyou.widget.WheelView;
import cn.it.picliu.fanyu.shuyou.widget.adapters.WheelViewAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

/**
 * 选择省市区: three wheels over assets/pca.json ({province: {city: [district, …]}}, every region),
 * the city wheel following the province and the district wheel the city. Started by
 * SettingAddressActivity with the current choice ("provice", "city", "district", each may be
 * null); 确定 hands the choice back as mCurrentProviceName, mCurrentCityName and
 * mCurrentDistrictName.
 */
public class AddressSelecetActivity extends SyActivity implements OnWheelChangedListener {
    /**
     * cities.get(p) holds the cities of provinces.get(p), and districts.get(p).get(c) holds the
     * districts of that city; loadData appends to all three in the same pass, so one pair of wheel
     * positions addresses all of them.
     */
    private List<String> provinces = new ArrayList<String>();
    private List<List<String>> cities = new ArrayList<List<String>>();
    private List<List<List<String>>> districts = new ArrayList<List<List<String>>>();
    private WheelView mViewProvince, mViewCity, mViewDistrict;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_select);
        findViewById(R.id.backtitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This must run before any adapter is built, because updateCities indexes cities and
        // districts by the wheels' current positions, and get on an empty list throws.
        loadData();
        mViewProvince = (WheelView) findViewById(R.id.wv_address_province);
        mViewCity = (WheelView) findViewById(R.id.wv_address_city);
        mViewDistrict = (WheelView) findViewById(R.id.wv_address_district);
        mViewProvince.setViewAdapter(new NamesAdapter(this, provinces));
        // This fills the city and district wheels for the province wheel's starting item before
        // any listener is attached, so this first fill does not pass through onChanged.
        updateCities();
        // Only the province and city wheels get a listener, because nothing depends on the
        // district wheel.
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        Intent intent = getIntent();
        // indexOf gives -1 for a null or unknown extra. Province is set before city, and city
        // before district, because each following line looks up its list through the positions
        // already set.
        mViewProvince.setCurrentItem(provinces.indexOf(intent.getStringExtra("provice")));
        mViewCity.setCurrentItem(cities.get(mViewProvince.getCurrentItem()).indexOf(intent.getStringExtra("city")));
        mViewDistrict.setCurrentItem(districts.get(mViewProvince.getCurrentItem()).get(mViewCity.getCurrentItem())
                .indexOf(intent.getStringExtra("district")));
        findViewById(R.id.bt_address_select_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // p and c select the same nested lists the adapters were built from, so the three
                // names put in the result belong together.
                int p = mViewProvince.getCurrentItem();
                int c = mViewCity.getCurrentItem();
                Intent data = new Intent();
                data.putExtra("mCurrentProviceName", provinces.get(p));
                data.putExtra("mCurrentCityName", cities.get(p).get(c));
                data.putExtra("mCurrentDistrictName", districts.get(p).get(c).get(mViewDistrict.getCurrentItem()));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /** Reads the provinces, their cities and the cities' districts from the assets file. */
    private void loadData() {
        try {
            Scanner scanner = new Scanner(getAssets().open("pca.json"), "UTF-8");
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token and the file is parsed in one piece.
            JSONObject all = new JSONObject(scanner.useDelimiter("\\A").next());
            scanner.close();
            // Provinces and cities follow the JSONObject's key iteration order, and each city list
            // and district list is appended in the same step as its key, which keeps the three
            // lists aligned.
            for (Iterator<String> i = all.keys(); i.hasNext(); ) {
                String name = i.next();
                provinces.add(name);
                List<String> cityNames = new ArrayList<String>();
                List<List<String>> cityDistricts = new ArrayList<List<String>>();
                JSONObject cityList = all.getJSONObject(name);
                for (Iterator<String> j = cityList.keys(); j.hasNext(); ) {
                    String city = j.next();
                    cityNames.add(city);
                    JSONArray area = cityList.getJSONArray(city);
                    List<String> names = new ArrayList<String>();
                    for (int k = 0; k < area.length(); k++) {
                        names.add(area.getString(k));
                    }
                    cityDistricts.add(names);
                }
                cities.add(cityNames);
                districts.add(cityDistricts);
            }
        } catch (IOException | JSONException e) {
            // A missing or malformed asset ends the activity with an unchecked exception rather
            // than leaving empty lists, which the later get calls would throw on anyway.
            throw new IllegalStateException("pca.json", e);
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change rebuilds the cities and, through updateCities, the districts too; a
        // city change rebuilds only the districts.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateDistricts();
        }
    }

    private void updateCities() {
        // The adapter is replaced rather than having its list changed, since NamesAdapter never
        // notifies observers and the wheel would not redraw.
        mViewCity.setViewAdapter(new NamesAdapter(this, cities.get(mViewProvince.getCurrentItem())));
        updateDistricts();
    }

    private void updateDistricts() {
        mViewDistrict.setViewAdapter(new NamesAdapter(this,
                districts.get(mViewProvince.getCurrentItem()).get(mViewCity.getCurrentItem())));
    }

    /** One wheel's names, the current one in the title colour. */
    private static class NamesAdapter implements WheelViewAdapter {
        private final Context context;
        private final List<String> names;

        NamesAdapter(Context context, List<String> names) {
            this.context = context;
            this.names = names;
        }

        @Override
        public int getItemsCount() {
            return names.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            TextView item = (TextView) getEmptyItem(convertView, parent);
            item.setText(names.get(index));
            return item;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            // A recycled view keeps the last item's text and looks, so every property is reset
            // whether the view is new or reused.
            TextView item = convertView != null ? (TextView) convertView : new TextView(context);
            item.setText("");
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 16, 0, 16);
            // The selected state takes title_bg and every other state takes text_dark. The empty
            // state set {} matches anything, so it must come after the selected one or it would
            // win for every state.
            item.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{context.getResources().getColor(R.color.title_bg),
                            context.getResources().getColor(R.color.text_dark)}));
            return item;
        }

        /** The names never change, so no observer is ever told. */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }
    }
}
