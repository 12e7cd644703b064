/*
 * Shows a list of local image files as rounded thumbnails, each with a delete button. Deleting
 * removes that file from the list, rewrites the count label as 8 minus the remaining size, and
 * refreshes every row. setFiles must be called before the RecyclerView asks for a count, because
 * getItemCount reads the list directly. The list is kept by reference, so removals here also
 * change the caller's list.
 */
package com.welretra.zaoban.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.welretra.zaoban.R;
import com.welretra.zaoban.uitl.net.RoundedCornerTransform;

import java.io.File;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private TextView countText;
    private List<File> files;

    public GalleryAdapter(Context context, TextView countText) {
        this.context = context;
        this.countText = countText;
    }

    @Override
    public int getItemCount() {
        // Requires setFiles to have been called first, since files starts out null.
        return files.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImgHolder imgHolder = (ImgHolder) holder;
        final File file = files.get(position);
        // A file that no longer exists skips the load, so the recycled view keeps its previous
        // image.
        if (file.exists()) {
            RequestCreator creator = Picasso.with(context).load(file);
            creator.transform(new RoundedCornerTransform(context,5));//设置圆角
            creator.placeholder(R.mipmap.img_squre_placeholder);
            creator.error(R.mipmap.img_squre_placeholder);
            creator.into(imgHolder.imageView);
        }
        imgHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is by the File captured at bind time rather than by position. With three
                // files, deleting one leaves two, and the label reads "还可以添加 6 张" (8 - 2).
                files.remove(file);
                countText.setText("还可以添加 "+(8-files.size())+" 张");
                // The full refresh rebinds every row, so each delete listener captures the file
                // now at its position.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item's root layout params come from the RecyclerView's
        // layout manager.
        View view = inflateItem(R.layout.gallery_item_layout);
        return new ImgHolder(view);
    }

    public void setFiles(List<File> files) {
        this.files = files;

    }

    private View inflateItem(int layout) {
        return View.inflate(context, layout, null);
    }

    public class ImgHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView deleteView;

        ImgHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv);
            deleteView = itemView.findViewById(R.id.delete);
        }
    }
}
