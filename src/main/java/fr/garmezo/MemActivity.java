/*
 * Shows the user's saved search criteria as a list, with a modify button that the list's adapter
 * and a modify/delete listener also drive. FlipperActivity.onCreate runs initView and initFlipper
 * first, so the content view and flipper exist before this class looks up its views. The back key
 * is handled by FlipperActivity; after each slide back, updateBackView restores the modify button
 * on the first page and hides the search navigation buttons again. The options menu opens
 * PlusActivity or asks for confirmation before exiting.
 */
package fr.garmezo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fr.garmezo.memorisees.ListMemAdapter;
import fr.garmezo.memorisees.MemoriseeDOI;
import fr.garmezo.memorisees.ModifyDeleteListener;
import fr.garmezo.memorisees.PopupListener;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.utils.AWViewFlipper;

import java.util.List;

import orange.neo.adinapps.AdvertDisplayManager;

public class MemActivity extends FlipperActivity {

    private ListView listview = null;
    private Button button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView headertitle = (TextView) findViewById(R.id.text_sub_header);
        headertitle.setText(R.string.memorisees_title);

        ImageView question = (ImageView) findViewById(R.id.popup);
        question.setOnClickListener(new PopupListener(this));

        // Loads the stored criteria list; the cast is unchecked, so the store must hold
        // CarClassifiedCriteria elements.
        List<CarClassifiedCriteria> criterias = (List<CarClassifiedCriteria>) MemoriseeDOI.getInstance()
                .getSaveListCarClassifiedCriteria();
        listview = (ListView) findViewById(R.id.mem_list);

        // modification des criteres de recherche
        button = (Button) findViewById(R.id.modifier_button);
        button.setText("Modifier");
        // The same button goes to the listener and to the adapter, so both can change its state.
        button.setOnClickListener(new ModifyDeleteListener(button, listview));

        // cache les boutons
        Button bookmarkbutton = (Button) findViewById(R.id.recherche_button_favori);
        bookmarkbutton.setVisibility(View.GONE);

        Button nextbutton = (Button) findViewById(R.id.recherche_button_suivant);
        Button prevbutton = (Button) findViewById(R.id.recherche_button_precedent);

        nextbutton.setVisibility(View.GONE);
        prevbutton.setVisibility(View.GONE);

        AdvertDisplayManager advertmanager = _321AutoApplication.getOrangeAdvertManager();

        ListMemAdapter adapter = new ListMemAdapter(this, R.layout.mem_item, criterias, listview,
                new CarClassifiedContext(this, advertmanager), button);

        listview.setAdapter(adapter);
        // Both calls make existing rows redraw as soon as the adapter is attached.
        listview.invalidate();
        listview.invalidateViews();
    }

    @Override
    public void initView() {
        setContentView(R.layout.mem);
    }

    @Override
    public AWViewFlipper initFlipper() {
        return (AWViewFlipper) findViewById(R.id.mem_view_flipper);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // l'algo du flipper fait que on ferme la vue plus active, et on l'ouvre a nouveau
        // pour eviter ce comportement on appel, invalidate sur notre listview comme ca tous ses
        // enfants sont force a pouvoir dessiner du contenu
        if (listview != null) {
            listview.invalidate();
            listview.invalidateViews();
        }
    }

    @Override
    protected void updateBackView() {
        // The modify button comes back only when the flipper is on its first child, the criteria
        // list; deeper pages leave it as it is.
        if (button != null && getFlipper().getDisplayedChild() == 0) {
            button.setVisibility(View.VISIBLE);
            button.invalidate();
            button.postInvalidate();
        }
        Button bookmarkbutton = (Button) findViewById(R.id.recherche_button_favori);
        Button prevbutton = (Button) findViewById(R.id.recherche_button_precedent);
        Button nextbutton = (Button) findViewById(R.id.recherche_button_suivant);
        // These buttons are hidden again after every back step so that they stay out of the
        // memorised-searches screen.
        prevbutton.setVisibility(View.GONE);
        nextbutton.setVisibility(View.GONE);
        bookmarkbutton.setVisibility(View.GONE);
        listview.invalidate();
        listview.invalidateViews();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 1 and 2 are the values that onOptionsItemSelected switches on; the third argument
        // sets the order in the menu.
        MenuItem m = menu.add(Menu.NONE, 1, 1, getResources().getString(R.string.plus));
        m.setIcon(R.drawable.more_selected);
        m = menu.add(Menu.NONE, 2, 2, getResources().getString(R.string.quitter));
        m.setIcon(R.drawable.quitter);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
        case 1:
            // plus
            Intent i = new Intent(this, PlusActivity.class);
            startActivity(i);
            handled = true;
            break;
        case 2:
            // quitter
            requestExit();
            handled = true;
            break;
        default:
            handled = false;
            break;
        }
        return handled;
    }

}
