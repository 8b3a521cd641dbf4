/*
 * SugarRecord entity that persists one reference to a stored Dealer; both constructors leave the
 * dealer unset until setDealer is called.
 */
package com.dranobex.kenworth.dealerlocator;

import android.content.Context;

import com.orm.SugarRecord;

public class Favorite extends SugarRecord {

    Dealer dealer;

    public Favorite() {
    }

    public Favorite(Context context){
    }

    public Dealer getDealer() {
        return this.dealer;
    }

    public void setDealer(Dealer dealer) {
        this.dealer = dealer;
    }

}
