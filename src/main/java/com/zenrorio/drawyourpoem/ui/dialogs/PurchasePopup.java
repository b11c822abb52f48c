/*
 * Offers to buy either a single item or its whole package, showing the item's image, title and
 * description. Each buy button asks the billing activity to start an in-app purchase with the
 * matching code and then closes the popup. The close button only dismisses it.
 */
package com.zenrorio.drawyourpoem.ui.dialogs;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.util.ImageLoader;
import com.zenrorio.drawyourpoem.util.billing.Billing;

public class PurchasePopup extends Popup {
    /**
     * Purchase code for the single item; it comes from the constructor's item argument.
     */
    String singleCode;
    /**
     * Purchase code for the whole package; it comes from the constructor's pack argument.
     */
    String packageCode;
    private ImageView imageToShare;
    private Button buyAll;
    private Button buySingle;
    private TextView dialogTitle;
    private TextView dialogDescription;
    View.OnClickListener onCloseClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PurchasePopup.this.dismissDialog();
        }
    };
    private String imagePath;
    private Billing.BillingActivity theActivity;
    /**
     * The purchase is started before the popup is dismissed, so a failing startIAP leaves the
     * popup open.
     */
    View.OnClickListener buyAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            theActivity.startIAP(packageCode);
            PurchasePopup.this.dismissDialog();
        }
    };
    View.OnClickListener buySingleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            theActivity.startIAP(singleCode);
            PurchasePopup.this.dismissDialog();
        }
    };

    /**
     * Note the argument order: pack comes before item, and these become packageCode and singleCode
     * respectively.
     */
    public PurchasePopup(Context context, String pathtoBitmap, String title, String description, View showingView, Billing.BillingActivity callback, String pack, String item) {
        super(context, showingView, title, description);
        imagePath = pathtoBitmap;
        singleCode = item;
        packageCode = pack;
        theActivity = callback;
    }

    @Override
    protected View initLayout(final Context context, String title, String description) {

        final View view = LayoutInflater.from(context).inflate(R.layout.popup_purchase, null, false);

        imageToShare = (ImageView) view.findViewById(R.id.imageToShare);

        buyAll = (Button) view.findViewById(R.id.purchasePackage);
        buySingle = (Button) view.findViewById(R.id.purchaseSingleItem);
        closeDialog = (ImageButton) view.findViewById(R.id.closeDialogButton);

        dialogTitle = (TextView) view.findViewById(R.id.dialogTitle);
        dialogDescription = (TextView) view.findViewById(R.id.dialogDescription);

        // If the image cannot be loaded, the failure is logged and the rest of the layout is still
        // set up.
        try {
            imageToShare.setImageBitmap(ImageLoader.loadBitmapByFile(imagePath));
        } catch (Exception e) {
            Log.e(context.getString(R.string.app_name), "The image could not be set to the imageview." + e.getMessage());
        }

        closeDialog.setOnClickListener(onCloseClicked);
        buyAll.setOnClickListener(buyAllClickListener);
        buySingle.setOnClickListener(buySingleClickListener);

        dialogTitle.setText(title);
        dialogDescription.setText(description);

        return view;
    }
}
