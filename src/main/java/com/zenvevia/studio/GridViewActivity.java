/*
 * Shows the files of one asset folder as a grid and opens the full-screen pager on the tapped
 * cell. onCreate reads the folder and the title from the launching intent's "Folder" and "Name"
 * extras, lists the folder with listAssetFiles, wraps each file name in a List_Item and gives the
 * list and folder to ListView_Adapter. A tap builds an intent with the cell position and folder
 * for ViewPagerActivity. If the interstitial is loaded it is shown and the listener set right
 * after it starts the pager when the ad closes; otherwise the pager starts at once.
 */
package com.zenvevia.studio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenvevia.studio.adapter.ListView_Adapter;
import com.zenvevia.studio.model.List_Item;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;

public class GridViewActivity extends AppCompatActivity {

    GridView gridView;
    private AdView mAdView;
    String Foldername,Name;
    private InterstitialAd mInterstitialAd;
    ListView_Adapter objAdapter;
    ArrayList<List_Item> arritem;
    private String[] arrImagesStrings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_view);
        mAdView = (AdView)findViewById(R.id.adView);
        // One request, tagged with the test device id, is reused for both the banner and the
        // interstitial.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device_id))
                .build();
        mAdView.loadAd(adRequest);

        // The interstitial starts loading in onCreate so it may be ready by the first tap; until
        // then taps open the pager directly.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.loadAd(adRequest);

        gridView=(GridView)findViewById(R.id.home_gridview);
        arritem = new ArrayList<>();
        Intent intent = this.getIntent();
        Foldername = intent.getStringExtra("Folder");
        Name = intent.getStringExtra("Name");
        GridViewActivity.this.setTitle(Name);
        // An empty list comes back when the folder is empty or cannot be listed. Each grid cell keeps the
        // asset file name in listing order.
        arrImagesStrings = listAssetFiles(Foldername);
        for (int i = 0; i < arrImagesStrings.length; i++) {
            List_Item model = new List_Item();
            model.setimg(arrImagesStrings[i]);
            arritem.add(model);
        }
        objAdapter = new ListView_Adapter(this,R.layout.list_item, arritem,Foldername);
        gridView.setAdapter(objAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The pager lists the same asset folder, so the grid position is passed on as its
                // starting page index.
                Intent intent=new Intent(getApplicationContext(),ViewPagerActivity.class);
                intent.putExtra("position",position);
                intent.putExtra("Folder", Foldername);
                Log.e("id", "" + Foldername);
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                else {
                    startActivity(intent);
                }
                // The listener is replaced on every tap, so closing an ad starts only the intent
                // from the latest tap.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                       startActivity(intent);
                    }

                });
            }
        });
    }

    /**
     * Returns the file names under an asset path, or an empty list if the path has no entries or
     * cannot be read.
     */
    private String[] listAssetFiles(String path) {

        String[] list;
        try {
            list = getAssets().list(path);
            // A path with no entries, such as a plain file, gives a zero-length array and falls
            // through to the empty result below.
            if (list.length > 0) {
                // This is a folder
                System.out.println(list.length);
                return list;
            } // This is a file
        } catch (IOException e) {
        }
        return new String[0];
    }
    }
