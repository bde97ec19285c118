/*
 * Binds RideInfoModel rows, each wrapping a ride JSON, to ride cards, and opens MapsActivity for a
 * tapped ride. A card is green when the ride's status is "accept" in any letter case, and red
 * otherwise, including when status is missing. It shows the title, addressInfo.formatted_address
 * and, when present, localTime as a date. The context passed in starts MapsActivity with the
 * ride's JSON string under "rideInfo", the extra that activity parses.
 */
package com.evletec;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import org.json.JSONException;

public class MyRidesAdapter extends RecyclerView.Adapter<MyRidesAdapter.Viewholder> {

    // creating variables for arraylist and context.
    private ArrayList<RideInfoModel> rideInfoModelArrayList;
    /**
     * Used only to start MapsActivity from a tapped card.
     */
    private Context context;

    // creating constructor for array list and context.
    public MyRidesAdapter(Context context, ArrayList<RideInfoModel> rideInfoModelArrayList) {
        this.context = context;
        this.rideInfoModelArrayList = rideInfoModelArrayList;
    }

    @NonNull
    @Override
    public MyRidesAdapter.Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // to inflate the layout for each item of recycler view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rideinfo_card_layout, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyRidesAdapter.Viewholder holder, int position) {
        // to set data to textview and imageview of each card layout
        RideInfoModel model = rideInfoModelArrayList.get(position);
        if(model.getRide().has("status"))
        {

            try {
                // equalsIgnoreCase lets "Accept" or "ACCEPT" also turn the card green.
                if(model.getRide().getString("status").equalsIgnoreCase("accept"))
                    holder.itemView.setBackgroundColor(Color.parseColor("#008800"));
                else
                    holder.itemView.setBackgroundColor(Color.parseColor("#880000"));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

        }
        else
            holder.itemView.setBackgroundColor(Color.parseColor("#880000"));

        // The title and address are set before the time. If either key is missing, the error is
        // only logged and the time view keeps whatever a recycled card last showed.
        try {
            holder.titleTV.setText(model.getRide().getString("title"));
            holder.addressTV.setText(model.getRide().getJSONObject("addressInfo").getString("formatted_address"));
            if(model.getRide().has("localTime"))
            {
                Calendar calendar = Calendar.getInstance();
                // localTime is stored as a string of epoch milliseconds and read with
                // Long.parseLong, so it must be digits only; "86400000", for example, is one day
                // after the epoch.
                calendar.setTimeInMillis(Long.parseLong(
                        model.getRide().getString("localTime")));

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());


                holder.localTime.setText(sdf.format(calendar.getTime()));
            }
            else
            {
                // Cleared so a recycled card does not keep the previous ride's time.
                holder.localTime.setText("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // this method is used for showing number of card items in recycler view.
        return rideInfoModelArrayList.size();
    }

    // View holder class for initializing of your views such as TextView and Imageview.
    public class Viewholder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView titleTV, addressTV;
        private TextView localTime;
        private ImageView imageIV;

        public Viewholder(View itemView) {
            super(itemView);
            imageIV = itemView.findViewById(R.id.idIVCourseImage);
            titleTV = itemView.findViewById(R.id.idTVCourseName);
            addressTV = itemView.findViewById(R.id.idTVCourseRating);
            localTime= itemView.findViewById(R.id.localTime);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's index in the adapter's list at the moment of the
            // tap.
            int position = getAdapterPosition();
            RideInfoModel rideInfoModel = rideInfoModelArrayList.get(position);

            // on below line we are opening a new activity and passing data to it.
            Intent i = new Intent(context, MapsActivity.class);
            // The ride travels as its JSON string under "rideInfo", which MapsActivity parses back
            // into its rideInfo field.
            i.putExtra("rideInfo", rideInfoModel.getRide().toString());
            // MyRides passes itself as the context, so this start needs no NEW_TASK flag.
            context.startActivity(i);
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

}
