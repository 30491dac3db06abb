/*
 * Full-screen swipeable viewer for the images of one asset folder, started with the "Folder" and
 * "position" extras. onCreate lists the folder, installs TouchImageAdapter, which decodes each
 * page from assets when the pager asks for it, and jumps to the requested page. The previous and
 * next buttons wrap around the ends and count clicks in slidecounter; once five clicks have built
 * up and the interstitial is loaded, the next page change hides the pager and shows the ad after
 * one second. Share, download and setImageAs each call isStoragePermissionGranted and then
 * SaveBackground, which writes the visible page as a PNG under a folder named after the app on
 * external storage.
 */
package com.zenvevia.studio;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevia.studio.util.ExtendedViewPager;
import com.zenvevia.studio.util.TouchImage_Activity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ViewPagerActivity extends AppCompatActivity {

    private static final String TAG = "ViewPagerActivity";
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * pos is the starting page from the intent; slidecounter counts arrow-button clicks since the
     * last interstitial and is not raised by swipes.
     */
    int pos,slidecounter;
    ImageView imgdown,imgsetas,imagprev,imagenext,imageshare;
    /**
     * Reassigned in each instantiateItem call, so it holds the last page view created, which need
     * not be the visible one.
     */
    static TouchImage_Activity img;
    ExtendedViewPager mViewPager;
    private static String[] arrImagesStrings;
    /**
     * Set in onCreate to the folder's file count minus one, e.g. 12 files give 11; the arrow and
     * wrap logic compare page indexes against it.
     */
    private static int LAST_IMAGE_INDEX;
    private int currentPosition = 0;
    static Dialog d;
    /**
     * Holds the save directory path, built once in onCreate and read by SaveBackground for both
     * the folder and the returned file path.
     */
    StringBuilder sb;
    TextView tv;
    String Foldername;
    ProgressBar progressBarAds;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        // Default VM policy, so file:// URIs can be handed to other apps
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        mAdView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device_id))
                .build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.loadAd(adRequest);

        sb = new StringBuilder();
        // The path is the external storage root, a separator and the app name string.
        sb = sb.append(Environment.getExternalStorageDirectory().toString()).append(File.separator).append(getString(R.string.app_name));
                // Instantiate a ViewPager and a PagerAdapter.
        mViewPager =  (ExtendedViewPager) findViewById(R.id.view_pager);
        final RelativeLayout bottomNav = (RelativeLayout)findViewById(R.id.bottomsection);
        progressBarAds = (ProgressBar)findViewById(R.id.progressBar2);
        imagprev = (ImageView)findViewById(R.id.prev_image);
        imageshare= (ImageView)findViewById(R.id.share_image);
        imagenext=(ImageView)findViewById(R.id.next_image);
        imgdown = (ImageView)findViewById(R.id.download_image);
        slidecounter=0;

        Intent intent=getIntent();
        // Defaults to page 0 when the extra is absent.
        pos=intent.getIntExtra("position", 0);
        Foldername = intent.getStringExtra("Folder");
        arrImagesStrings = listAssetFiles(Foldername);
        mViewPager.setAdapter(new TouchImageAdapter());
        // The page is set after the adapter, since the pager needs a page count before it can move
        // to an index.
        mViewPager.setCurrentItem(pos);

        LAST_IMAGE_INDEX = arrImagesStrings.length-1;
        ViewPagerActivity.this.setTitle("Image "+String.valueOf(pos+1));

        // The page listener is attached later, so the starting page's arrows are set here by the
        // same rule it uses: no previous arrow on page 0 and no next arrow on the last page.
        if(pos<1){
            imagprev.setVisibility(View.INVISIBLE);
        }
        else {
            imagprev.setVisibility(View.VISIBLE);
        }
        if (pos==LAST_IMAGE_INDEX){
            imagenext.setVisibility(View.INVISIBLE);
        }
        else {
            imagenext.setVisibility(View.VISIBLE);
        }

        Picasso.with(getApplicationContext()).load(Uri.parse("file:///android_asset/" + Foldername + "/" + mViewPager));
        // Created on the main thread, so the delayed ad show runs on the UI thread.
        final Handler handler = new Handler();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()

        {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                ViewPagerActivity.this.setTitle("Image " + String.valueOf(i + 1));
                // After five arrow clicks slidecounter is 5, so whichever page change comes next,
                // by swipe or arrow, hides the pager and spinner-blocks the screen before the ad.
                if ((slidecounter >= 5) && (mInterstitialAd.isLoaded())) {
                    progressBarAds.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.INVISIBLE);
                    bottomNav.setVisibility(View.INVISIBLE);
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            mInterstitialAd.show();
                        }
                    }, 1000);
                    // On close the views come back, the counter restarts at zero and a fresh
                    // interstitial is built and loaded, since each InterstitialAd object can be
                    // shown once; this request carries no test device.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            progressBarAds.setVisibility(View.GONE);
                            mViewPager.setVisibility(View.VISIBLE);
                            bottomNav.setVisibility(View.VISIBLE);
                            slidecounter = 0;
                            mInterstitialAd = new InterstitialAd(ViewPagerActivity.this);
                            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
                            AdRequest adRequest2 = new AdRequest.Builder().build();
                            mInterstitialAd.loadAd(adRequest2);
                        }
                    });
                } else {
                    // With no ad due, the spinner stays hidden.
                    progressBarAds.setVisibility(View.GONE);
                }
                if (i < 1) {
                    imagprev.setVisibility(View.INVISIBLE);
                } else {
                    imagprev.setVisibility(View.VISIBLE);
                }
                if (i == LAST_IMAGE_INDEX) {
                    imagenext.setVisibility(View.INVISIBLE);
                } else {
                    imagenext.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        imagprev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stepping back from page 0 wraps to the last page, e.g. with ten images 0 goes to
                // 9.
                currentPosition = mViewPager.getCurrentItem();
                int newPosition = currentPosition;
                newPosition--;
                slidecounter++;
                if(newPosition < 0){
                    newPosition = LAST_IMAGE_INDEX;
                }
                mViewPager.setCurrentItem(newPosition);
            }
        });

        imagenext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentPosition = mViewPager.getCurrentItem();
                int newPosition=currentPosition;
                newPosition++;
                slidecounter++;
                // Stepping forward from the last page wraps to page 0, e.g. with ten images 9 goes
                // to 0.
                if(currentPosition == LAST_IMAGE_INDEX){
                    newPosition=0;
                }
                mViewPager.setCurrentItem(newPosition);
            }
        });

        imageshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and above a missing permission triggers the request and returns false,
                // so nothing is shared and the user must tap again after granting.
                if (isStoragePermissionGranted()) {
                    String path  = SaveBackground();
                    if (path == null) return;
                File imageFileToShare = new File(path);
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFileToShare));
               startActivity(Intent.createChooser(intent, "Share Image"));
                }
            }
        });

        imgdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears only when the permission is held and SaveBackground returned a
                // path, meaning the PNG was written and closed.
                if (isStoragePermissionGranted() && SaveBackground() != null) {
                    Toast.makeText(ViewPagerActivity.this, "Image Save Sucessfull", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same listing as the grid screen, but null comes back when the folder has no entries or can't
     * be read.
     */
    private String[] listAssetFiles(String path) {

        String[] list;
        try {
            list = getAssets().list(path);
            if (list.length > 0) {
                // This is a folder
                System.out.println(list.length);
                return list;
            } // This is a file
        } catch (IOException e) {
        }
        return null;
    }

    public class TouchImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per file name listed in onCreate.
            return arrImagesStrings.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            img = new TouchImage_Activity(container.getContext());
            InputStream ims = null;
            try {
                ims = getAssets().open(Foldername + "/" + arrImagesStrings[position]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Drawable d = Drawable.createFromStream(ims, null);
            try {
                if (ims != null) {
                    // The stream is closed right after decoding, since the Drawable already holds
                    // the decoded image.
                    ims.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            img.setImageDrawable(d);
            // The view is added at full size and also returned as the page key, which
            // isViewFromObject compares by identity.
            container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned for this page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public boolean isStoragePermissionGranted() {
        // Below API 23 the permission comes with installation, so true is returned at once; on 23
        // and above a missing permission is requested with request code 1 and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
                return true;
            } else {

                Log.v(TAG,"Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Permission is granted");
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is only logged; the share or save that asked for it is not retried.
        if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);
        }
    }
    public void setImageAs(View view) {
        if (isStoragePermissionGranted()) {
            String path = SaveBackground();
            if (path == null) return;
            File imageFileToShare = new File(path);
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(Uri.fromFile(imageFileToShare), "image/*");
            intent.putExtra("mimeType", "image/jpg");
            startActivityForResult(Intent.createChooser(intent, "Set Image as"), 200);
        }
    }



    /**
     * Saves what the pager currently draws, not the asset file, scaled to the display size, for
     * example 1080x1920. Returns the path of the written PNG, or null when it can't be written.
     */
    public String SaveBackground() {
        // The pager's drawing cache captures exactly what is on screen, including any zoom or pan
        // on the current page.
        mViewPager.invalidate();
        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.buildDrawingCache();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height=metrics.heightPixels;
        int width=metrics.widthPixels;

        // The cache bitmap is copied before the cache is switched off a few lines below.
        Bitmap b = Bitmap.createBitmap(mViewPager.getDrawingCache());
        b=Bitmap.createScaledBitmap(b, width, height, true);
        mViewPager.setDrawingCacheEnabled(false);
        File wallpaperDirectory = new File(sb.toString());

        // The result is not checked; a folder that can't be made shows up as FileNotFoundException
        // when the file is opened.
        wallpaperDirectory.mkdir();
        FileOutputStream fOut1 = null;
        // The name is built from the clock, e.g. "Story_Images_123.png" for a time of 123 ms, so
        // repeated saves get distinct files.
        String finalPicture = new StringBuilder("Story").append("_Images_")
                .append(System.currentTimeMillis()).append(".png").toString();

        try {
            fOut1 = new FileOutputStream(new File(wallpaperDirectory, finalPicture));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // PNG is lossless, so the quality value of 100 has no effect; the return value records
        // whether the encode succeeded.
        boolean written = b.compress(Bitmap.CompressFormat.PNG, 100, fOut1);
        StringBuilder filePath = new StringBuilder();
        filePath.append(sb.toString()).append(File.separator).append(finalPicture);
        try {
            fOut1.flush();
            fOut1.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A flush or close failure marks the save as failed, so null is returned.
            written = false;
        }
        // Asks the media scanner to index the new file so gallery apps can see it; the completion
        // callback does nothing.
        MediaScannerConnection.scanFile(this, new String[] { filePath.toString() }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
        return written ? filePath.toString() : null;
        }
    }
