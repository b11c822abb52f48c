/*
 * Builds every popup the app uses from one stored Context, filling in localized titles and
 * descriptions from string resources and handing each popup the view it is shown against: the
 * activity's window decor view, or its android.R.id.content view for share popups. Most methods
 * cast the Context to Activity, and some cast it to MenuActivity or to AgePopup.OnAgeSelected, so
 * the factory must be built from an activity of the right kind or those calls throw
 * ClassCastException. The methods here only construct popups and never show them.
 */
package com.zenrorio.drawyourpoem.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.data.Sources;
import com.zenrorio.drawyourpoem.model.GameConstants;
import com.zenrorio.drawyourpoem.ui.activities.MenuActivity;
import com.zenrorio.drawyourpoem.ui.drawing.DrawSurface;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons.AlphaButton;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons.ColorButton;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons.PenWidthButton;

import java.io.File;

public class PopupFactory {
    private Context mContext;

    public PopupFactory(Context c) {
        mContext = c;
    }

    /**
     * Same as calling the constructor, so calls can be chained, as in
     * from(context).create().share(file).
     */
    public static PopupFactory from(Context c) {
        return new PopupFactory(c);
    }

    /**
     * Returns this same instance unchanged, so there is no setup step to run before the other
     * methods.
     */
    public PopupFactory create() {
        return this;
    }

    public AlphaPopup alpha(View v, AlphaButton button) {
        return new AlphaPopup(mContext, v, button);
    }

    public ColorPopup color(View v, ColorButton button) {
        return new ColorPopup(mContext, mContext.getString(R.string.color_dialog_title), v, button);
    }

    public WidthPopup width(View v, PenWidthButton button) {
        return new WidthPopup(mContext, v, button);
    }

    /**
     * Works only when the stored Context is a MenuActivity, which is also the popup's callback.
     */
    public FinishPopup finish() {
        return new FinishPopup(mContext, mContext.getString(R.string.quit_dialog_title), mContext.getString(R.string.quit_dialog_desc),
                ((Activity)mContext).getWindow().getDecorView(), (MenuActivity)mContext);
    }

    public HomePopup home(DrawSurface canvas, File folderPath, String svgName) {
        return new HomePopup(mContext, mContext.getString(R.string.home_dialog_title), mContext.getString(R.string.home_dialog_desc),
                ((Activity)mContext).getWindow().getDecorView(), (Activity)mContext, canvas, folderPath, svgName);
    }

    /**
     * The popup takes its Context from the decor view rather than from mContext.
     */
    public PreviewPopup image(File file) {
        return new PreviewPopup(((Activity)mContext).getWindow().getDecorView(), file.getAbsolutePath());
    }

    /**
     * The path is the absolute path of GameConstants.FOLDER, then "/", then src.source_image; for
     * example, a folder of /sdcard/poems and an image of tree.png give /sdcard/poems/tree.png.
     */
    public PreviewPopup image(Sources.Source src) {
        return this.image(new File(GameConstants.FOLDER.getAbsolutePath() + "/" + src.source_image));
    }

    /**
     * Shares an image file that already exists; nothing is saved first.
     */
    public SharePopup share(File imageFile) {
        return new SharePopup(mContext, mContext.getString(R.string.share_dialog_title), mContext.getString(R.string.share_dialog_desc),
                ((Activity)mContext).getWindow().getDecorView().findViewById(android.R.id.content), (Activity)mContext, imageFile);
    }

    /**
     * The SharePopup constructor used here first writes the canvas bitmap to a file built from
     * folderPath and svgName.
     */
    public SharePopup share(DrawSurface canvas, File folderPath, String svgName) {
        return new SharePopup(mContext, mContext.getString(R.string.share_dialog_title), mContext.getString(R.string.share_dialog_desc),
                ((Activity)mContext).getWindow().getDecorView().findViewById(android.R.id.content), (Activity)mContext, canvas, folderPath, svgName);
    }

    /**
     * Builds the same saving SharePopup as share(canvas, ...), but with the drawing-done title and
     * description.
     */
    public SharePopup finish(DrawSurface canvas, File folderPath, String svgName) {
        return new SharePopup(mContext, mContext.getString(R.string.drawing_done_title), mContext.getString(R.string.drawing_done_desc),
                ((Activity)mContext).getWindow().getDecorView().findViewById(android.R.id.content), (Activity)mContext, canvas, folderPath, svgName);
    }

    /**
     * The stored Context must implement AgePopup.OnAgeSelected, because it is passed as the
     * listener.
     */
    public AgePopup age() {
        return new AgePopup(mContext, (AgePopup.OnAgeSelected) mContext, ((Activity)mContext).getWindow().getDecorView(),
                mContext.getString(R.string.age_dialog_title), mContext.getString(R.string.age_dialog_description));
    }

    public SettingsPopup settings(SettingsPopup.OnSettingChange listener) {
        return new SettingsPopup(mContext, ((Activity)mContext).getWindow().getDecorView(), listener);
    }

    /**
     * The title is formatted with the source's name, and the image path is built the same way as
     * in image(Source). The parent purchase identifier is passed as the package code and
     * source_purchase_identifier as the single-item code. The Context must be a MenuActivity.
     */
    public PurchasePopup purchase(Sources.Source src) {
        return new PurchasePopup(mContext, GameConstants.FOLDER.getAbsolutePath() + "/" + src.source_image,
                    mContext.getString(R.string.purchase_title, src.getName(mContext)), src.getPurchaseInfo(mContext),
                    ((Activity)mContext).
                    getWindow().getDecorView(), (MenuActivity) mContext, src.source_parent_purchase_identifier, src.source_purchase_identifier);
    }


    public AboutPopup about(AboutPopup.OnDataReload listener) {
        return new AboutPopup(mContext, ((Activity)mContext).getWindow().getDecorView(), listener);
    }
}
