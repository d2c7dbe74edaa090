/*
 * Binds a list of Userdetails to rows built from the chat_item layout, showing each entry's name
 * and number with the row's time field hidden. Rows are recycled: a row is inflated only when the
 * ListView offers none to reuse. The fields are set again on each bind.
 */
package com.rennoto.dare.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennoto.dare.ModalClass.Userdetails;
import com.rennoto.dare.R;

import java.util.List;

public class Contact_Adapter extends BaseAdapter {

    private Context context;

    /**
     * Package visible so Socialcategory_Adapter can read the same list.
     */
    List<Userdetails> objContactModel;

    public Contact_Adapter(Activity context, List<Userdetails> objContactModel) {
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
        // The position doubles as the id, so ids are stable only while the list is unchanged.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.chat_item, null);
        }
        TextView contact_name = (TextView) convertView.findViewById(R.id.contact_name);
        TextView contact_mobile = (TextView) convertView.findViewById(R.id.contact_mobile);
        TextView contact_time = (TextView) convertView.findViewById(R.id.contact_time);

        contact_name.setText(objContactModel.get(position).getUser_name());
        // A plus sign is added for display, so "15551234567" shows as "+15551234567".
        contact_mobile.setText("+" + objContactModel.get(position).getUser_number());
        contact_time.setVisibility(View.GONE);

        return convertView;
    }

}
