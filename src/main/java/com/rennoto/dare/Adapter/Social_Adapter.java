/*
 * Binds Socialmodel entries into a RecyclerView feed in which each row shows a time, a name, and,
 * by type, description text, a server image, or a video thumbnail with the extra youtubeimage view
 * shown. At bind time each clickable view gets its row's position in its tag, and the image gets
 * it in its id. Tapping any of those views resolves the entry from the list shared with the
 * adapter and hands it to VideoviewActivity through that class's static objmodel field before
 * starting it.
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
import com.rennoto.dare.Activity.VideoviewActivity;
import com.rennoto.dare.ModalClass.Common;
import com.rennoto.dare.ModalClass.Server_Url;
import com.rennoto.dare.ModalClass.Socialmodel;
import com.rennoto.dare.R;

import java.util.ArrayList;
import java.util.List;

public class Social_Adapter extends RecyclerView.Adapter<Social_Adapter.ItemViewHolder> {

    /**
     * Reassigned on every onCreateViewHolder call, so it refers only to the latest holder.
     */
    ItemViewHolder viewHolder;
    List<Socialmodel> objSocialmodel = new ArrayList<Socialmodel>();
    Activity mContext;

    public Social_Adapter(Activity context, List<Socialmodel> objSocialmodelv) {
        mContext=context;
        objSocialmodel=objSocialmodelv;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.social_item, parent, false);
        viewHolder = new ItemViewHolder(rowView, objSocialmodel, mContext);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        Socialmodel objModel = objSocialmodel.get(position);

        holder.timetext.setText(Common.Todaytime(objModel.getDatetime()));
        // The description is written even when a later branch hides daretext.
        holder.daretext.setText(objModel.getDescription());


        // Type "3" shows the image area and loads Server_Url.DOMAIN plus the url, with
        // skipMemoryCache(true) so rebinding loads the image again.
        if(objModel.getType().equals("3")) {
            holder.dareimage.setVisibility(View.VISIBLE);
            holder.imagelayout.setVisibility(View.VISIBLE);
            holder.daretext.setVisibility(View.GONE);
            holder.youtubeimage.setVisibility(View.GONE);

            Glide.with(mContext).load(Server_Url.DOMAIN + objModel.getUrl())
                    .skipMemoryCache(true)
                    .into(holder.dareimage);
        }
        else if(objModel.getType().equals("2")) {
            // Type "2" treats the url as a video id, so the thumbnail comes from the YouTube image
            // host instead of the app server, and youtubeimage is shown as well.
            holder.dareimage.setVisibility(View.VISIBLE);
            holder.imagelayout.setVisibility(View.VISIBLE);
            holder.youtubeimage.setVisibility(View.VISIBLE);
            holder.daretext.setVisibility(View.GONE);

            Glide.with(mContext).load("http://img.youtube.com/vi/"+objModel.getUrl()+"/mqdefault.jpg")
                    .skipMemoryCache(true)
                    .into(holder.dareimage);
        }
        else {
            // Any other type hides the whole image area and shows only the description text.
            // Setting every visibility here and in the other branches clears whatever a recycled
            // holder last showed.
            holder.youtubeimage.setVisibility(View.GONE);
            holder.dareimage.setVisibility(View.GONE);
            holder.imagelayout.setVisibility(View.GONE);
            holder.daretext.setVisibility(View.VISIBLE);
        }

        // contenttext carries the entry's name, not its description.
        holder.contenttext.setText(objModel.getName());

        // These tags hold the position from the latest bind, and the listeners turn each one back
        // into an index with Integer.valueOf.
        holder.timetext.setTag(position);
        holder.daretext.setTag(position);
        holder.contenttext.setTag(position);
        holder.youtubeimage.setTag(position);
        // The image stores its position as its view id, replacing its layout id, and its listener
        // reads getId().
        holder.dareimage.setId(position);
    }

    @Override
    public int getItemCount() {
        return objSocialmodel.size();
    }

    // inner class to hold a reference to each item of RecyclerView
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public final TextView timetext;
        public final TextView daretext;
        public final TextView contenttext;
        public final ImageView dareimage;
        public final ImageView youtubeimage;
        public final LinearLayout Darelayout;
        /**
         * Unlike the other view fields it is not final, but it is assigned only here in the
         * constructor.
         */
        RelativeLayout imagelayout;

        List<Socialmodel> objSocialmodel;

        /**
         * Views are found and listeners attached once per holder. Every listener reads its
         * position at click time, so one holder serves any row it is rebound to.
         */
        public ItemViewHolder(View itemView, List<Socialmodel> objSocialmodelv, Activity context) {
            super(itemView);
            objSocialmodel=objSocialmodelv;

            imagelayout = (RelativeLayout) itemView.findViewById(R.id.imagelayout);
            timetext = (TextView) itemView.findViewById(R.id.timetext);
            daretext = (TextView) itemView.findViewById(R.id.daretext);
            dareimage = (ImageView) itemView.findViewById(R.id.dareimage);
            youtubeimage = (ImageView) itemView.findViewById(R.id.youtubeimage);
            contenttext = (TextView) itemView.findViewById(R.id.contenttext);
            Darelayout = (LinearLayout) itemView.findViewById(R.id.Darelayout);

            daretext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fullviewlayout(context, v.getTag().toString(),"view");
                }
            });
            timetext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fullviewlayout(context, v.getTag().toString(),"view");
                }
            });
            contenttext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fullviewlayout(context, v.getTag().toString(),"view");
                }
            });
            dareimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fullviewlayout(context, String.valueOf(v.getId()),"view");
                }
            });
            youtubeimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fullviewlayout(context, v.getTag().toString(),"view");
                }
            });
        }
        /**
         * Dareid is a position string, so "0" selects objSocialmodel.get(0). The Intent carries no
         * extras, and the selected entry reaches VideoviewActivity only through the static
         * objmodel field, which is set before startActivity. The slide-up transition is applied
         * right after the start call.
         */
        void Fullviewlayout(Activity context, String Dareid,String Daretype) {
            VideoviewActivity.objmodel = objSocialmodel.get(Integer.valueOf(Dareid));
            Intent objIntent=new Intent(context, VideoviewActivity.class);
            context.startActivity(objIntent);
            context.overridePendingTransition(R.anim.slide_up, R.anim.stay);
        }
    }
}
