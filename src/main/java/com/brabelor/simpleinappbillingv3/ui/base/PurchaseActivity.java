/*
 * Base activity that runs one IabHelper for its own lifetime. onCreate marks the result as
 * canceled, builds the helper from InApp_Main.BASE_64_KEY, registers itself as purchase listener
 * and starts setup. The setup outcome goes to the dealWithIabSetup hooks, which are empty here for
 * subclasses to fill. purchaseItem starts the flow, its result returns through onActivityResult to
 * the helper, and onIabPurchaseFinished routes failures and matching successes to the purchase
 * hooks. onDestroy disposes the helper.
 */
package com.brabelor.simpleinappbillingv3.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import unnamed.IabHelper;
import unnamed.IabResult;
import unnamed.Inventory;
import unnamed.Purchase;

public class PurchaseActivity extends Activity implements IabHelper.OnIabSetupFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.QueryInventoryFinishedListener {
    private IabHelper billingHelper;

    /**
     * The null check lets this run more than once; clearing the field stops later calls from
     * reusing a disposed helper.
     */
    private void disposeBillingHelper() {
        if (billingHelper != null)
            billingHelper.dispose();
        billingHelper = null;
    }

    protected void dealWithIabSetupFailure() {
    }

    protected void dealWithIabSetupSuccess() {

    }

    protected void dealWithPurchaseFailed(IabResult result) {
        Log.i("PurchaseActivity Error message: ", "" + result.getMessage());
        Log.i("Error result: ", "" + result);
        Log.i("Error code: ", "" + result.getResponse());
    }

    protected void dealWithPurchaseSuccess(IabResult result, Purchase info) {
        //every time when purchase is successful fully doing this ...
        //and getting the result ...
        Log.d("Item purchased: ", "" + (result));
        Log.i(" PurchaseActivity:dealWithPurchaseSuccess", "" + (result));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The helper needs every activity result to finish a purchase flow and call
        // onIabPurchaseFinished. The field is non-null only between onCreate and onDestroy.
        billingHelper.handleActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        Log.i("PurchaseActivity", "back button is clicked");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stays the result unless something else changes it, so a screen closed by back or by
        // failure reports canceled.
        setResult(RESULT_CANCELED);

        billingHelper = new IabHelper(this, InApp_Main.BASE_64_KEY);
        billingHelper.setPurchaseListener((IabHelper.OnIabPurchaseFinishedListener) this);
        billingHelper.startSetup(this);
    }

    @Override
    protected void onDestroy() {
        disposeBillingHelper();
        super.onDestroy();
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {

        // Failures return here before info is read.
        if (result.isFailure()) {
            dealWithPurchaseFailed(result);
            Log.i("PurchaseActivity", "Purchase Failed");
            return;
        } else if (PurchaseMainActivity.strPurchaseId.equals(info.getSku())) {
            dealWithPurchaseSuccess(result, info);
            Log.i("PurchaseActivity", "" + PurchaseMainActivity.strPurchaseId);

            finish();
        }
    }

    /**
     * Check here status and based on that call dealWithIabSetupFailure or dealWithIabSetupSuccess.
     */
    @Override
    public void onIabSetupFinished(IabResult result) {
        if (result.isSuccess()) {
            Log.d("In-app Billing set up", "" + (result));
            dealWithIabSetupSuccess();
        } else {
            Log.d("Problem setting up In-app Billing: ", "" + (result));
            dealWithIabSetupFailure();
        }
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        Log.i("onQueryInventoryFinished", "" + result.getResponse());
        Log.i("onQueryInventoryFinished", "" + inv.getPurchase(""));
    }

    /**
     * Starts the purchase flow for the given product id.
     */
    protected void purchaseItem(String inSku) {

        // The activity itself is the listener, and the same activity receives the flow's result in
        // onActivityResult.
        billingHelper.launchPurchaseFlow(this, inSku, 123, this);
    }
}
