/*
 * Handles a tap on a quick-action popup tied to one scanned result in a list, picking what to do
 * from the tapped action's id. Everything it needs comes through the constructor, so each instance
 * is bound to one result, one parsed form, one display mode and one adapter row.
 */
package com.prilaria.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import valvadex.ai_progetto2003.SCAN.R;

import com.QRBS.QuickAction.QuickActionPopup;
import com.QRBS.activity.Visualizza;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.prilaria.model.CustomListAdapter;

class ActionItemClickListener implements QuickActionPopup.OnActionItemClickListener {
    private final Activity activity;
    private final Result result;
    private final ResultUtils resultUtils;
    private final ParsedResult parsedResult;
    private final Utils.MODE mode;
    private final CustomListAdapter adapter;
    /**
     * Index of this entry's row in the adapter, which is handed on only to the delete
     * confirmation.
     */
    private final int position;

    ActionItemClickListener(Activity activity, Result result,
                            ResultUtils resultUtils, ParsedResult parsedResult, Utils.MODE mode,
                            CustomListAdapter adapter, int position) {
        this.activity = activity;
        this.result = result;
        this.resultUtils = resultUtils;
        this.parsedResult = parsedResult;
        this.mode = mode;
        this.adapter = adapter;
        this.position = position;
    }

    // Action ids: 0 view, 1 delete from history, 2 run action, 3 encode, 4 copy to clipboard
    @Override
    public void onItemClick(QuickActionPopup source, int pos, int actionId) {
        // Ids outside 0 to 4 match no case and the tap does nothing.
        switch (actionId) {
            case 0:
                // The scanned result travels to Visualizza as a Bundle stored under the extra key
                // "bundle".
                Bundle b = Utils.makeBundle(result);
                Intent i = new Intent(activity, Visualizza.class);
                i.putExtra("bundle", b);
                activity.startActivity(i);
                break;
            case 1:
                AlertDialog.Builder build = new AlertDialog.Builder(activity);
                build.setTitle(activity.getResources().getString(R.string.alertTitle));
                build.setMessage(activity.getResources().getString(R.string.delItemHistory));
                // Nothing is removed here; removal happens in DeleteListener when the user
                // confirms with OK, using the stored adapter and position.
                build.setPositiveButton(activity.getResources().getString(R.string.ok), new DeleteListener(this, adapter, position));
                build.setNegativeButton(activity.getResources().getString(R.string.cancel), new CancelListener(this));
                AlertDialog alert = build.create();
                alert.show();
                break;
            case 2:
                // The parsed type and barcode format are passed as strings, along with the raw
                // text and the full result.
                resultUtils.makeAction(parsedResult.getType().toString(), result.getBarcodeFormat().toString(), result.getText(), result);
                break;
            case 3:
                // The mode decides which text is taken from the result; the raw text is passed
                // alongside it.
                String s1 = Utils.getTextFromResult(mode, result);
                EncodeUtils eu = new EncodeUtils(activity);
                eu.start(result.getText(), s1);
                break;
            case 4:
                String s = Utils.getTextFromResult(mode, result);
                // The application context is used rather than the activity.
                Utils.copyToClipboard(activity.getApplicationContext(), s);
                break;
        }
    }
}
