/*
 * RecyclerView adapter for a horizontal strip of photos, given as network addresses or local
 * paths, each loaded with Glide and center-cropped. A listener set through setOnPhotoClickListener
 * receives the clicked view and its current adapter position. With no listener set, clicks do
 * nothing.
 */
package com.braviro.radida.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braviro.radida.radidazj.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 横向图片条：网络地址或本地图片路径
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

    /**
     * Callback for a tap on one photo, giving the tapped view and its position in the adapter.
     */
    public interface OnPhotoClickListener {
        void onPhotoClick(View view, int position);
    }

    private Context context;
    private ArrayList<String> photos;
    private OnPhotoClickListener listener;

    public PhotoAdapter(Context context, ArrayList<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of item_photo must be an ImageView, because PhotoHolder casts the whole item
        // view to one.
        return new PhotoHolder(LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        Glide.with(context).load(photos.get(position)).centerCrop().into(holder.image);
        // A fresh click listener is attached on each bind and replaces the one left on the
        // recycled view.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition reads the position at click time, so it stays correct
                    // after items move. It can be NO_POSITION, -1, while a layout pass is pending.
                    listener.onPhotoClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Keeps the item view already cast to ImageView, so binding needs no view lookup.
     */
    static class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView image;

        PhotoHolder(View view) {
            super(view);
            image = (ImageView) view;
        }
    }
}
