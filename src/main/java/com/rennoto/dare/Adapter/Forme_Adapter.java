/*
 * Binds Timelinemodel entries into a RecyclerView of timeline cards. Each card shows the static
 * Datamodel.User_name, a time, either text or a server image, a privacy marker, and a
 * comment/verify count. onBindViewHolder stores each row's position in the tags of its clickable
 * views, and stores it in the image's view id. The listeners, attached once per holder, read that
 * position back, and Fullviewlayout looks the entry up in the list shared with the adapter. It
 * then opens TimelineviewActivity with the entry's id and a screen type of "view", "comment" or
 * "complete".
 */
package com.rennoto.dare.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennoto.dare.Activity.TimelineviewActivity;
import com.rennoto.dare.ModalClass.Common;
import com.rennoto.dare.ModalClass.Datamodel;
import com.rennoto.dare.ModalClass.Server_Url;
import com.rennoto.dare.ModalClass.Timelinemodel;
import com.rennoto.dare.R;

import java.util.ArrayList;
import java.util.List;

public class Forme_Adapter extends RecyclerView.Adapter<Forme_Adapter.ItemViewHolder> {

    /**
     * Overwritten on every onCreateViewHolder call, so it only ever refers to the most recently
     * created holder.
     */
    ItemViewHolder viewHolder;
    List<Timelinemodel> objTimelinemodel = new ArrayList<Timelinemodel>();
    Activity mContext;

    public Forme_Adapter(Activity context, List<Timelinemodel> objTimelinemodelv) {
        mContext=context;
        objTimelinemodel=objTimelinemodelv;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.forme_item, parent, false);
        // The holder receives the adapter's list and Activity, so its click listeners can turn a
        // position into an entry and start an activity without calling back into the adapter.
        viewHolder = new ItemViewHolder(rowView, objTimelinemodel, mContext);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        Timelinemodel objModel = objTimelinemodel.get(position);

        holder.timetext.setText(Common.Todaytime(objModel.getDatetime()));
        // The text is set even for image entries, where daretext is hidden just below.
        holder.daretext.setText(objModel.getContent());
        // Every card shows the same static user name, whatever entry it holds.
        holder.nametext.setText(Datamodel.User_name);

        // Type "3" shows the image and hides the text. Glide loads Server_Url.DOMAIN plus the url,
        // with skipMemoryCache(true), so each rebind loads the image again.
        if(objModel.getType().equals("3")) {
            holder.dareimage.setVisibility(View.VISIBLE);
            holder.daretext.setVisibility(View.GONE);

            Glide.with(mContext).load(Server_Url.DOMAIN + objModel.getUrl())
                    .skipMemoryCache(true)
                    .into(holder.dareimage);
        }
        else {
            // Setting both visibilities in each branch keeps a recycled holder from still showing
            // the previous entry's image.
            holder.dareimage.setVisibility(View.GONE);
            holder.daretext.setVisibility(View.VISIBLE);
        }

        if(objModel.getPrivacystatus()){
            holder.Privacyimage.setVisibility(View.VISIBLE);
        }else{
            holder.Privacyimage.setVisibility(View.GONE);
        }

        // Example: with 4 comments and 2 accepts, a completed entry reads "4 Comments  2
        // Verifies", with two spaces before the count. An entry that is not complete reads just "4
        // Comments".
        if(objModel.getCompletestatus()){
            holder.likestext.setText(String.valueOf(objModel.getCommentscount())+" Comments  "+String.valueOf(objModel.getAcceptcount())+" Verifies");
        }else {
            holder.likestext.setText(String.valueOf(objModel.getCommentscount()) + " Comments");
        }

        holder.contenttext.setText(objModel.getDescriptions());

        // Shown for every entry, whatever its complete status.
        holder.CompletedLayout.setVisibility(View.VISIBLE);

        // The position is stored as an Integer tag, and the listeners turn it back into an index
        // with toString and Integer.valueOf. Each tag therefore holds the position from this
        // holder's latest bind.
        holder.nametext.setTag(position);
        holder.timetext.setTag(position);
        holder.daretext.setTag(position);
        holder.contenttext.setTag(position);
        holder.Commentbutton.setTag(position);
        holder.Completedbutton.setTag(position);
        // The image keeps its position in its view id rather than a tag, which replaces the id it
        // got from the layout. Its click listener reads getId() back.
        holder.dareimage.setId(position);
    }

    @Override
    public int getItemCount() {
        return objTimelinemodel.size();
    }

    // inner class to hold a reference to each item of RecyclerView
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public final TextView nametext;
        public final TextView timetext;
        public final TextView daretext;
        public final TextView likestext;
        public final ImageView Privacyimage;
        public final TextView contenttext;
        public final ImageView dareimage;
        public final LinearLayout Darelayout;
        public final RelativeLayout CompletedLayout;
        public final TextView Commentbutton;
        public final ImageView Completedbutton;

        List<Timelinemodel> objTimelinemodel;



        /**
         * Views are looked up and listeners attached once per holder. Because each listener reads
         * the position from its view at click time, the same holder works for any row it is later
         * bound to.
         */
        public ItemViewHolder(View itemView, List<Timelinemodel> objTimelinemodelv, Activity context) {
            super(itemView);
            objTimelinemodel=objTimelinemodelv;
            nametext = (TextView) itemView.findViewById(R.id.nametext);
            timetext = (TextView) itemView.findViewById(R.id.timetext);
            daretext = (TextView) itemView.findViewById(R.id.daretext);
            likestext = (TextView) itemView.findViewById(R.id.likestext);
            dareimage = (ImageView) itemView.findViewById(R.id.dareimage);
            Privacyimage = (ImageView) itemView.findViewById(R.id.Privacyimage);
            contenttext = (TextView) itemView.findViewById(R.id.contenttext);
            CompletedLayout = (RelativeLayout) itemView.findViewById(R.id.CompletedLayout);
            Darelayout = (LinearLayout) itemView.findViewById(R.id.Darelayout);
            Commentbutton = (TextView) itemView.findViewById(R.id.Commentbutton);
            Completedbutton = (ImageView) itemView.findViewById(R.id.Completedbutton);

            nametext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fullviewlayout(context,view.getTag().toString(),"view");
                }
            });
            daretext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fullviewlayout(context,view.getTag().toString(),"view");
                }
            });
            timetext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fullviewlayout(context,view.getTag().toString(),"view");
                }
            });
            contenttext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fullviewlayout(context,view.getTag().toString(),"view");
                }
            });

            // Commentbutton opens the entry with screen type "comment" and Completedbutton with
            // "complete". Every other clickable view uses "view".
            Commentbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fullviewlayout(context,view.getTag().toString(),"comment");
                }
            });
            Completedbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fullviewlayout(context,view.getTag().toString(),"complete");
                }
            });
            // This listener reads the view id, because onBindViewHolder put the position there
            // instead of in a tag.
            dareimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fullviewlayout(context, String.valueOf(view.getId()),"view");
                }
            });
        }
        /**
         * Dareid is a position string. For example, "2" selects objTimelinemodel.get(2) and sends
         * its getId() as "dareid", Daretype as "screentype", and the fixed "1" as "screenid". A
         * non-numeric string makes Integer.valueOf throw NumberFormatException.
         */
        void Fullviewlayout(Activity context, String Dareid,String Daretype) {
            Intent objIntent=new Intent(context, TimelineviewActivity.class);
            String Dareidvalue=objTimelinemodel.get(Integer.valueOf(Dareid)).getId();
            objIntent.putExtra("dareid",Dareidvalue);
            objIntent.putExtra("screentype",Daretype);
            objIntent.putExtra("screenid","1");
            context.startActivity(objIntent);
            // Called right after startActivity so the new screen slides up while this one stays in
            // place, instead of playing the default transition.
            context.overridePendingTransition(R.anim.slide_up, R.anim.stay);
        }


    }
}
