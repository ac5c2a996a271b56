/*
 * Keeps a per-product purchase flag in AppPreferenceManager and opens the purchase screen only
 * when that flag is missing. askForPurchase checks is_inApp_done, which treats a stored
 * "PurchaseDone" as bought, and otherwise starts PurchaseMainActivity with the id in the
 * "PurchaseID" extra. The activity and key are static, so every instance shares them.
 * PurchaseActivity reads BASE_64_KEY when it creates its billing helper, so the key must be set
 * before a purchase screen opens. setPurchasedStatus records the id that PurchaseMainActivity last
 * read and shows a confirmation dialog.
 */
package com.brabelor.simpleinappbillingv3.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Button;

import com.brabelor.musiclib.R;

/**
 * This class is used to know the status of purchase.
 */


public class InApp_Main {
    /*
     * This is the public key.
     */
    public static String BASE_64_KEY;
    /**
     * Each constructor call overwrites this, so all instances use the activity passed to the most
     * recent one.
     */
    public static Activity activity;


    Button btnStart;
    AppPreferenceManager prefManager;


    Button btnPurchase;

    public InApp_Main(Activity activity) {

        InApp_Main.activity = activity;
        prefManager = new AppPreferenceManager(activity);
    }

    /*
     *  We used this method to ask for purchase.
     * */
    public void askForPurchase(String strPurchaseId) {


        if (!is_inApp_done(strPurchaseId)) {

            Intent intent = new Intent(activity, PurchaseMainActivity.class);

            // The "" + prefix makes a null id travel as the text "null" rather than as null.
            intent.putExtra("PurchaseID", "" + strPurchaseId);
            activity.startActivity(intent);
        }
    }

    public String getBASE_64_KEY() {
        return BASE_64_KEY;
    }

    /**
     * Get the in-app purchase status
     */
    public boolean is_inApp_done(String strPurchaseId) {

        // The match ignores case, so "purchasedone" also counts as bought; any other stored value
        // means not bought.
        if (prefManager.getPurchaseStatus(strPurchaseId).equalsIgnoreCase("PurchaseDone")) {

            Log.i("is_inApp_done", "in app is done for:" + strPurchaseId);
            return true;

        } else {

            Log.i("is_inApp_done", "in app is not done for:" + strPurchaseId);
            return false;
        }

    }

    public void setBASE_64_KEY(String base_64_key) {
        BASE_64_KEY = base_64_key;
    }

    /**
     * Set the purchase status
     */
    public void setPurchasedStatus() {
        // The id comes from PurchaseMainActivity's static field, so this records whichever product
        // that screen last read from its intent.
        prefManager.setPurchaseStatus(PurchaseMainActivity.strPurchaseId);
        showPurchasedDialog("" + activity.getResources().getString(R.string.app_name), "Already purchased", activity);

    }


    /**
     * To display the success dialog
     */
    public void showPurchasedDialog(String title, String msg, Context mContext) {

        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);


        // The dialog is not cancelable, so this button, which only dismisses, is the single way to
        // close it.
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();


                    }
                });


        // Showing Alert Message
        alertDialog.show();


    }

}
