/*
 * Shows a loading dialog while DealerLoader fetches dealers, saves every returned dealer, then
 * opens MainActivity and closes the splash. A stored settings flag clears the Dealer table on the
 * first launch where the flag is unset and is then set, so the clearing does not repeat. The
 * loader callbacks are created inline and forceLoad starts the load at once; onLoadFinished does
 * the saving and the hand-off.
 */
package com.dranobex.kenworth.dealerlocator;

import android.app.Activity;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.widget.Toast;

import com.dranobex.kenworth.dealerlocator.Util.GlobalUtil;

import java.util.List;

public class SplashActivity extends Activity {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        progressDialog = ProgressDialog.show(SplashActivity.this, "", "Loading dealers please wait...");

        // The flag defaults to false when it has never been written, which is what triggers the
        // one-time clear.
        if (!GlobalUtil.getSettings(getApplicationContext()).getBoolean(getApplicationContext().getResources().getString(R.string.newDBFlag), false)){
            Dealer.deleteAll(Dealer.class);
            GlobalUtil.setBoolean(getApplicationContext(), getApplicationContext().getResources().getString(R.string.newDBFlag), true);
        }

        getLoaderManager().initLoader(0, savedInstanceState, new LoaderManager.LoaderCallbacks<List<Dealer>>() {

            @Override
            public Loader<List<Dealer>> onCreateLoader(int id, Bundle args) {
                return new DealerLoader(SplashActivity.this);
            }

            @Override
            public void onLoadFinished(Loader<List<Dealer>> loader, List<Dealer> data) {
                try {
                    // A null result saves nothing but still opens MainActivity.
                    if (data != null) {
                        for (Dealer item : data) {
                            // Each dealer is saved on its own, so an exception partway through
                            // leaves the dealers saved before it in place.
                            item.save();
                        }
                    }

                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);

                } catch (Exception ex) {
                    Toast.makeText(SplashActivity.this, "Could not save the dealers.", Toast.LENGTH_SHORT).show();
                } finally {
                    // If saving throws, MainActivity is not started, but the message shows, the
                    // dialog is still dismissed and the splash finishes.
                    progressDialog.dismiss();
                    finish();
                }
            }

            // Nothing is held from the loader's data, so there is nothing to release here.
            @Override
            public void onLoaderReset(Loader<List<Dealer>> loader) {

            }
        }).forceLoad();

    }
}
