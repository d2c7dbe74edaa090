package com.rennoto.dare.Adapter;

import android.app.Activity;
import android.view.View;

import com.rennoto.dare.ModalClass.Datamodel;
import com.rennoto.dare.ModalClass.Timelinemodel;

import java.util.List;

public class Timeline_Adapter extends Forme_Adapter {

    public Timeline_Adapter(Activity context, List<Timelinemodel> objTimelinemodelv) {
        super(context, objTimelinemodelv);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        Timelinemodel objModel = objTimelinemodel.get(position);

        // The timeline names the dared person; only a completed dare or a dare for me can be opened to complete
        holder.nametext.setText(objModel.getToname());
        if(objModel.getCompletestatus() || objModel.getToid().equals(Datamodel.User_id)){
            holder.CompletedLayout.setVisibility(View.VISIBLE);
        }else{
            holder.CompletedLayout.setVisibility(View.GONE);
        }
    }
}
