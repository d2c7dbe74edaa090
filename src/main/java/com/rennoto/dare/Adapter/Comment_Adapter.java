/*
 * Shows a list of Chatmsgmodel entries as comments, reusing the same two-panel row layout as the
 * chat thread. An entry whose sender equals the static Datamodel.User_id is shown in the send
 * panel, and every other entry is shown in the receive panel. Message text and time go into both
 * panels, and only visibility picks which one the user sees. The list is held by reference, so its
 * changes appear once the adapter is notified.
 */
package com.rennoto.dare.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennoto.dare.ModalClass.Chatmsgmodel;
import com.rennoto.dare.ModalClass.Common;
import com.rennoto.dare.ModalClass.Datamodel;
import com.rennoto.dare.R;

import java.util.List;

public class Comment_Adapter extends BaseAdapter {

    private Context context;
    String Dataid;
    private List<Chatmsgmodel> objContactModel;

    /**
     * The list is stored as given, and the third argument is kept in Dataid.
     */
    public Comment_Adapter(Context context, List<Chatmsgmodel> objContactModel,String Dataidv) {
        Dataid=Dataidv;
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
        // Ids are positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        // The row is inflated only when no recycled view is offered; otherwise every field below
        // overwrites what the old row held.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.chattingsend_item, null);
        }
        Chatmsgmodel objChatmodel = objContactModel.get(position);

        RelativeLayout Chat_Send=(RelativeLayout)convertView.findViewById(R.id.Chat_Send);
        RelativeLayout Chat_Receive=(RelativeLayout)convertView.findViewById(R.id.Chat_Receive);

        TextView Sendtext=(TextView) convertView.findViewById(R.id.Sendtext);
        TextView Receivetext=(TextView) convertView.findViewById(R.id.Receivetext);

        TextView Sendtime=(TextView) convertView.findViewById(R.id.Sendtime);
        TextView Receivetime=(TextView) convertView.findViewById(R.id.Receivetime);

        // Example: a comment whose from id equals User_id is shown only in Chat_Send. A null from
        // id throws here, because equals is called on it.
        if(objChatmodel.getFrom_id().equals(Datamodel.User_id)){
            Chat_Send.setVisibility(View.VISIBLE);
            Chat_Receive.setVisibility(View.GONE);

        }else{
            // Both visibilities are set in each branch, so a recycled row cannot show both panels
            // or keep the previous side.
            Chat_Send.setVisibility(View.GONE);
            Chat_Receive.setVisibility(View.VISIBLE);
        }

        // Both panels are always filled, so the panel left hidden also stays current.
        Sendtext.setText(objContactModel.get(position).getMessage());
        Receivetext.setText(objContactModel.get(position).getMessage());

        Sendtime.setText(Common.Todaytime(objContactModel.get(position).getMessagetime()));
        Receivetime.setText(Common.Todaytime(objContactModel.get(position).getMessagetime()));
        return convertView;
    }

}
