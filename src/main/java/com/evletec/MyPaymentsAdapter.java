/*
 * Binds PaymentInfoModel rows to payment cards in a RecyclerView. The list passed to the
 * constructor is held by reference and exposed through getPaymentInfoList. A caller that changes
 * that list must then notify the adapter; MyPayments does so after filling it. Each card shows the
 * amount with its status, the payment id, and lastModified formatted in the device's locale and
 * time zone.
 */
package com.evletec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MyPaymentsAdapter   extends RecyclerView.Adapter<MyPaymentsAdapter.Viewholder> {

    private ArrayList<PaymentInfoModel> paymentInfoList;
    /**
     * Returns the live list rather than a copy; edits made through it show after the next notify
     * call.
     */
    public ArrayList<PaymentInfoModel> getPaymentInfoList() {
        return paymentInfoList;
    }

    /**
     * Swapping in a new list also needs a notify call from the caller before the view changes.
     */
    public void setPaymentInfoList(ArrayList<PaymentInfoModel> paymentInfoList) {
        this.paymentInfoList = paymentInfoList;
    }

    private Context context;

    // Constructor
    public MyPaymentsAdapter(Context context, ArrayList<PaymentInfoModel> paymentInfoList) {
        this.context = context;
        this.paymentInfoList = paymentInfoList;
    }

    @NonNull
    @Override
    public MyPaymentsAdapter.Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // to inflate the layout for each item of recycler view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.paymentinfo_card_layout, parent, false);
        return new MyPaymentsAdapter.Viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyPaymentsAdapter.Viewholder holder, int position) {
        // to set data to textview and imageview of each card layout
        PaymentInfoModel model = paymentInfoList.get(position);
        // The amount is a double inside string concatenation, so 125.5 prints as "Payment of 125.5
        // " followed by the status, and 0 prints as 0.0.
        holder.titleTV.setText("Payment of "+model.getAmount()+" "+model.getStatus());
        holder.paymentIdTV.setText(model.getPaymentId());
        Calendar calendar = Calendar.getInstance();
        // lastModified is epoch milliseconds; the calendar applies the device's default time zone.
        calendar.setTimeInMillis(model.getLastModified());

        // "HH" is the 24-hour hour, so 13:05:00 prints as 13:05:00.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        holder.localTime.setText(sdf.format(calendar.getTime()));
    }

    @Override
    public int getItemCount() {
        // this method is used for showing number of card items in recycler view.
        return paymentInfoList.size();
    }

    // View holder class for initializing of your views such as TextView and Imageview.
    public class Viewholder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView titleTV, paymentIdTV;
        private TextView localTime;
        private ImageView imageIV;

        public Viewholder(View itemView) {
            super(itemView);
            imageIV = itemView.findViewById(R.id.idIVCourseImage);
            titleTV = itemView.findViewById(R.id.idTVCourseName);
            paymentIdTV = itemView.findViewById(R.id.idTVCourseRating);
            localTime= itemView.findViewById(R.id.localTime);
            // Taps and long taps reach the empty handlers below. onLongClick returns false, so a
            // long tap is not consumed.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }
}
