/*
 * Shows the activity_two layout with two click-style handlers, back and iv, each taking a View and
 * simply closing the screen.
 */
package com.talnolin.travel;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.talnolin.yesanpo.R;

public class TwoActivity extends MaterialActivity {

    private ImageView mIv;
    ListView mLView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two);

        mIv = (ImageView) findViewById(R.id.iv);
    }

    public void back(View view){
        finish();
    }

    public void iv(View view){
        finish();
    }
}
