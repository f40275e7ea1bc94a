/*
 * Binds a list of ProductVo items to list rows, each showing a name, a price and an image. getView
 * inflates item_ad only when no recycled row is supplied. It caches the three child views in an
 * AdHolder stored as the row's tag, so reused rows skip findViewById. Images load through the
 * shared ImageLoader singleton, with default_pic shown while loading, for empty URIs and on
 * failure.
 */
package com.garsavel.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavel.mobile.R;
import com.garsavel.mobile.entities.ProductVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference to the caller's list, so getCount and getView always read its current
     * contents.
     */
    List<ProductVo> productVos;
    /**
     * Reassigned on every getView call, so it only describes the row currently being bound.
     */
    private AdHolder holder;

    public AdAdapter(Context context, List<ProductVo> productVos) {
        this.context = context;
        this.productVos = productVos;
    }

    @Override
    public int getCount() {
        return productVos.size();
    }

    @Override
    public Object getItem(int position) {
        return productVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new AdHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_ad, parent, false);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            holder.avatorImageView = (ImageView) convertView.findViewById(R.id.avatorImageView);
            holder.priceTextView = (TextView) convertView.findViewById(R.id.priceTextView);

            convertView.setTag(holder);
        } else {
            holder = (AdHolder) convertView.getTag();
        }

        ProductVo productVo = productVos.get(position);
        holder.titleTextView.setText(productVo.Name);
        // Price is inserted as text after a yuan sign, so a Price of 12.5 shows as ¥12.5.
        holder.priceTextView.setText(String.format("¥%s", productVo.Price));

        /**
         *  设置图片显示属性
         */
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                // 若Uri为空或是错误的时候显示
                .showImageForEmptyUri(R.drawable.default_pic)

                // 设置下载的图片过程中显示的图片
                .showImageOnLoading(R.drawable.default_pic)

                // 设置加载失败时显示图片
                .showImageOnFail(R.drawable.default_pic)
                .cacheOnDisc(true)
                .build();
        // Runs on every bind, including recycled rows, so the reused ImageView is always pointed
        // at the current item's picture URL.
        ImageLoader.getInstance().displayImage(productVo.getNormalPicture(), holder.avatorImageView, option);
        return convertView;
    }


    private class AdHolder {
        TextView titleTextView;
        ImageView avatorImageView;
        TextView priceTextView;
    }

}
