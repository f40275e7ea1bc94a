/*
 * Shows a bottom popup whose single list is refilled in stages, and reports the user's pick
 * through IAddressEvent as a region id plus display text. showPopupWindow first fills the list
 * with the saved shipping addresses. The "other" button switches to provinces loaded through Api,
 * and picking a province loads that province's cities. The fields listView, provinceView, province
 * and city are shared by these stages. Each stage swaps in a new adapter and click listener, so
 * positions always index the list that stage built. The context must be an Activity, because the
 * popup casts it to one to inflate views and dim the window.
 */
package com.garsavel.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garsavel.mobile.R;
import com.garsavel.mobile.api.Api;
import com.garsavel.mobile.api.OnNetRequest;
import com.garsavel.mobile.entities.City;
import com.garsavel.mobile.entities.Province;
import com.garsavel.mobile.entities.ShippingAddress;

import java.util.ArrayList;

public class AddressUtil {

    /**
     * Holds the chosen province name, which the city stage later puts in front of the city name.
     */
    TextView provinceView;
    private PopupWindow mPopupWindow;
    ListView listView;
    private Context context;
    private IAddressEvent iAddressEvent;
    /**
     * Last parsed province response, kept so the item click can map a position back to its region
     * id.
     */
    Province province;
    /**
     * Last parsed city response, used the same way for city clicks.
     */
    City city;

    /**
     * The listener may be null, in which case selections are dropped silently in onSeclected.
     */
    public AddressUtil(Context context, IAddressEvent l) {
        this.context = context;
        this.iAddressEvent = l;
    }

    public void showPopupWindow(View parent, ShippingAddress shippingAddress) {
        final WindowManager.LayoutParams lp;
        final Activity activity = (Activity) context;
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View content = layoutInflater.inflate(R.layout.popupwindow_address, null);
        // The height is a fixed 1000 pixels and the width fills the screen; focusable true lets
        // the popup take touch and key focus while shown.
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, 1000, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable, here with no bitmap, works with setOutsideTouchable so a touch
        // outside the popup can dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        mPopupWindow.getContentView().setFocusableInTouchMode(true);
        mPopupWindow.getContentView().setFocusable(true);
        final Button btnOther = (Button) content.findViewById(R.id.address_other);

        // Both views must be looked up before getShippingAddresses runs, since it writes to
        // listView.
        provinceView = (TextView) content.findViewById(R.id.address_choose_pro);
        listView = (ListView) content.findViewById(R.id.address_lv);
        getShippingAddresses(shippingAddress);
        content.findViewById(R.id.address_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        btnOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button keeps the province request from being started a second time.
                btnOther.setVisibility(View.GONE);
                getAllProvinceLists();
            }
        });
        mPopupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // The activity window's alpha drops to 0.4 while the popup shows; lp is captured so the
        // dismiss listener can set it back to 1.0 on the same object.
        lp = activity.getWindow().getAttributes();
        lp.alpha = 0.4f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1.0f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * With no address data the method returns and the list stays empty until "other" is pressed.
     * Addresses are added in the beans' order, so a clicked position indexes the same bean.
     */
    private void getShippingAddresses(final ShippingAddress shippingAddress) {
        if (shippingAddress == null || shippingAddress.getShippingAddresses() == null) {
            return;
        }
        final ArrayList<String> address = new ArrayList<>();
        for (ShippingAddress.ShippingAddressesBean ship : shippingAddress.getShippingAddresses()) {
            address.add(ship.getFullAddress());
        }
        final AddressAdapter addressAdapter = new AddressAdapter(address);
        listView.setAdapter(addressAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The numeric region id becomes a string by concatenation, and the address text
                // comes from the adapter at the same position.
                onSeclected(shippingAddress.getShippingAddresses().get(position).getRegionId() + "", addressAdapter.getItem(position));
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * The request is asynchronous; only on success is the list replaced. When parsing yields null
     * or no province list, the current list and its click handler stay as they were.
     */
    private void getAllProvinceLists() {
        new Api(context, new OnNetRequest() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                province = JSON.parseObject(response, Province.class);
                if (province != null && province.getProvinceList() != null) {
                    ArrayList<String> address = new ArrayList<>();
                    for (Province.ProvinceListBean p : province.getProvinceList()) {
                        address.add(p.getRegionName());
                    }
                    final AddressAdapter addressAdapter = new AddressAdapter(address);
                    listView.setAdapter(addressAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The province name stored here is later used as the prefix of the
                            // final address text.
                            provinceView.setText(addressAdapter.getItem(position));
                            getAllCityByProvince(province.getProvinceList().get(position).getRegionId() + "");
                        }
                    });
                }
            }
        }).getAllProvinceLists();
    }

    /**
     * Loads the cities for one province id and makes them the list content, with the same null
     * handling as the province stage.
     */
    private void getAllCityByProvince(String id) {
        new Api(context, new OnNetRequest() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                city = JSON.parseObject(response, City.class);
                if (city != null && city.getCityList() != null) {
                    ArrayList<String> address = new ArrayList<>();
                    for (City.CityListBean c : city.getCityList()) {
                        address.add(c.getRegionName());
                    }
                    final AddressAdapter addressAdapter = new AddressAdapter(address);
                    listView.setAdapter(addressAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            mPopupWindow.dismiss();
                            // The reported text is the province and city joined by one space, for
                            // example "A" and "B" give "A B"; the id is the city's region id.
                            onSeclected(city.getCityList().get(position).getRegionId() + "", provinceView.getText().toString() + " " + addressAdapter.getItem(position));
                        }
                    });
                }
            }
        }).getAllCityByProvince(id);
    }

    /**
     * Forwards to the listener only when one was given.
     */
    private void onSeclected(String id, String name) {
        if (iAddressEvent != null) {
            iAddressEvent.onSelected(id, name);
        }
    }

    /**
     * Caches the row's TextView so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView textView;
    }

    /**
     * Adapter over plain strings; the item id is just the position.
     */
    private class AddressAdapter extends BaseAdapter {
        ArrayList<String> address;

        public AddressAdapter(ArrayList<String> address) {
            this.address = address;
        }

        @Override
        public int getCount() {
            return address.size();
        }

        @Override
        public String getItem(int position) {
            return address.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when there is no recycled view, and its holder is stored as
            // the tag for later reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.ad_address, null);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.address);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(getItem(position));
            return convertView;
        }
    }

    public interface IAddressEvent {
        void onSelected(String regionId, String address);
    }
}
