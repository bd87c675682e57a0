package fr.garmezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TabHost;

import fr.garmezo.utils.AWViewFlipper;

/**
 * Cette classe définit l'activité de type flipper. Par défaut, elle permet de
 * gérer les flèches "back".
 */
public class FlipperActivity extends Activity {

    private AWViewFlipper flipper;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initFlipper, since the flipper is looked up in the layout that
        // initView sets.
        initView();

        handler = initHandler();
        flipper = initFlipper();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With more than one child view in the flipper, Back slides to the previous view
            // instead of leaving the screen.
            if ((flipper != null) && (flipper.getChildCount() > 1)) {
                slideBack();
                updateBackView();
                handled = true;
            } else {
                // Back is always consumed here. Leaving the app goes only through the dialog in
                // requestExit.
                executeBack();
                handled = true;
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    protected void initView() {
    }

    protected AWViewFlipper initFlipper() {
        return null;
    }

    protected Handler initHandler() {
        return new Handler();
    }

    /**
     * Cette méthode permet de substituer le slideBack par défaut de l'applet.
     * Le slideBack par défaut supprime les vues fils/petit fils/...
     */
    protected void slideBack() {
        flipper.slideBackWithRemove();
    }

    /**
     * Cette méthode permet d'effectuer le back par défaut. Dans tous les cas,
     * la bouton de retour indique qu'un retour se fera dans une activité
     * secondaire. Si nous sommes dans l'onglet principal, nous entamons la
     * procédure de retour.
     */
    protected void executeBack() {
        TabHost tabhost = TopTabActivity.getTabHostInstance();

        // From any tab other than the first, Back returns to tab 0. Only from tab 0, or with no
        // tab host, does it ask to quit.
        if ((tabhost != null) && (tabhost.getCurrentTab() != 0)) {
            // nous ne sommes pas dans le premier onglet, le retour
            // nous ramene à l'écran précédent par défaut
            tabhost.setCurrentTab(0);
        } else {
            // nous sommes premier onglet, et cela signifie que l'utilisateur
            // quitte l'application
            requestExit();
        }
    }

    /**
     * Cette méthode permet de demander la validation à l'utilisateur avant de
     * quitter l'application. Un message s'affiche à l'utilisateur. Si ce dernier
     * valide son choix, le finish est déclenché
     */
    protected void requestExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Souhaitez-vous quitter l'application?");
        // Not cancelable, so the user must choose one of the two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Finishes only this activity.
                FlipperActivity.this.finish();
            }
        });
        builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        Dialog dialog = builder.create();
        dialog.setOwnerActivity(this);
        dialog.show();
    }

    protected void updateBackView() {
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public AWViewFlipper getFlipper() {
        return flipper;
    }

    public void setFlipper(AWViewFlipper flipper) {
        this.flipper = flipper;
    }

}
