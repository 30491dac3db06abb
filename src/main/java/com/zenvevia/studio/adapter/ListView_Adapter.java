/*
 * Fills a grid with images from assets, one cell per List_Item. Each item's file name is joined to
 * the folder given at construction and decoded into the cell's ImageView. The layout passed in
 * must have an ImageView as its root, because getView casts to one.
 */
package com.zenvevia.studio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zenvevia.studio.model.List_Item;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows each List_Item as the image file of that name in one asset folder.
 */
public class ListView_Adapter extends ArrayAdapter<List_Item> {

    private final int layout;
    private final String folder;

    public ListView_Adapter(Context context, int layout, ArrayList<List_Item> items, String folder) {
        super(context, layout, items);
        this.layout = layout;
        this.folder = folder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when the grid offers one; otherwise the layout is inflated
        // without attaching it, since the AdapterView adds the view itself.
        ImageView view = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false));
        try {
            // For folder "PART_3" and img "2.png", this opens "PART_3/2.png".
            InputStream image = getContext().getAssets().open(folder + "/" + getItem(position).getimg());
            view.setImageDrawable(Drawable.createFromStream(image, null));
            image.close();
        } catch (IOException e) {
            // On a missing file the view comes back unchanged, so a reused cell keeps the drawable
            // it already had.
            e.printStackTrace();
        }
        return view;
    }
}
