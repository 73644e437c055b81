/*
 * Binds a list of AppLockInfo to rows that show the app's icon, its name and a locked or unlocked
 * image. Taps and long presses on a row go to a single OnItemClickListener with the row's
 * position. The adapter keeps the caller's list reference, so each bind and count reads that list
 * as it is at the call.
 */
package com.jalvavo.newcleaner.applock.module.launch.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvavo.newcleaner.R;
import com.jalvavo.newcleaner.applock.library.function.db.entity.AppLockInfo;
import com.jalvavo.newcleaner.applock.utils.ImageLoader;

import java.util.List;

public class AppLockAdapter extends RecyclerView.Adapter {
    private List<AppLockInfo> list;
    private Context context;
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public AppLockAdapter(Context context, List<AppLockInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, which drops the root's XML layout params, so a full-width,
        // wrap-height param is set by hand.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_applock, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder viewHolder = (AppViewHolder) holder;
        // The holder keeps the position from its last bind, and clicks report that value.
        viewHolder.position = position;
        AppLockInfo info = list.get(position);
        // getAppIcon returns the bitmap directly, so the icon is loaded while the row binds.
        viewHolder.icon.setImageBitmap(loadIcon(info));
        viewHolder.title.setText(info.getAppName());
        if (info.isLocked()) {
            viewHolder.lockIcon.setBackgroundResource(R.drawable.app_lock);
        } else {
            viewHolder.lockIcon.setBackgroundResource(R.drawable.app_unlock);
        }
        // Stores the position as a tag keyed by the view's own id; no listener on the lock image
        // is set here.
        viewHolder.lockIcon.setTag(viewHolder.lockIcon.getId(), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        int position;
        ImageView icon;
        TextView title;
        ImageView lockIcon;
        RelativeLayout itemLayout;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            title = itemView.findViewById(R.id.app_title);
            lockIcon = itemView.findViewById(R.id.to_lock);
            itemLayout = itemView.findViewById(R.id.item_lockapp);
            // Listeners go on the inner item layout, not on the row root.
            itemLayout.setOnClickListener(this);
            itemLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(listener != null) {
                listener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // A long press reports the same callback as a tap and returns true, so the press is
            // consumed.
            if(listener != null) {
                listener.onItemClick(position);
            }
        return true;
        }
    }

    private Bitmap loadIcon(AppLockInfo info) {
        return ImageLoader.getInstance().getAppIcon(context, info.getPackageName());
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
