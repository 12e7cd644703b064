/*
 * Shows local image files as tiles, each with a corner button, where a file named
 * icon_upload_img.png acts as an add-image tile rather than a removable image. Tapping that tile
 * posts the string "event_select_img" on the default EventBus. Tapping delete on any other tile
 * removes that file from the list and refreshes every row. The list is the same object passed to
 * setFiles, so removals made here change the caller's list directly.
 */
package com.welretra.zaoban.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.welretra.zaoban.R;
import com.welretra.zaoban.uitl.net.RoundedCornerTransform;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

/**
 *功能： 个人中心设计页面recycleView适配器
 *
 */
public class PersonalDesigndapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Null until setFiles is called. getItemCount dereferences it, so setFiles must come before
     * the adapter is laid out.
     */
    private List<File> files;

    public PersonalDesigndapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder( @NonNull RecyclerView.ViewHolder holder, int position) {
        ImgHolder imgHolder = (ImgHolder) holder;
        final File file = files.get(position);
        // Only files that exist on disk are loaded and given their tile-specific icon and tap
        // listener; the delete listener below is set either way.
        if (file.exists()) {
            RequestCreator requestCreator = Picasso.with(context).load(file);
            // Rounds the image corners, passing 5 as the radius argument, before display.
            requestCreator.transform(new RoundedCornerTransform(context,5));
            requestCreator.into(imgHolder.imageView);
            if(file.getName().equals("icon_upload_img.png")){
                imgHolder.deleteView.setImageResource(R.mipmap.icon_middle);
                imgHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post("event_select_img");
                    }
                });
            }else{
                imgHolder.deleteView.setImageResource(R.mipmap.icon_delete);
                // Clears the tap listener so a recycled view that once held the upload tile stops
                // posting the select event.
                imgHolder.imageView.setOnClickListener(null);
            }
        }
        imgHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upload tile cannot be deleted; its button only shows the icon_middle image.
                if(file.getName().equals("icon_upload_img.png")){
                    return;
                }
                // Removes by File equality, so the first equal entry goes, and then every row is
                // rebound.
                files.remove(file);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflateItem(R.layout.personal_design_item_layout);
        ImgHolder holder = new ImgHolder(itemView);
        return holder;
    }

    private View inflateItem(int resourceId){
        // Inflated with a null parent.
        return View.inflate(context,resourceId,null);
    }

    public class ImgHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        private ImageView deleteView;
        ImgHolder(View itemView) {
            super(itemView);
         imageView = itemView.findViewById(R.id.iv);
         deleteView = itemView.findViewById(R.id.delete);
        }
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }
}
