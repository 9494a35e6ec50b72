/*
 * Shows a street panorama for coordinates passed in the intent, using the Baidu PanoramaView.
 * loadData sets the title and back button, sets high-definition imagery and loads the location.
 * The lifecycle overrides forward pause, resume and destroy to the view once it exists.
 */
package com.dalmera.project.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;

public class PanoramicActivity extends BaseActivity {
    private PanoramaView panoramaView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_panoramic;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void loadData() {
        Intent intent = getIntent();
        // Missing extras fall back to 0, so the panorama is then requested at longitude 0,
        // latitude 0.
        double lon = intent.getDoubleExtra("lon", 0);
        double lat = intent.getDoubleExtra("lat", 0);
        TextView tv = findViewById(R.id.title_tv);
        tv.setText("街道全景");

        ImageView im = findViewById(R.id.iv_back);
        im.setImageResource(R.drawable.ic_left_back);
        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        panoramaView = (PanoramaView) findViewById(R.id.panorama_view);
        panoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionHigh);
        // Every callback is empty, so load progress and errors produce no visible response here.
        panoramaView.setPanoramaViewListener(new PanoramaViewListener() {
            @Override
            public void onLoadPanoramaBegin() {

            }

            @Override
            public void onLoadPanoramaEnd(String s) {

            }

            @Override
            public void onLoadPanoramaError(String s) {

            }

            @Override
            public void onDescriptionLoadEnd(String s) {

            }

            @Override
            public void onCustomMarkerClick(String s) {

            }

            @Override
            public void onMessage(String s, int i) {

            }

            @Override
            public void onMoveEnd() {

            }

            @Override
            public void onMoveStart() {

            }
        });
        // Longitude goes first, as read from the extras above.
        panoramaView.setPanorama(lon, lat);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // panoramaView is assigned only in loadData, so each lifecycle forward checks null in case
        // it runs before that.
        if (panoramaView != null) {
            panoramaView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (panoramaView != null) {
            panoramaView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (panoramaView != null) {
            panoramaView.onResume();
        }
    }
}
