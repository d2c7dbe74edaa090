/*
 * Reuses the contact row layout for social categories, replacing the number line with each entry's
 * user_contacts text.
 */
package com.rennoto.dare.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennoto.dare.ModalClass.Userdetails;
import com.rennoto.dare.R;

import java.util.List;

public class Socialcategory_Adapter extends Contact_Adapter {

    public Socialcategory_Adapter(Activity context, List<Userdetails> objSociallist) {
        super(context, objSociallist);
    }

    // A category row shows its name and its description
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        // The parent binds the name and the prefixed number first. The number line is then
        // overwritten, so no plus sign remains.
        convertView = super.getView(position, convertView, arg2);
        TextView contact_mobile = (TextView) convertView.findViewById(R.id.contact_mobile);
        contact_mobile.setText(objContactModel.get(position).getUser_contacts());
        return convertView;
    }
}
