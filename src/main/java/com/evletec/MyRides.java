package com.evletec;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the stored ride history from the "history" value in LocationRequestHelper. The list is
 * built once, when the screen opens.
 */
public class MyRides extends AppCompatActivity {
    private RecyclerView myridesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myrides_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        myridesList=findViewById(R.id.myRidesList);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationIcon(com.razorpay.R.drawable.abc_ic_ab_back_material);

        // Set an on click listener to closing your activity

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ArrayList<RideInfoModel> rideInfoModelArrayList = new ArrayList<RideInfoModel>();
        try {
            // The "[]" default makes an absent history an empty list. Malformed JSON is logged,
            // and whatever was already collected is still shown.
            JSONArray history=new JSONArray(
                    LocationRequestHelper.getInstance(this.getApplicationContext())
                            .getStringValue("history", "[]"));
            // Traverse it in reverse order and populate the arraylist
            for (int i = history.length() -1; i >= 0; i--) {
               // Entries without "title" are left out because the adapter reads that key for every
               // card. Walking from the last index puts the most recently stored entries on top.
               if(history.getJSONObject(i).has("title"))
                   rideInfoModelArrayList.add(new RideInfoModel(history.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyRidesAdapter adapter = new MyRidesAdapter(MyRides.this, rideInfoModelArrayList);
        // we are initializing our adapter class and passing our arraylist to it.

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyRides.this, LinearLayoutManager.VERTICAL, false);

        // below line is for setting a layout manager for our recycler view.
        // here we are creating vertical list so we will provide orientation as vertical
        myridesList.setLayoutManager(linearLayoutManager);

        // in below line we are setting adapter to our recycler view.
        myridesList.setAdapter(adapter);
        // on back bar pressed,exit the activity
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
