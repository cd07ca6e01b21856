/*
 * Shows a popup at the bottom of the activity's window with wheels for province, city and
 * district, filled from a text resource that the constructor reads once. Builder collects the look
 * and the start values. show lays out the views, fills the wheels from the start values and links
 * them, so a province change refills cities and districts and a city change refills districts. 确定
 * looks the chosen pair up again to get its zip code, then hands the listener province, city,
 * district and zip code.
 */
package com.pellania.yys.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pellania.yys.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Province / city / district picker: three wheels in a popup over the screen, filled from
 * res/raw/cities.txt (one city a line: province, city, zip code, its districts). 确定 hands the
 * listener province, city, district ("" when only province and city show) and zip code.
 */
public class YCityPicker {

    public interface OnCityItemClickListener {
        /**
         * Receives four values in this order: province, city, district (empty when only province
         * and city are shown) and zip code.
         */
        void onSelected(String... citySelected);
    }

    public static class Builder {
        private final Context context;
        /**
         * Text size in sp, since TextView.setTextSize with one argument uses that unit.
         */
        private int textSize = 16;
        private int textColor = Color.BLACK;
        /**
         * Colours are strings for Color.parseColor, which throws IllegalArgumentException on a
         * string it can't read, so a bad value fails only when show runs.
         */
        private String title = "", titleBackgroundColor = "#FFFFFF", confirmTextColor = "#000000", cancelTextColor = "#000000";
        /**
         * Start selections; a name not found on its wheel falls back to that wheel's first entry.
         */
        private String province = "", city = "", district = "";
        /**
         * onlyProvinceAndCity defaults to false, so all three wheels show unless it is set.
         */
        private boolean provinceCyclic = true, cityCyclic = true, districtCyclic = true, onlyProvinceAndCity;
        /**
         * Left and right padding of each wheel, in pixels.
         */
        private int itemPadding;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            this.titleBackgroundColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            this.confirmTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            this.cancelTextColor = color;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            this.districtCyclic = cyclic;
            return this;
        }

        /** The platform wheel always shows three rows, so the count is not used. */
        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder itemPadding(int padding) {
            this.itemPadding = padding;
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean only) {
            this.onlyProvinceAndCity = only;
            return this;
        }

        public YCityPicker build() {
            return new YCityPicker(this);
        }
    }

    /** province -> city -> {zip code, districts...} */
    private final Map<String, Map<String, List<String>>> data = new LinkedHashMap<>();
    /**
     * The builder itself is kept, not copied, so its values are read when show runs; changing it
     * after build still affects the popup.
     */
    private final Builder b;
    private OnCityItemClickListener listener;
    private NumberPicker mProvince, mCity, mDistrict;

    private YCityPicker(Builder builder) {
        b = builder;
        // Each line is split on runs of white space: field 0 is the province, 1 the city, 2 the
        // zip code and the rest districts. A line A B 100 x y stores city B under province A with
        // the list [100, x, y].
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                b.context.getResources().openRawResource(R.raw.cities), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.trim().split("\\s+");
                // Lines with fewer than three fields, including blank lines, are skipped.
                if (f.length < 3) {
                    continue;
                }
                // A province is created on its first line; later lines with the same province add
                // their cities to it.
                if (!data.containsKey(f[0])) {
                    data.put(f[0], new LinkedHashMap<String, List<String>>());
                }
                List<String> rest = new ArrayList<>();
                for (int i = 2; i < f.length; i++) {
                    rest.add(f[i]);
                }
                // A city already present under that province is replaced by the later line.
                // LinkedHashMap keeps file order, so the wheels list names as they appear in the
                // file.
                data.get(f[0]).put(f[1], rest);
            }
        } catch (IOException e) {
            // A read failure becomes an unchecked exception, so build throws it rather than
            // returning a half-filled picker.
            throw new IllegalStateException(e);
        }
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        Context ctx = b.context;
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(ctx);
        bar.setBackgroundColor(Color.parseColor(b.titleBackgroundColor));
        TextView cancel = text(ctx, "取消", Color.parseColor(b.cancelTextColor));
        TextView title = text(ctx, b.title, Color.BLACK);
        TextView confirm = text(ctx, "确定", Color.parseColor(b.confirmTextColor));
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(ctx);
        mProvince = wheel(wheels, b.provinceCyclic);
        mCity = wheel(wheels, b.cityCyclic);
        mDistrict = wheel(wheels, b.districtCyclic);
        // The district wheel is still filled when hidden; only its display is removed.
        mDistrict.setVisibility(b.onlyProvinceAndCity ? View.GONE : View.VISIBLE);
        root.addView(wheels);

        // The province wheel must be filled before fillCity, which reads its selected value to
        // find the cities.
        fill(mProvince, new ArrayList<>(data.keySet()), b.province);
        fillCity(b.city, b.district);
        mProvince.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new province resets the city and district wheels to the first entries of their
                // new lists.
                fillCity("", "");
            }
        });
        mCity.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillDistrict("");
            }
        });

        // The popup is focusable and touchable outside, so a tap outside it dismisses it.
        final PopupWindow pop = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(true);
        // The context must be an Activity, since it is cast here to reach the window the popup is
        // shown over.
        pop.showAtLocation(((Activity) ctx).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                if (listener != null) {
                    String province = value(mProvince), city = value(mCity);
                    // The stored list's first element is the zip code, as the constructor put it.
                    List<String> zipAndDistricts = data.get(province).get(city);
                    listener.onSelected(province, city, b.onlyProvinceAndCity ? "" : value(mDistrict), zipAndDistricts.get(0));
                }
            }
        });
    }

    private TextView text(Context ctx, String text, int color) {
        TextView tv = new TextView(ctx);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(b.textSize);
        tv.setGravity(Gravity.CENTER);
        // Padding is in pixels.
        tv.setPadding(30, 30, 30, 30);
        return tv;
    }

    private NumberPicker wheel(LinearLayout parent, boolean cyclic) {
        NumberPicker picker = new NumberPicker(b.context);
        // Blocking descendant focus keeps the wheel's inner text field from taking focus and
        // opening the keyboard.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setPadding(b.itemPadding, 0, b.itemPadding, 0);
        // cyclic lets the wheel wrap from its last entry to its first.
        picker.setWrapSelectorWheel(cyclic);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void fillCity(String city, String district) {
        // Called with empty names after a province change, this selects the new province's first
        // city and then that city's first district.
        fill(mCity, new ArrayList<>(data.get(value(mProvince)).keySet()), city);
        fillDistrict(district);
    }

    private void fillDistrict(String district) {
        List<String> zipAndDistricts = data.get(value(mProvince)).get(value(mCity));
        // The zip code at index 0 is skipped, so the district wheel gets only districts.
        fill(mDistrict, zipAndDistricts.subList(1, zipAndDistricts.size()), district);
    }

    /** Shows the names on the wheel, with the given one (else the first) selected. */
    private void fill(NumberPicker picker, List<String> names, String selected) {
        // The old labels are cleared before the range changes, so the new range is never paired
        // with the previous list's labels.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // The maximum is the last index: five names give a range of 0 to 4.
        picker.setMaxValue(Math.max(0, names.size() - 1));
        picker.setDisplayedValues(names.toArray(new String[0]));
        // indexOf returns -1 for a name not in the list, which max turns into 0, the first entry.
        picker.setValue(Math.max(0, names.indexOf(selected)));
        // Only the wheel's first child gets textColor, and only when that child is a TextView.
        if (picker.getChildCount() > 0 && picker.getChildAt(0) instanceof TextView) {
            ((TextView) picker.getChildAt(0)).setTextColor(b.textColor);
        }
    }

    private String value(NumberPicker picker) {
        // Returns the label at the current index, so the wheel must already have been filled.
        return picker.getDisplayedValues()[picker.getValue()];
    }
}
