/*
 * Caches the avatar, sender name, unread marker, content and time views of one message-group row,
 * resolved once per holder so rebinding on scroll reuses them.
 */
package com.syrorio.app.Holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrorio.app.R;

public class GroupListHolder extends RecyclerView.ViewHolder {

    public ImageView iv_avatar;
    public TextView tv_from_uname;
    public ImageView iv_unread;
    public TextView tv_content;
    public TextView tv_from_time_txt;

    public GroupListHolder(Context context, View itemView) {
        // super stores itemView, which must be the inflated row; the lookups below search only
        // inside it, so ids from another layout leave null fields.
        super(itemView);
        iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        tv_from_uname = (TextView) itemView.findViewById(R.id.tv_from_uname);
        iv_unread = (ImageView) itemView.findViewById(R.id.iv_unread);
        tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        tv_from_time_txt = (TextView) itemView.findViewById(R.id.tv_from_time_txt);
    }
}
