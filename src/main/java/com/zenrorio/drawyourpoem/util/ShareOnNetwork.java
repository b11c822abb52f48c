package com.zenrorio.drawyourpoem.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.zenrorio.drawyourpoem.R;
import com.google.android.gms.plus.PlusShare;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;

/**
 * This class contains helpful methods to share
 *
 */
public class ShareOnNetwork {

    /**
     * Shares an image through Email.
     * Starts a chooser intent to share this picture by Email.
     *
     * @param sharingContext is context from which the sharing will be executed.
     * @param filePath is path to file which must be shared.
     */
    public static void shareViaEmail(final Context sharingContext, final String filePath) {
        // Java checks assert statements only when assertions are enabled. Without that, null
        // arguments pass these lines.
        assert sharingContext != null;
        assert filePath != null;
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The MIME type comes from the file extension alone and is null for an unknown extension.
        emailIntent.setType(getMimeType(filePath));
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharingContext.getString(R.string.share_desc));
        // The file is attached as a content Uri, so the receiving app reads it through the
        // provider.
        emailIntent.putExtra(Intent.EXTRA_STREAM, createUriFromPath(sharingContext, filePath));
        sharingContext.startActivity
                (Intent.createChooser(emailIntent, sharingContext.getString(R.string.share_email_dialog_title)));
    }

    /**
     * Shares an image through Facebook.
     * Starts intent with given image.
     *
     * @param sharingContext is application context.
     * @param imagePath is path to image that will be shared.
     */
    public static void shareViaFacebook(final Context sharingContext, final String imagePath) {
        assert (imagePath != null);
        assert (sharingContext != null);
        final Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(getMimeType(imagePath));
        share.putExtra(Intent.EXTRA_SUBJECT, sharingContext.getString(R.string.share_title));
        share.putExtra(Intent.EXTRA_TEXT, sharingContext.getString(R.string.share_desc));
        share.putExtra(Intent.EXTRA_STREAM, createUriFromPath(sharingContext, imagePath));
        // Unlike the email variant, this starts a plain ACTION_SEND without a chooser.
        sharingContext.startActivity(share);
    }

    /**
     * Shares an image through Twitter.
     * Starts intent with given image.
     *
     * @param sharingContext is application context.
     * @param imagePath is path to image that will be shared.
     */
    public static void shareViaTwitter(final Context sharingContext, final String imagePath) {
        assert (imagePath != null);
        assert (sharingContext != null);
        final TweetComposer.Builder builder = new TweetComposer.Builder(sharingContext);
        // The image goes in as the same content Uri the other share methods use.
        builder.image(createUriFromPath(sharingContext, imagePath));
        builder.text(sharingContext.getString(R.string.share_desc));
        builder.show();
    }

    public static void shareViaGooglePlus(final Context sharingContext, final String imagePath,
                                          int REQUIRED_CALLBACK, final Activity callbackActivity) {
        Log.d("ShareGoogle",imagePath.toString());
        PlusShare.Builder share = new PlusShare.Builder(sharingContext);
        share.setText(sharingContext.getString(R.string.share_desc));
        share.addStream(createUriFromPath(sharingContext, imagePath));
        share.setType(getMimeType(imagePath));
        // The result comes back to callbackActivity under the request code REQUIRED_CALLBACK.
        callbackActivity.startActivityForResult(share.getIntent(), REQUIRED_CALLBACK);
    }

    /**
     * Evaluates the MIME type of the given file path
     */
    private static String getMimeType(final String filePath) {
        String type = null;
        // Only the path's extension is consulted. The file's contents are never read.
        final String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
        if (extension != null) {
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Creates a content Uri for the given file path through the FileProvider.
     */
    private static Uri createUriFromPath(final Context context, final String filePath) {
        return FileProvider.getUriForFile(context, "com.zenrorio.drawyourpoem.images",
                new File(filePath));
    }
}
