/*
 * Lists the user's payments, newest first. onCreate wires the list to a MyPaymentsAdapter over an
 * empty ArrayList and then calls loadPayments. loadPayments hands a main-looper Handler to
 * LocationRequestHelper.readPayments. The JSONArray that arrives as the message's obj becomes
 * PaymentInfoModel rows, added straight into the adapter's own list before one refresh. The
 * handler reaches rows only through the paymentsAdapter field, so the adapter must exist before
 * loadPayments runs.
 */
package com.evletec;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPayments extends AppCompatActivity {
    /**
     * Set in onCreate before loadPayments; the handler appends rows to the list this adapter
     * holds.
     */
    MyPaymentsAdapter paymentsAdapter=null;
    private RecyclerView myPaymentsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypayments_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        myPaymentsList=findViewById(R.id.myPayemntsList);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationIcon(com.razorpay.R.drawable.abc_ic_ab_back_material);

        // Set an on click listener to closing your activity

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Starts empty; rows arrive only through the payments handler.
        ArrayList<PaymentInfoModel> paymentInfoModelArrayList = new ArrayList<PaymentInfoModel>();
        paymentsAdapter= new MyPaymentsAdapter(MyPayments.this, paymentInfoModelArrayList);
        // we are initializing our adapter class and passing our arraylist to it.

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyPayments.this, LinearLayoutManager.VERTICAL, false);

        // below line is for setting a layout manager for our recycler view.
        // here we are creating vertical list so we will provide orientation as vertical
        myPaymentsList.setLayoutManager(linearLayoutManager);

        // in below line we are setting adapter to our recycler view.
        myPaymentsList.setAdapter(paymentsAdapter);
        // on back bar pressed,exit the activity
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Load transactions
        loadPayments();
    }

    private void loadPayments() {
        // Bound to the main looper, so handleMessage already runs on the UI thread, and
        // runOnUiThread runs the body at once.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                MyPayments.this.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        // msg.obj must hold a JSONArray whose records each carry a "data" object
                        // and a lastAccessDate.
                        JSONArray history = (JSONArray) msg.obj;
                        for (int i = 0; i < history.length(); i++) {
                            try {
                                JSONObject paymentData = history.getJSONObject(i);
                                JSONObject data = paymentData.getJSONObject("data");
                                PaymentInfoModel paymentInfoModel = new PaymentInfoModel();
                                if(data.has("amount"))
                                {
                                    // The stored amount is divided by 100, so 12550 becomes 125.5.
                                    // A record without amount gets 0.
                                    paymentInfoModel.setAmount(data.getDouble("amount")/100);
                                }
                                else
                                    paymentInfoModel.setAmount(0);
                                // A missing paymentStatus, paymentId or lastAccessDate throws. The
                                // catch skips only that record, so the remaining records still
                                // load.
                                paymentInfoModel.setStatus(data.getString("paymentStatus"));
                                paymentInfoModel.setPaymentId(data.getString("paymentId"));
                                paymentInfoModel.setLastModified(paymentData.getLong("lastAccessDate"));
                                paymentsAdapter.getPaymentInfoList().add(paymentInfoModel);
                                // Newest payments first
                                Collections.sort(paymentsAdapter.getPaymentInfoList(), new Comparator<PaymentInfoModel>() {
                                    @Override
                                    public int compare(PaymentInfoModel o1, PaymentInfoModel o2) {
                                        // o2 before o1 gives descending lastAccessDate. Because
                                        // the sort runs after each add, the list is ordered at
                                        // every step.
                                        return Long.compare(o2.getLastModified(), o1.getLastModified());
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Rows are appended and never cleared, so a second message adds to the
                        // rows already shown. One refresh covers the whole batch.
                        paymentsAdapter.notifyDataSetChanged();

                    }
                });

            }
        };
        LocationRequestHelper.getInstance(this.getApplicationContext()).readPayments(handler);
    }
}
