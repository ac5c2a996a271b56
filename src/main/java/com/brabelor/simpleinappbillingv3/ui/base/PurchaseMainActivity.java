/*
 * Purchase screen opened by InApp_Main.askForPurchase. It takes the product id from the intent and
 * fills the base class hooks. When setup succeeds, the purchase launches at once. When setup
 * fails, a settings dialog closes the screen. A successful purchase stores the status and
 * finishes. A failure whose message mentions "Item Already Owned" offers a restore, and the status
 * is stored only after the restore confirmation's OK. Any other failure just finishes.
 * strPurchaseId and prefManager are assigned after super.onCreate has started billing setup, so
 * the hooks depend on them being set before the billing callbacks arrive.
 */
package com.brabelor.simpleinappbillingv3.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.brabelor.musiclib.R;

import unnamed.IabResult;
import unnamed.Purchase;

public class PurchaseMainActivity extends PurchaseActivity {
    /**
     * Static and shared with PurchaseActivity and InApp_Main, so opening another purchase screen
     * replaces the id all of them see.
     */
    public static String strPurchaseId;
    AppPreferenceManager prefManager;


    protected void dealWithIabSetupFailure() {
        showSttingsDialog("" + getResources().getString(R.string.app_name), "Unable to purchase, please check your Google Play Store settings.");
    }

    protected void dealWithIabSetupSuccess() {
        purchaseItem(strPurchaseId);
    }

    @Override
    protected void dealWithPurchaseFailed(IabResult result) {
        super.dealWithPurchaseFailed(result);

        // The check is a substring match on the result message. Any other failure closes the
        // screen with the canceled result set in the base class.
        if (result.getMessage().contains("Item Already Owned")) {


            // An empty title gives this dialog no visible heading, unlike the others, which use
            // the app name.
            showPurchasedRestoreDialog("", "You have already purchased this. Would you like to get it again for free?");
        } else

        {

            finish();
        }
    }

    protected void dealWithPurchaseSuccess(IabResult result, Purchase info) {
        super.dealWithPurchaseSuccess(result, info);
        // Stored under the same id that InApp_Main.is_inApp_done checks later.
        prefManager.setPurchaseStatus("" + strPurchaseId);
        Log.i("PurchaseMainActivitydealWithPurchaseSuccess", "in app is done for:" + strPurchaseId);

        finish();
    }

    @Override
    public void onBackPressed() {
        Log.i("PurchaseMainActivity", "back button is clicked");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new AppPreferenceManager(this);

        Bundle bundle = getIntent().getExtras();

        // Reads the extra written by InApp_Main.askForPurchase.
        strPurchaseId = bundle.getString("PurchaseID");
    }


    /**
     * To display the restore dialog
     */
    public void showPurchasedRestoreDialog(String title, String msg) {


        AlertDialog alertDialog = new AlertDialog.Builder(PurchaseMainActivity.this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);


        // Confirming only chains to the success dialog; nothing is stored until that dialog's OK
        // is pressed.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showSuccessDialog("" + getResources().getString(R.string.app_name), "You have successfully restored the product.", PurchaseMainActivity.this);
                        dialog.dismiss();


                    }
                });
        // Cancel closes the screen without storing anything, so askForPurchase will open it again
        // next time.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();


                    }
                });

        // Showing Alert Message
        alertDialog.show();


    }

    /**
     * To display the settings dialog
     */
    public void showSttingsDialog(String title, String msg) {


        AlertDialog alertDialog = new AlertDialog.Builder(PurchaseMainActivity.this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);


        // The only button closes the screen as well, since no purchase can run without billing
        // setup.
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });


        // Showing Alert Message
        alertDialog.show();


    }

    /**
     * To display the Success dialog
     */
    public void showSuccessDialog(String title, String msg, final Context mContext) {


        // Built on this activity, while mContext serves only the status update in the button
        // handler.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);


        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // mContext must be an Activity; the caller passes this screen.
                        // Constructing InApp_Main replaces its static activity with this screen,
                        // and setPurchasedStatus stores strPurchaseId.
                        new InApp_Main((Activity) mContext).setPurchasedStatus();
                        finish();
                        dialog.dismiss();


                    }
                });


        // Showing Alert Message
        alertDialog.show();


    }


}
