package com.dranobex.kenworth.dealerlocator;

import android.content.Context;

import com.orm.SugarRecord;

/**
 * Stored record linking a saved favourite to a stored Dealer. Favourites are matched by dealer id.
 */
public class Favorite extends SugarRecord<Favorite> {

    Dealer dealer;

    public Favorite(Context context){
        super(context);
    }

    public Dealer getDealer() {
        return this.dealer;
    }

    public void setDealer(Dealer dealer) {
        this.dealer = dealer;
    }

}
