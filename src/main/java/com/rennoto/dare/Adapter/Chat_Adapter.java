/*
 * Feeds a ListView with one row per conversation from a list of Chatmodel entries. Each row shows
 * the other party's nickname, the most recent message, and that message's time after it passes
 * through Common.Todaytime. The list is kept by reference, not copied, so changes to it appear
 * only once the adapter is told its data changed.
 */
package com.rennoto.dare.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennoto.dare.LocalDatabase.Contactdatabase;
import com.rennoto.dare.ModalClass.Chatmodel;
import com.rennoto.dare.ModalClass.Common;
import com.rennoto.dare.R;

import java.util.List;

public class Chat_Adapter extends BaseAdapter {

    private Context context;

    private List<Chatmodel> objContactModel;
    Contactdatabase objContactdatabase;

    public Chat_Adapter(Activity context, List<Chatmodel> objContactModel) {
        this.context = context;
        this.objContactModel = objContactModel;
        objContactdatabase = new Contactdatabase(context);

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
        // Ids are plain positions, so an id follows a slot in the list, not a conversation, when
        // items are reordered or removed.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        // A recycled row is reused as it is, and all three texts are overwritten below, so nothing
        // from a previous conversation stays visible.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.chat_item, null);
        }

        TextView contact_name = (TextView) convertView.findViewById(R.id.contact_name);
        TextView contact_mobile = (TextView) convertView.findViewById(R.id.contact_mobile);
        TextView contact_time = (TextView) convertView.findViewById(R.id.contact_time);

        contact_name.setText(objContactModel.get(position).getTo_nickname());
        // Despite the view id, this field receives the most recent message text, not a phone
        // number.
        contact_mobile.setText(objContactModel.get(position).getRecentmsg());
        contact_time.setText(Common.Todaytime(objContactModel.get(position).getRecenttime()));

        return convertView;
    }

}
