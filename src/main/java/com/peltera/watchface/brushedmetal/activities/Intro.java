/*
 * Pages through six intro fragments and ends by opening MainActivity. A single button moves one
 * page forward, or on the last page starts MainActivity and finishes this activity. A page-change
 * listener keeps the button's label in step with the page.
 */
package com.peltera.watchface.brushedmetal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.fragments.IntroFive;
import com.peltera.watchface.brushedmetal.fragments.IntroFour;
import com.peltera.watchface.brushedmetal.fragments.IntroOne;
import com.peltera.watchface.brushedmetal.fragments.IntroSix;
import com.peltera.watchface.brushedmetal.fragments.IntroThree;
import com.peltera.watchface.brushedmetal.fragments.IntroTwo;

/**
 * The launcher activity: pages through the intro, and its button ends in the main screen.
 */
public class Intro extends AppCompatActivity {

    private ViewPager viewPager;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        viewPager = (ViewPager) findViewById(R.id.intro_viewPager);
        nextButton = (Button) findViewById(R.id.intro_next_button);
        // The adapter and both listeners index this one array, so its length decides which page
        // counts as the last.
        final Fragment[] pages = {new IntroOne(), new IntroTwo(), new IntroThree(), new IntroFour(), new IntroFive(), new IntroSix()};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only index pages.length - 1 (5 of 0..5) shows the done label. This runs only
                // when the page changes, so the first page keeps whatever text the layout gives
                // the button.
                nextButton.setText(position == pages.length - 1 ? R.string.intro_done : R.string.intro_next);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the last page, the button advances by one, for example from page 2 to
                // page 3; on page 5 the else branch runs instead.
                if (viewPager.getCurrentItem() < pages.length - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    startActivity(new Intent(Intro.this, MainActivity.class));
                    // finish() takes the intro off the back stack, so Back from the main screen
                    // does not return to it.
                    finish();
                }
            }
        });
    }
}
