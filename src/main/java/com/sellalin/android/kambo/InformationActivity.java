/*
 * The layout is built, and the pager is filled with the help pages on the activity's fragment
 * manager. The bottom bar then marks its information tab as current and wires the three other
 * buttons to screen switches that finish this screen. Back also switches to Explore.
 */
package com.sellalin.android.kambo;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellalin.android.kambo.adapter.InformationFragmentPagerAdapter;
import com.sellalin.android.kambo.util.GlobalContext;

/**
 * Help screen: the nine pages of InformationFragmentPagerAdapter with the bottom bar.
 */
public class InformationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalContext.setContext(this);
        setContentView(R.layout.activity_information);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        if (toolbar_title != null) {
            toolbar_title.setText(getString(R.string.title_activity_information));
        }

        ViewPager vp_information = (ViewPager) findViewById(R.id.vp_information);
        // The pager adapter uses this activity's support fragment manager.
        vp_information.setAdapter(new InformationFragmentPagerAdapter(getSupportFragmentManager()));

        initializeBottonBar();
        // This call comes after setContext, so GlobalContext refers to this screen by then.
        GlobalContext.showValueMessage();
    }

    @Override
    public void onBackPressed() {
        goExploreGamerActivity();
    }

    private void initializeBottonBar() {
        TextView txt_information = (TextView) findViewById(R.id.txt_information);
        // The label of this screen's own tab is tinted with the primary color to mark it as
        // current.
        txt_information.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // Each tab button switches screens through goActivity, so this screen is finished when
        // another tab opens.
        ImageButton img_explore = (ImageButton) findViewById(R.id.img_explore);
        img_explore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goExploreGamerActivity();
            }
        });

        ImageButton img_notification = (ImageButton) findViewById(R.id.img_notification);
        img_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNotificationActivity();
            }
        });

        ImageButton img_dashboard = (ImageButton) findViewById(R.id.img_dashboard);
        img_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMyGamerActivity();
            }
        });
    }
}
