/*
 * Full-screen activity with a title and back button that hosts HomeFragment_Streetview in
 * R.id.listview_more and reports page start and end to Umeng analytics.
 */
package com.minovik.jiuzhai;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class More_StreetView extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_streetview);
        TextView title = (TextView) findViewById(R.id.title);
        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("美 景");
        HomeFragment_Streetview hfs = new HomeFragment_Streetview();
        FragmentManager fm = getSupportFragmentManager();
        // replace removes any fragment already in the container, so recreating the activity
        // doesn't stack a second list. The rows come back from the fragment's static state.
        fm.beginTransaction().replace(R.id.listview_more,hfs).commit();
    }
    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket each period the page is visible, under
        // the same name.
        MobclickAgent.onPageStart("More_StreetView");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("More_StreetView");
    }
}
