/*
 * Lists the catalogue parts as rows, each showing the part's name with its asset image drawn at
 * the left. Tapping a row opens GridViewActivity for that part. The row's position is turned into
 * a Model id, and the part's folder and name go along as intent extras. Model.LoadModel runs
 * before Model.Items is handed to the adapter, so the adapter is built over the list that call
 * prepares.
 */
package com.zenvevia.studio;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.studio.model.CatItem;

import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher: lists the ten parts of Model and opens the tapped one in GridViewActivity.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Model.LoadModel();
        ListView listView = (ListView) findViewById(R.id.part_list);
        listView.setAdapter(new ArrayAdapter<CatItem>(this, android.R.layout.simple_list_item_1, Model.Items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter inflates or reuses simple_list_item_1, whose root is a
                // TextView, so the cast holds; the text it set from the item's toString is then
                // replaced by Name.
                TextView view = (TextView) super.getView(position, convertView, parent);
                CatItem item = getItem(position);
                view.setText(item.Name);
                try {
                    // Image is a path from the assets root, with no Folder prefix, unlike the grid
                    // cells in ListView_Adapter.
                    InputStream stream = getAssets().open(item.Image);
                    Drawable image = Drawable.createFromStream(stream, null);
                    stream.close();
                    // The image is drawn at its own size, left of the text.
                    view.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
                } catch (IOException e) {
                    // If the image cannot be opened, the row still shows its name, with no icon.
                    e.printStackTrace();
                }
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ids run from 1 in list order.
                CatItem item = Model.GetbyId(position + 1);
                Intent intent = new Intent(MainActivity.this, GridViewActivity.class);
                // LauncherTest expects these two extras to choose the grid's asset folder and its
                // title.
                intent.putExtra("Folder", item.Folder);
                intent.putExtra("Name", item.Name);
                startActivity(intent);
            }
        });
    }
}
