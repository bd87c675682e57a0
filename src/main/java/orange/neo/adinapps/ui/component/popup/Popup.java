/*
 * Confirmation dialog for an advert's click URL. Confirming opens the URL through an ACTION_VIEW
 * intent, and either button then dismisses the dialog. It starts with a default title and default
 * button labels, and the setters replace these only when given non-empty text.
 */
package orange.neo.adinapps.ui.component.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import orange.neo.adinapps.com.model.Advertising;

public class Popup extends AlertDialog implements DialogInterface.OnClickListener {

    public static final String DEFAULT_TITLE = "Open web browser ?";
    public static final String DEFAULT_TEXT_BUTTON_OK = "ok";
    public static final String DEFAULT_TEXT_BUTTON_CANCEL = "cancel";

    private Context context;
    private Advertising advertising;

    public Popup(Context context, Advertising adv) {
        super(context);
        this.context = context;
        this.advertising = adv;

        // Not cancelable, so the back key cannot close it and only the buttons do.
        setCancelable(false);
        super.setButton(BUTTON_POSITIVE, DEFAULT_TEXT_BUTTON_OK, this);
        super.setButton(BUTTON_NEGATIVE, DEFAULT_TEXT_BUTTON_CANCEL, this);
        super.setTitle(DEFAULT_TITLE);
    }

    /**
     * Takes a String, so it overloads rather than overrides the CharSequence setTitle. The
     * constructor's default title stays a plain title, while this method replaces it with a white,
     * centered custom view.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            TextView titleToShow = new TextView(context);
            titleToShow.setTextColor(Color.WHITE);
            titleToShow.setGravity(Gravity.CENTER);
            titleToShow.setText(title);
            super.setCustomTitle(titleToShow);
        }

    }

    public void setTextButtonOk(String textButtonOk) {
        if (!TextUtils.isEmpty(textButtonOk)) {
            setButton(BUTTON_POSITIVE, textButtonOk, this);
        }
    }

    public void setTextButtonCancel(String textButtonCancel) {
        if (!TextUtils.isEmpty(textButtonCancel)) {
            setButton(BUTTON_NEGATIVE, textButtonCancel, this);
        }
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // Any other button only dismisses the dialog.
        if (which == BUTTON_POSITIVE) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(advertising.getClickUrl()));
            context.startActivity(intent);
        }

        dismiss();
    }
}
