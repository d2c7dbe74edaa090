/*
 * Lists Daremodel entries in a ListView, and each row shows either an image or a line of text
 * depending on the entry's type. A type "3" row hides the text and uses Glide to load an image
 * from Server_Url.DOMAIN plus the entry's url. Every other type hides the image and shows the
 * entry's content text.
 */
package com.rennoto.dare.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennoto.dare.ModalClass.Daremodel;
import com.rennoto.dare.ModalClass.Server_Url;
import com.rennoto.dare.R;

import java.util.List;

public class Dare_Adapter extends BaseAdapter {

    private Context context;

    private List<Daremodel> objContactModel;

    public Dare_Adapter(Context context, List<Daremodel> objContactModel) {
        this.context = context;
        this.objContactModel = objContactModel;

    }

    @Override
    public int getCount() {
        return objContactModel.size();
    }

    @Override
    public Object getItem(int position) {
        return objContactModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id is tied to the slot and not to the entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.dare_item, null);
        }

        final TextView daretext = (TextView) convertView.findViewById(R.id.daretext);
        final ImageView dareimage = (ImageView) convertView.findViewById(R.id.dareimage);
        // equals is called on getType(), so an entry with a null type throws here.
        if(objContactModel.get(position).getType().equals("3")) {
            dareimage.setVisibility(View.VISIBLE);
            daretext.setVisibility(View.GONE);

            // The placeholder fills the slot while loading, and skipMemoryCache(true) keeps the
            // bitmap out of Glide's memory cache, so a rebound row reloads it. override(80, 80)
            // decodes the image at 80 by 80 pixels.
            Glide.with(context).load(Server_Url.DOMAIN + objContactModel.get(position).getUrl())
                    .placeholder(R.drawable.dareoval)
                    .skipMemoryCache(true)
                    .override(80, 80)
                    .into(dareimage);
        }
        else {
            // Both visibilities are set in each branch, so a recycled row that last held an image
            // shows text, and the reverse. The image branch leaves the old text in place, but it
            // stays hidden.
            dareimage.setVisibility(View.GONE);
            daretext.setVisibility(View.VISIBLE);
            daretext.setText(objContactModel.get(position).getContent());
        }
        return convertView;
    }

}
