package com.zenrorio.drawyourpoem.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts intents for other apps.
 */
public class IntentLaunchers {

    private IntentLaunchers() {
    }

    /**
     * Starts an e-mail to the address, with the subject and body filled in.
     */
    public static void launchEmailIntent(Context context, String address, String subject, String body) {
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(email);
    }
}
